/*
 * Serves as the home screen for one selected merchant. onCreate reads the merchant from the
 * fragment arguments and asks the server to switch the session to it. layout shows a store-count
 * entry when the user has more than one merchant and embeds a NearIMMsgFragment child. It also
 * makes sure a local system conversation record and its icon exist. Tapping a conversation lowers
 * the merchant's unread count by that conversation's unread count and saves the user. Other taps
 * open the shop menu dialog, open the chat search screen, or call MerchantListener.back. The
 * listener is kept only in a field, not in the arguments.
 */
package com.soltelor.ljy.astmct.fragment.mc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.MarketingToolActivity;
import com.soltelor.ljy.astmct.activity.mc.McCommodityListActivity;
import com.soltelor.ljy.astmct.activity.mc.McShopDataActivity;
import com.soltelor.ljy.astmct.activity.mc.McShopRevenueActivity;
import com.soltelor.ljy.astmct.activity.mc.SearchChatRecordActivity;
import com.soltelor.ljy.astmct.activity.mc.ShopAstActivity;
import com.soltelor.ljy.astmct.base.BaseFragment;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpChangeMerchantSessionRsqBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRspBean;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRsqBean;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.fragment.NearIMMsgFragment;
import com.soltelor.ljy.chat.mvc.IMNearMsg;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;

import java.util.ArrayList;
import java.util.Date;

@LAYOUT(R.layout.fragment_mc_content)
public class McContentFragment extends BaseFragment {

    private static final String TAG = "McContentFragment";

    /**
     * Both methods are optional: back runs from the store-count entry, and selectMerchant is
     * called once from the two-argument constructor.
     */
    public interface MerchantListener {
        void back();

        void selectMerchant(UserManager.User.Merchant merchant);
    }

    @ID(value = R.id.mc_content_msg_ly, isBindListener = true)
    private LinearLayout msgLy;
    @ID(value = R.id.mc_content_shop_ly, isBindListener = true)
    private LinearLayout shopLy;
    @ID(value = R.id.mc_content_order_ly, isBindListener = true)
    private LinearLayout orderLy;
    @ID(value = R.id.mc_content_search_rl, isBindListener = true)
    private RelativeLayout searchRl;
    @ID(value = R.id.mc_content_merchants_ly, isBindListener = true)
    private LinearLayout merchantsLy;
    @ID(R.id.mc_content_merchants_number_txt)
    private TextView merchantsNumberTxt;


    /**
     * Set in onCreate from the arguments. changeSession, layout, the message callbacks and
     * gotoShop all read it, so they depend on onCreate having run first.
     */
    private UserManager.User.Merchant merchant;
    /**
     * Kept outside the arguments, so a fragment recreated through the no-argument constructor has
     * none, and backMerchants then does nothing.
     */
    private MerchantListener merchantListener;
    private AnimationDialog shopAnimationDialog;
    private AnimationDialog orderAnimationDialog;

    /**
     * Used when the fragment is recreated. onCreate needs an arguments Bundle holding "merchant",
     * which the system restores with the fragment.
     */
    public McContentFragment() {
    }

    /**
     * The session change is requested once the fragment is created, before any layout runs. The
     * merchant is kept in the arguments, so a fragment the system recreates keeps it.
     */
    public McContentFragment(UserManager.User.Merchant merchant) {
        super();
        setArguments(new Bundle());
        getArguments().putSerializable("merchant", merchant);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the Serializable written by the merchant constructor.
        merchant = (UserManager.User.Merchant) getArguments().getSerializable("merchant");
        changeSession();
    }

    public McContentFragment(UserManager.User.Merchant merchant, MerchantListener merchantListener) {
        this(merchant);
        this.merchantListener = merchantListener;
        if (merchantListener != null) {
            // selectMerchant runs during construction, before the session request is started.
            merchantListener.selectMerchant(merchant);
        }
    }

