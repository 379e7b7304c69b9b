/*
 * Shows the merchant message screen: a summary row for the latest system notice above a fragment
 * listing recent chat conversations. onCreate binds the views and mounts the conversation
 * fragment. It then makes sure a local system conversation row and its icon exist through
 * DBIMUtil, and requests notices from the server. Tapping a conversation lowers the current
 * merchant's unread total by that conversation's unread count, broadcasts a refresh message and
 * saves the user; tapping the summary row opens SystemMessageActivity. getTitle is public and
 * static and maps a notice type string to a display title, falling back to a default.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.assistant.SystemMessageActivity;
import com.soltelor.ljy.astmct.bean.ast.HttpAstNoticeListRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.jpush.im.MessageType;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRspBean;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRsqBean;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.fragment.NearIMMsgFragment;
import com.soltelor.ljy.chat.mvc.IMNearMsg;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 商家消息列表
 */
public class MessageActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView save;
    private LinearLayout systemMsgLy;
    private TextView titleTxt,timeTxt,contentTxt;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        systemMsgLy = (LinearLayout) findViewById(R.id.system_msg_ly);
        titleTxt = (TextView) findViewById(R.id.sys_title_txt);
        timeTxt = (TextView) findViewById(R.id.sys_time_txt);
        contentTxt = (TextView) findViewById(R.id.sys_content_txt);
        toolbar.setTitle("消息");
        // The shared toolbar layout carries a save action that this screen does not use, so it is
        // hidden.
        save.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        systemMsgLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MessageActivity.this,SystemMessageActivity.class));
            }
        });

        // The listener only adjusts counts, keeping the merchant's total unread figure in step
        // with the conversation that was opened.
        NearIMMsgFragment nearIMMsgFragment= new NearIMMsgFragment(new NearIMMsgFragment.ClickNearIMMsgListener() {
            @Override
            public void clickNearIMMsg(IMNearMsg imNearMsg, Object... parames) {
                UserManager.User.Merchant currentMerchant = UserManager.getUser(MessageActivity.this).getCurrentMerchant();
                // Example: the merchant total is 7 and the tapped conversation shows 3 unread, so
                // the stored total becomes 4.
                currentMerchant.setUnreadCount(currentMerchant.getUnreadCount() - imNearMsg.getUnreadCount());
                // Broadcasts a named message through MessageManager so any listener registered for
                // that name can react to the new count.
                MessageManager.manager().sendMessageCommon("refreshMerchantsMessage");
                UserManager.User user = UserManager.getUser(MessageActivity.this);
                // Persists the user returned by UserManager.getUser after the in-memory change.
                UserManager.saveUser(MessageActivity.this, user);
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contain, nearIMMsgFragment);
        fragmentTransaction.commit();
        // Called with an empty message, so an existing row keeps its description and a newly
        // created row gets none.
        creatSysIMNearMsg("");
        getNotices();
    }

    /**
     * 获取系统通知
     */
    private void getNotices(){
        String url = HttpUrl.getMyMessage(1,0);
        new JsonBeanRequestEngine.Builder<>(this, url,HttpAstNoticeListRspBean.class)
                .setMethod(com.android.volley.Request.Method.GET)
                .setReqEntity(null)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpAstNoticeListRspBean>(this) {

                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onResponse(HttpAstNoticeListRspBean response) {
                        // Only the first entry of the returned list fills the summary row; a null
                        // or empty response leaves the row as laid out.
                        if(response!=null && response.getData()!=null && response.getData().getListdata()!=null && response.getData().getListdata().size()>0){
                            HttpAstNoticeListRspBean.Listdata bean=response.getData().getListdata().get(0);
                            titleTxt.setText(getTitle(bean.getMsgType()));
                            timeTxt.setText(bean.getCreateTime());
                            contentTxt.setText(bean.getContent());
                        }
                    }
                });

    }

    /**
     * Maps a notice type name to the display name of the matching MessageType. Empty input, or a
     * name for which valueOf throws, gives the default system title instead.
     */
    public static String getTitle(String msgType){

        if(TextUtils.isEmpty(msgType))
            return "系统消息";

        MessageType messageType=null;

        try{
            messageType=MessageType.valueOf(msgType);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(messageType==null)
            return "系统消息";

        return messageType.getName();
    }

    /**
     * 构建系统消息
     */
    private boolean creatSysIMNearMsg(String message){
        // Key pair for the system conversation: the user side is the merchant id prefixed with B,
        // and the related side is the fixed id C0, which creatSysIMIcon also uses as the icon id.
        String userId = "B"+ UserManager.getUser(this).getCurrentMerchant().getMerchantId();
        String relatedId = "C0";
        IMNearMsg oldIMNearMsg = DBIMUtil.findIMNearMsg(this, userId, relatedId);
        // The method returns this value, which is true only when a new row was created.
        boolean flag = oldIMNearMsg == null;//判断是否第一次插入数据
        if (!flag){
            // The description is rewritten only when a non-empty message is given and the stored
            // one is empty or differs ignoring case; insertIMNearMsg writes the changed row back.
            if (StringUtil.isEmpty(oldIMNearMsg.getDescription()) && StringUtil.isNotEmpty(message)){
                oldIMNearMsg.setDescription(message);
                DBIMUtil.insertIMNearMsg(this,oldIMNearMsg);
            }else if (StringUtil.isNotEmpty(oldIMNearMsg.getDescription()) && StringUtil.isNotEmpty(message)
                    &&  !oldIMNearMsg.getDescription().equalsIgnoreCase(message)){
                oldIMNearMsg.setDescription(message);
                DBIMUtil.insertIMNearMsg(this,oldIMNearMsg);
            }
            // Both branches end by ensuring the matching system icon entry exists.
            creatSysIMIcon();
        }else {
            IMNearMsg imNearMsg = new IMNearMsg();
            imNearMsg.setUserId(userId);
            imNearMsg.setRelatedId(relatedId);
            if (StringUtil.isNotEmpty(message))
                imNearMsg.setDescription(message);
            // New rows are stamped with the current time in milliseconds as a decimal string.
            imNearMsg.setCreatime(new Date().getTime()+"");
            DBIMUtil.insertIMNearMsg(this,imNearMsg);
            creatSysIMIcon();
        }
        return flag;
    }

    /**
     * Ensures a System-type icon entry with id C0 exists and has the fixed display nickname; an
     * existing entry that already has a nickname is left as it is.
     */
    private void creatSysIMIcon(){
        HttpQueryIconListRspBean.IMIcon imIcon = DBIMUtil.findIMIcon(this, "C0", HttpQueryIconListRsqBean.IMIcon.IconRequestType.System.toString());
        if (imIcon != null){
            if (StringUtil.isEmpty(imIcon.getNickname())){
                imIcon.setNickname("邻里小站");
                DBIMUtil.updateIMIcon(this,imIcon);
            }
        }else {
            HttpQueryIconListRspBean.IMIcon icon = new HttpQueryIconListRspBean.IMIcon();
            icon.setId("C0");
            icon.setNickname("邻里小站");
            icon.setIconRequestType(HttpQueryIconListRsqBean.IMIcon.IconRequestType.System.toString());
            ArrayList<HttpQueryIconListRspBean.IMIcon> list = new ArrayList<>();
            list.add(icon);
            DBIMUtil.insertIMIcons(this,list);
        }
    }
}
