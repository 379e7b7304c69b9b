/*
 * Base class for chat messages. It holds the fields shared by the server and the local table, and
 * it gives subclasses helpers that list adapters call while building a row. A subclass decodes
 * businessContent in parser() and builds its row in show(), where it can use setTime, loadIcon,
 * getStatusBarView and setStatusBarState. setTime reads imAdapter to find which neighbour is the
 * earlier message, so the adapter should be set before rows are drawn. Role checks read SPCache
 * and IMKey, and updateDB writes the current state back through DBIMUtil.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.adapter.IMAdapter;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRspBean;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRsqBean;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.common.IMKey;
import com.soltelor.ljy.chat.mvc.category.ProcessStatus;
import com.soltelor.ljy.chat.mvc.category.ReceiveStatus;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.db.annotation.Id;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * IM消息基类。字段名即服务器 JSON 字段名，也是本地表 IMMsg 的列名；主键为本地生成的 clientId，
 * id 为服务器消息 id（发送成功前为空）。businessId / receiveStatus / processStatus 保存对应枚举的名称，
 * businessContent 为各业务消息的 JSON 内容，由子类的 parser() 解析、show() 显示。时间为毫秒数字符串。
 */
public class IMMsg {
    private static final String TAG = "IMMsg";
    /** 与上一条消息相隔不足这个时间（毫秒）时，不再显示消息时间 */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    /**
     * Keying on clientId lets a message be saved before the server assigns its id.
     */
    @Id
    private String clientId;
    private String id;
    private String content;
    private String msgType;
    private String businessId;
    private String businessContent;
    private String sendId;
    private String receiveId;
    /**
     * New messages start as UnReceive and UnProcess. Statuses are stored as enum name text, but
     * setStatusBarState takes the enum's int value, so callers must convert between the two.
     */
    private String receiveStatus = ReceiveStatus.UnReceive.toString();
    private String processStatus = ProcessStatus.UnProcess.toString();
    private String createdTime;
    private String updatedTime;

    /** 显示这条消息的列表适配器，不存库、不序列化 */
    private transient IMAdapter imAdapter;

    public IMMsg() {
    }

    /**
     * Sets only businessId; every other field keeps its default until a setter or a deserializer
     * fills it.
     */
    public IMMsg(String businessId) {
        this.businessId = businessId;
    }

    /**
     * 解析 businessContent，子类覆盖
     */
    public void parser() {
    }

    /**
     * 显示消息的一行，子类覆盖
     */
    public View show(Context context, View convertView, List<IMMsg> list, int position, BaseAdapter.AdapterItemListener listener) {
        // Reuses the recycled view or returns an empty View, so a subclass that does not override
        // this method shows a blank row.
        return convertView != null ? convertView : new View(context);
    }

    /**
     * 商户端在消息列表中的描述
     */
    public String descriptionM() {
        return "［新消息］";
    }

    /**
     * 用户端在消息列表中的描述
     */
    public String descriptionU() {
        return "［新消息］";
    }

    /**
     * 按当前角色取消息列表中的描述
     */
    public String description(Context context) {
        // The constant is on the left, so a missing role does not throw. Any role other than
        // USER_ROLE_U, compared without case, gets the merchant text.
        if (IMKey.USER_ROLE_U.equalsIgnoreCase(SPCache.manager(context).get(IMKey.USER_ROLE))) {
            return descriptionU();
        }
        return descriptionM();
    }

    /**
     * 是否是自己发送的消息
     */
    public boolean isMeSend(Context context) {
        String meId = IMKey.getMeId(context);
        // A null sendId counts as not mine. A null meId also gives false, because
        // equalsIgnoreCase(null) returns false.
        return sendId != null && sendId.equalsIgnoreCase(meId);
    }

    /**
     * 保存当前状态到本地库
     */
    public void updateDB(Context context) {
        DBIMUtil.updateIMMsg(context, this);
    }