    @Override
    public View layout(LayoutInflater inflater) {
        // For example, 3 merchants shows the entry with 3 in its label; 1 or 0 hides it.
        int merchants = UserManager.getUser(getContext()).getMerchants().size();
        if (merchants > 1) {
            merchantsLy.setVisibility(View.VISIBLE);
            merchantsNumberTxt.setText("店铺数量（" + merchants + "）");
        } else {
            merchantsLy.setVisibility(View.GONE);
        }

        // On each conversation tap, subtracts that conversation's unread count from the merchant's
        // total (for example 5 - 2 = 3). It then broadcasts "refreshMerchantsMessage" and saves
        // the user fetched from UserManager.
        NearIMMsgFragment nearIMMsgFragment = new NearIMMsgFragment(new NearIMMsgFragment.ClickNearIMMsgListener() {
            @Override
            public void clickNearIMMsg(IMNearMsg imNearMsg, Object... parames) {
                // 修改未读数
                merchant.setUnreadCount(merchant.getUnreadCount() - imNearMsg.getUnreadCount());
                MessageManager.manager().sendMessageCommon("refreshMerchantsMessage");
                UserManager.User user = UserManager.getUser(getContext());
                UserManager.saveUser(getContext(), user);
            }
        });

        // replace rather than add, so running layout again swaps out the previous child instead of
        // stacking another one.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.mc_content_contain_fl, nearIMMsgFragment);
        ft.commit();

        // With an empty welcome text, an existing record keeps its description; the call only
        // makes sure the record and icon exist.
        creatSysIMNearMsg("");

        return super.layout(inflater);
    }