    /**
     * 去掉 IM id 的前缀（依次找 B、U、C0、C、P），如 "B123" 得 "123"
     */
    public String filterImID(String imId) {
        String tempImId = imId;
        // imId must not be null, because indexOf would throw. The search uses indexOf, not
        // startsWith, and B is tried first anywhere in the string, so "U1B2" gives "2", not "1B2".
        int index = imId.indexOf("B");
        if (-1 != index) {
            // Keeps everything after the matched character: in "XB9" the B is at index 1, so
            // substring(2) gives "9".
            tempImId = imId.substring(index + 1);
        } else {
            index = imId.indexOf("U");
            if (-1 != index) {
                tempImId = imId.substring(index + 1);
            } else {
                index = imId.indexOf("C0");
                if (-1 != index) {
                    tempImId = imId.substring(index + 1);
                } else {
                    index = imId.indexOf("C");
                    if (-1 != index) {
                        tempImId = imId.substring(index + 1);
                    } else {
                        index = imId.indexOf("P");
                        if (-1 != index) {
                            tempImId = imId.substring(index + 1);
                        }
                    }
                }
            }
        }
        // When the id has no B, U, C or P anywhere, it comes back unchanged; for example, "R5"
        // stays "R5".
        return tempImId;
    }

    /**
     * 显示消息时间；与上方（更早）一条消息相隔不足 5 分钟时隐藏。列表按适配器类型排列：
     * "nomal" 时 list 为新消息在前、倒序显示，上方一条是 position + 1；其它类型按 list 顺序显示，上方一条是 position - 1。
     */
    protected void setTime(TextView timeTxt, List<IMMsg> list, int position) {
        try {
            // A null or non-numeric createdTime throws here, and the catch below then hides the
            // time.
            long time = Long.parseLong(createdTime);
            // A null adapter is treated like the nomal type, so the earlier neighbour is position
            // + 1.
            int previousIndex = imAdapter == null || IMAdapter.nomal.equalsIgnoreCase(imAdapter.getType()) ? position + 1 : position - 1;
            // With a null list or an out-of-range neighbour, as on the first or last row, the
            // check is skipped and the row goes on to show its time.
            if (list != null && previousIndex >= 0 && previousIndex < list.size()) {
                String previousTime = list.get(previousIndex).getCreatedTime();
                // Math.abs makes the order of the two times irrelevant: times of 1,000,000 and
                // 1,200,000 differ by 200,000 ms, which is under 300,000, so the time is hidden.
                // An empty neighbour time lets the time show; a non-numeric one throws, and the
                // time is hidden.
                if (StringUtil.isNotEmpty(previousTime) && Math.abs(time - Long.parseLong(previousTime)) < SHOW_TIME_INTERVAL) {
                    timeTxt.setVisibility(View.GONE);
                    return;
                }
            }
            timeTxt.setText(TimeUtil.getInstance().getCustomizedTime(TimeUtil.getInstance().formatLong(createdTime, TimeUtil.DATE_PATTERN_6)));
            // Rows are recycled, so a view hidden for an earlier message must be made visible
            // again explicitly.
            timeTxt.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e(TAG, "setTime: ", e);
            // Any failure, formatting included, ends with the time view hidden.
            timeTxt.setVisibility(View.GONE);
        }
    }