    /**
     * Posts the merchant id to switch the server session. A success is only logged, and onError
     * does nothing.
     */
    private void changeSession() {
        String url = "http://api.service.example/bapi/assistant/changeMerchantSession.do";
        HttpChangeMerchantSessionRsqBean changeMerchantSessionRsqBean = new HttpChangeMerchantSessionRsqBean();
        changeMerchantSessionRsqBean.setMerchantId(merchant.getMerchantId());
        new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(getContext(), url, HttpCommonRspBean.class)
                .setReqEntity(changeMerchantSessionRsqBean).create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(getContext(), false) {
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onResponse(HttpCommonRspBean response) {
                        Log.i(TAG, "onResponse 会话商户为:" + merchant.getMerchantId() + "_" + merchant.getMerchantName());
                    }
                });
    }

    /**
     * Works on the record keyed by "B" plus the merchant id (id 42 gives "B42") and the related id
     * "C0". An existing record gets a new description only when the text is non-empty and differs
     * from the old one, ignoring case. A missing record is inserted with the current time. Both
     * branches then ensure the icon, and the method returns true only when it inserted a record.
     */
    private boolean creatSysIMNearMsg(String sysWelcomeInfo) {

        boolean isNewMsg = false;
        String userId = "B" + merchant.getMerchantId();
        String relatedId = "C0";

        IMNearMsg imNearMsg = DBIMUtil.findIMNearMsg(getContext(), userId, relatedId);
        if (imNearMsg != null) {
            if (StringUtil.isEmpty(imNearMsg.getDescription()) && StringUtil.isNotEmpty(sysWelcomeInfo)) {
                imNearMsg.setDescription(sysWelcomeInfo);
                DBIMUtil.insertIMNearMsg(getContext(), imNearMsg);
            } else if (StringUtil.isNotEmpty(imNearMsg.getDescription()) && StringUtil.isNotEmpty(sysWelcomeInfo)
                    && !imNearMsg.getDescription().equalsIgnoreCase(sysWelcomeInfo)) {
                imNearMsg.setDescription(sysWelcomeInfo);
                DBIMUtil.insertIMNearMsg(getContext(), imNearMsg);
            }
            creatSysIMIcon();
        } else {
            isNewMsg = true;
            //系统消息
            IMNearMsg insertImNearMsg = new IMNearMsg();
            insertImNearMsg.setUserId(userId);
            insertImNearMsg.setRelatedId(relatedId);
            if (StringUtil.isNotEmpty(sysWelcomeInfo)) {
                insertImNearMsg.setDescription(sysWelcomeInfo);
            }
            // Creation time is stored as epoch milliseconds in string form.
            insertImNearMsg.setCreatime(new Date().getTime() + "");
            DBIMUtil.insertIMNearMsg(getContext(), insertImNearMsg);
            creatSysIMIcon();

        }

        return isNewMsg;
    }

    /**
     * Ensures a system-type icon with id "C0" exists. A stored icon only gets its nickname filled
     * in when that nickname is empty; otherwise a new icon with that nickname is inserted.
     */
    private void creatSysIMIcon() {
        HttpQueryIconListRspBean.IMIcon oldIMIcon = DBIMUtil.findIMIcon(getContext(), "C0",
                HttpQueryIconListRsqBean.IMIcon.IconRequestType.System.toString());
        if (oldIMIcon != null) {
            if (StringUtil.isEmpty(oldIMIcon.getNickname())) {
                oldIMIcon.setNickname("示例服务");
                DBIMUtil.updateIMIcon(getContext(), oldIMIcon);
            }
        } else {
            HttpQueryIconListRspBean.IMIcon imIcon = new HttpQueryIconListRspBean.IMIcon();
            imIcon.setId("C0");
            imIcon.setNickname("示例服务");
            imIcon.setIconRequestType(HttpQueryIconListRsqBean.IMIcon.IconRequestType.System.toString());
            ArrayList<HttpQueryIconListRspBean.IMIcon> iconList = new ArrayList<>();
            iconList.add(imIcon);
            DBIMUtil.insertIMIcons(getContext(), iconList);
        }
    }

    @Override
    public void onClick(View v) {
        // The handled views reach this method through the isBindListener flag on their ID
        // annotations.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mc_content_msg_ly:
                gotoMsg();
                break;
            case R.id.mc_content_shop_ly:
                gotoShop();
                break;
            case R.id.mc_content_search_rl:
                gotoSearch();
                break;
            case R.id.mc_content_merchants_ly:
                backMerchants();
                break;

        }

    }

    private void gotoMsg() {

    }

    /**
     * A new dialog is built on every tap. The flag is true when the role type equals "SHOP_OWNER"
     * ignoring case, and a null role type would throw. Menu indexes 0 to 4 each open one activity.
     */
    private void gotoShop() {
        shopAnimationDialog = AnimationDialogFactory.createShopView(getContext(),
                merchant.getRoleType().equalsIgnoreCase("SHOP_OWNER"),
                new AnimationDialogFactory.AnimationDialogEventListener() {
                    @Override
                    public void clickAnimationView(View view, Object... parames) {
                        int i = 0;
                        // parames[0] must be an Integer menu index, or the cast throws.
                        Integer menuType = (Integer) parames[i++];
                        switch (menuType) {
                            case 0: {//店铺业绩
                                openActivity(McShopRevenueActivity.class);
                            }
                            break;
                            case 1: {//店铺数据
                                openActivity(McShopDataActivity.class);
                            }
                            break;
                            case 2: {//店铺产品
                                openActivity(McCommodityListActivity.class);
                            }
                            break;
                            case 3: {//营销工具
                                openActivity(MarketingToolActivity.class);
                            }
                            break;
                            case 4: {//店员助手
                                openActivity(ShopAstActivity.class);
                            }
                            break;
                            default:
                                break;

                        }
                        // Runs after any index, including unknown ones, so every tap closes the
                        // menu.
                        shopAnimationDialog.dismiss();
                    }
                });
        shopAnimationDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_CENTER);
        shopAnimationDialog.setBackKeyClose(true);
        shopAnimationDialog.setCanceledOnTouchOutside(true);
        shopAnimationDialog.showDialog();

    }

    private void gotoSearch() {
        startActivity(new Intent(getContext(), SearchChatRecordActivity.class));
    }

    private void backMerchants() {
        if (merchantListener != null) {
            merchantListener.back();
        }
    }

    /**
     * Starts the activity through the fragment's context with a bare intent that carries no
     * extras.
     */
    private void openActivity(Class cls) {
        Intent intent = new Intent(getContext(), cls);
        getContext().startActivity(intent);
    }

}