    /**
     * 显示发送者头像：按 sendId 前缀查本地头像记录，有地址时用 Picasso 加载，否则用默认头像
     */
    protected void loadIcon(Context context, ImageView imageView) {
        // A null sendId becomes "", which matches no prefix, so the default user icon is shown.
        String imId = sendId == null ? "" : sendId;
        HttpQueryIconListRspBean.IMIcon imIcon = null;
        int defaultIcon = R.mipmap.user_icon;
        // U, B, C and P ids are looked up by the id that filterImID strips; for example, "U42" is
        // looked up as "42".
        if (imId.startsWith("U")) {
            imIcon = DBIMUtil.findIMIcon(context, filterImID(imId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.User.toString());
        } else if (imId.startsWith("B")) {
            imIcon = DBIMUtil.findIMIcon(context, filterImID(imId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.Merchant.toString());
        } else if (imId.startsWith("C0")) {
            // This test comes before the plain C branch, which every C0 id would also match. C0
            // and R ids are looked up by the full id, unlike the other branches.
            imIcon = DBIMUtil.findIMIcon(context, imId, HttpQueryIconListRsqBean.IMIcon.IconRequestType.System.toString());
            defaultIcon = R.mipmap.chat_icon;
        } else if (imId.startsWith("C")) {
            imIcon = DBIMUtil.findIMIcon(context, filterImID(imId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.Community.toString());
            defaultIcon = R.mipmap.chat_property_default_pic;
        } else if (imId.startsWith("R")) {
            imIcon = DBIMUtil.findIMIcon(context, imId, HttpQueryIconListRsqBean.IMIcon.IconRequestType.RedPacketAst.toString());
            defaultIcon = R.mipmap.red_envelope_aides_default_pic;
        } else if (imId.startsWith("P")) {
            imIcon = DBIMUtil.findIMIcon(context, filterImID(imId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.PMerchant.toString());
        }
        // The default image is shown both while the image loads and if loading fails.
        if (imIcon != null && StringUtil.isNotEmpty(imIcon.getIconUrl())) {
            Picasso.with(context).load(imIcon.getIconUrl()).placeholder(defaultIcon).error(defaultIcon).into(imageView);
        } else {
            imageView.setImageResource(defaultIcon);
        }
        // 点头像：按发送者跳到相应界面（买家资料、店铺资料、关于）
        final String iconId = imId;
        // Each call replaces the old listener with a new one, so a recycled row opens the current
        // sender, not the previous one.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageManager.manager().sendMessageCommon(IMKey.MsgTag.CHAT_ICON_GOTOACTIVITY, v.getContext(), iconId);
            }
        });
    }

    /**
     * 行内的发送状态栏控件：0 已读 TextView，1 未读 TextView，2 发送中 ProgressBar，3 发送失败 ImageView
     */
    protected View[] getStatusBarView(Context context, View view) {
        // The order is fixed, and callers index the array as 0 to 3. findViewById returns null for
        // any id missing from the row layout.
        return new View[]{
                view.findViewById(R.id.im_status_read_txt),
                view.findViewById(R.id.im_status_unread_txt),
                view.findViewById(R.id.im_status_sending_pb),
                view.findViewById(R.id.im_status_fail_img)};
    }

    /**
     * 按接收状态（ReceiveStatus 的 value）只显示状态栏中的一个控件；点发送失败图标时通知列表重发这条消息
     */
    protected void setStatusBarState(int receiveStatus, TextView readTxt, TextView unreadTxt, ProgressBar progressBar,
                                     ImageView failImg, final BaseAdapter.AdapterItemListener listener) {
        // Exactly one control shows when receiveStatus equals one of the four values; any other
        // int hides all four.
        readTxt.setVisibility(receiveStatus == ReceiveStatus.Receive.getValue() ? View.VISIBLE : View.GONE);
        unreadTxt.setVisibility(receiveStatus == ReceiveStatus.UnReceive.getValue() ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(receiveStatus == ReceiveStatus.Loading.getValue() ? View.VISIBLE : View.GONE);
        failImg.setVisibility(receiveStatus == ReceiveStatus.Fail.getValue() ? View.VISIBLE : View.GONE);
        // The listener is set whatever the status, but the user can only tap it while failImg is
        // visible.
        failImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // IMMsg.this is needed because plain this here is the anonymous listener; with
                    // a null listener the click does nothing.
                    listener.onAdapterItemListener(ChatActivity.IM_MSG_REPEAT, IMMsg.this);
                }
            }
        });
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessContent() {
        return businessContent;
    }

    public void setBusinessContent(String businessContent) {
        this.businessContent = businessContent;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getReceiveStatus() {
        return receiveStatus;
    }

    /**
     * Takes the enum name text, such as ReceiveStatus.Receive.toString(), not the int value.
     */
    public void setReceiveStatus(String receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public IMAdapter getImAdapter() {
        return imAdapter;
    }

    /**
     * setTime reads this field to pick the earlier neighbour; null means the nomal ordering.
     */
    public void setImAdapter(IMAdapter imAdapter) {
        this.imAdapter = imAdapter;
    }
}
