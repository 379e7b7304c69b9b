/*
 * Shows the signed-in user's profile panel, with name, staff number, star rating and whether they
 * are taking orders, and sends taps on its rows to other screens or actions. The user is read from
 * UserManager into the shared user field. initUser, initScore and initStatus draw the panel from
 * that field, and initScore and initStatus reload it first. layout registers two MessageManager
 * listeners so other code can ask for the score or status to be redrawn, and onDestroy clears
 * them. Toggling the order status posts a request; only a success code flips the stored flag,
 * saves the user, redraws and sends "astWorking".
 */
package com.soltelor.ljy.astmct.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.HomePageActivity;
import com.soltelor.ljy.astmct.activity.JsWebViewActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstPersonInforActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstServiceAreaActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWorkSummaryActivity;
import com.soltelor.ljy.astmct.base.BaseFragment;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpChangeUserStatusReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpQueryUserRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.imp.DrawerImp;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.Constant;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.js.JsManager;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.astmct.request.HttpRspCd;

/**
 * Fields annotated with ID refer to views in the LAYOUT resource. The ones with isBindListener set
 * to true are exactly the rows that onClick dispatches on.
 */
@LAYOUT(R.layout.fragment_personal)
public class PersonFragment extends BaseFragment {
    /**
     * Used as the log tag only for the status-change response log; other logs use their own
     * literal tags.
     */
    private String TAG = "PersonFragment";
    @ID(value = R.id.personal_nic_txt, isBindListener = false)
    private TextView nicTxt;//个人昵称
    @ID(value = R.id.personal_jobnumber_txt, isBindListener = false)
    private TextView jobNumberTxt;//工号

    @ID(value = R.id.personal_nic_star_txt, isBindListener = false)
    private TextView starValue;//星级内容值

    @ID(value = R.id.star_count, isBindListener = false)
    private View starView;//星级显示

    @ID(value = R.id.personal_information, isBindListener = true)
    private LinearLayout personInformationLayout;//个人资料图标

    @ID(value = R.id.personal_money_ly, isBindListener = true)
    private View moneyLy;//我的钱包item按钮

    @ID(value = R.id.personal_message_ly, isBindListener = true)
    private View messageLy;//全局消息item按钮

    @ID(value = R.id.personal_help_ly, isBindListener = true)
    private View helpLy;//帮助中心按钮

    @ID(value = R.id.personal_open_shop_ly, isBindListener = true)
    private View openShopLy;//我要开店按钮

    @ID(value = R.id.personal_work_summary_ly, isBindListener = true)
    private View workSummaryLy;//工作汇总按钮

    @ID(value = R.id.personal_service_area_ly, isBindListener = true)
    private View serviceAreaLy;//服务区域按钮

    @ID(value = R.id.sign_out, isBindListener = true)
    private View signOut;//退出登录按钮

    @ID(R.id.is_receive_single)
    private TextView isReceiverText;//是否在接单状态显示TextView

    @ID(R.id.receiver_bg)
    private View receiverBg;//接单状态背景

    @ID(R.id.receiver_circle)
    private View receiverCircle;//接单状态按钮

    @ID(R.id.receiver_bg1)
    private View receiverBg1;//不在接单状态下背景

    @ID(R.id.receiver_circle1)
    private View receiverCircle1;//不在接单状态下接单按钮

    /**
     * rl_is_working and rl_is_not_working are the two status layouts, and initStatus keeps exactly
     * one of them visible.
     */
    @ID(R.id.rl_is_working)
    private RelativeLayout rl_is_working;

    @ID(R.id.rl_is_not_working)
    private RelativeLayout rl_is_not_working;

    /**
     * Shared by the whole class. initScore and initStatus reassign it from UserManager, while
     * initUser and intoMessage read it as it stands. It stays null when no user is stored.
     */
    UserManager.User user;

    @Override
    public View layout(LayoutInflater inflater) {
        // The key is cleared before registering, so the listener added here is the one left for
        // "refreshAstScore". onDestroy clears the key again.
        MessageManager.manager().clearMessage("refreshAstScore");
        MessageManager.manager().registMessage("refreshAstScore", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... object) {
                initScore();
            }
        }));

        // Same pattern for "refreshAstWorking", which redraws the status layouts through
        // initStatus.
        MessageManager.manager().clearMessage("refreshAstWorking");
        MessageManager.manager().registMessage("refreshAstWorking", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... object) {
                initStatus();
            }
        }));
        // Loaded here because initUser reads the field without loading it itself.
        user = UserManager.getUser(getContext());
        initUser();
        initStatus();
        return super.layout(inflater);
    }

    /**
     * Does nothing when no user is stored. The name falls back to the "未实名" placeholder, and the
     * staff number row is hidden when the number is empty. The shop row is only ever hidden here,
     * for role "ShopOwnerAndAssistant", and never shown again.
     */
    private void initUser() {
        if (null != user) {
            if (StringUtil.isNotEmpty(user.getRealName())) {
                nicTxt.setText(user.getRealName());
            } else {
                nicTxt.setText("未实名");
            }

            if (StringUtil.isNotEmpty(user.getStaffId())) {
                jobNumberTxt.setVisibility(View.VISIBLE);
                jobNumberTxt.setText("工号：" + user.getStaffId());
            } else {
                jobNumberTxt.setVisibility(View.GONE);
            }

            if ("ShopOwnerAndAssistant".equals(user.getRoleType())) {//店主助理没有‘我要开店模块’
                openShopLy.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 个人资料请求接口
     */
    private void queryUserInfo() {
        //请求Url地址
        String url = HttpUrl.getQueryUserInfoUrl();
        new JsonBeanRequestEngine.Builder<HttpQueryUserRspBean>(getActivity(), url, HttpQueryUserRspBean.class)
                .setMethod(1).setReqEntity(null).create().asyncRequest(new IJsonBeanListenerImpl<HttpQueryUserRspBean>(getActivity()) {

            @Override
            public void onError(VolleyError error) {
            }

            // A realNameStatus of "0" shows the placeholder and leaves the stored user untouched.
            // Any other status copies the name and ID number into user and saves it. Parse
            // problems, such as a null response code, are caught and only logged.
            @Override
            public void onResponse(HttpQueryUserRspBean response) {
                try {
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        if ("0".equals(response.getRealNameStatus())) {
                            nicTxt.setText("未实名");
                        } else {
                            user.setRealName(response.getAstName());
                            user.setIdNo(response.getIdNo());
                            // The label changes only for a non-empty name, so an empty astName
                            // keeps the old text on screen, although the empty value is still
                            // saved.
                            if (!MyUtils.isEmpty(user.getRealName())) {
                                nicTxt.setText(user.getRealName());
                            }
                            UserManager.saveUser(getActivity(), user);
                        }
                    }
                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                }
            }
        });
    }

    /**
     * 初始化评分星级
     */
    private void initScore() {
        // Reloaded so that a "refreshAstScore" message shows values saved elsewhere since the last
        // draw.
        user = UserManager.getUser(getContext());
        if (null != user) {
            if (StringUtil.isNotEmpty(user.getCurAvgStar())) {
                starView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = starView.getLayoutParams();
                // The bar width is the full 80dp width scaled by stars out of 5. If diptopx
                // returns 240, a star value of "3.5" gives 240 × 3.5 / 5 = 168 pixels. A value
                // Double.parseDouble cannot read throws out of this method.
                layoutParams.width = (int) ((double) MathUtil.diptopx(getContext(), 80) * Double.parseDouble(user.getCurAvgStar()) / 5);
                starView.setLayoutParams(layoutParams);
            } else {
                starView.setVisibility(View.GONE);
            }
            // An empty score leaves whatever text the label already had.
            if (StringUtil.isNotEmpty(user.getCurAvgScore())) {
                starValue.setText(user.getCurAvgScore());
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Click ids not listed here get only the base class handling.
        switch (v.getId()) {
            case R.id.personal_information:
                intoPersonPage();//个人资料
                break;
            case R.id.personal_money_ly:
                intoMoneyPage();//我的钱包
                break;

            // Despite its id, this row toggles the order-taking status.
            case R.id.personal_message_ly:
                intoMessage();//更新是否接收状态
                break;

            case R.id.personal_work_summary_ly:
                intoWorkSummary();//工作汇总
                break;

            case R.id.personal_service_area_ly:
                intoServiceArea();//服务区域

                break;
            case R.id.personal_help_ly:
                intoHelpCenter();//帮助中心
                break;

            case R.id.personal_open_shop_ly:
                intoOpenShop();//我要开店
                break;

            case R.id.sign_out:
                signOut();//退出登录
                break;
        }
    }

    /**
     * 跳转我的个人资料
     */
    private void intoPersonPage() {
        Intent intentNotServed = new Intent(getActivity(), AstPersonInforActivity.class);
        getActivity().startActivity(intentNotServed);
    }

    /**
     * 跳转我的钱包
     */
    private void intoMoneyPage() {
        Intent intentNotServed = new Intent(getActivity(), AstWalletActivity.class);
        getActivity().startActivity(intentNotServed);
    }

    /**
     * 切换接单状态
     */
    private void intoMessage() {
        //请求体
        HttpChangeUserStatusReqBean httpChangeUserStatusReqBean = new HttpChangeUserStatusReqBean();
        // The request asks for the opposite of the local flag, so a working user sends "N" and a
        // resting one sends "Y".
        if (user.isWorking()) {
            httpChangeUserStatusReqBean.setIsWorking("N");
        } else {
            httpChangeUserStatusReqBean.setIsWorking("Y");
        }

        final String url = HttpUrl.getChangeUserStatusUrl();
        final JsonBeanRequestEngine.Builder<HttpCommonRspBean> httpCommonRspBeanBuilder = new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(getContext(), url, HttpCommonRspBean.class);
        httpCommonRspBeanBuilder.setMethod(1).setReqEntity(httpChangeUserStatusReqBean).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(getContext(), "修改状态失败") {

            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                try {
                    Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                    // The local flag flips only after the server reports success. The user is
                    // saved before initStatus runs, because initStatus reloads from UserManager
                    // and would otherwise redraw the old state.
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        user.setWorking(!user.isWorking());
                        UserManager.saveUser(getContext(), user);
                        initStatus();
                        // Lets other listeners of "astWorking" react to the new status.
                        MessageManager.manager().sendMessageCommon("astWorking");
                    } else {
                        // The server's message is preferred, and the generic failure text is shown
                        // only when it is empty.
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            showShortToast(response.getRspInf());
                        } else {
                            showShortToast("修改状态失败");
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the response, such as a null response code, ends
                    // in the generic failure toast and leaves the status unchanged.
                    Log.e("login parser data error", e.toString());
                    showShortToast("修改状态失败");
                }
            }
        });
    }

    /**
     * 初始化工作状态
     */
    private void initStatus() {
        // Rereads the stored user and, when one exists, shows exactly one of the two status
        // layouts, chosen by isWorking().
        user = UserManager.getUser(getContext());
        if (null == user) {
            return;
        }
        String textStatus;//状态内容
        if (!user.isWorking()) {
            textStatus = "休息中";
            rl_is_not_working.setVisibility(View.VISIBLE);
            rl_is_working.setVisibility(View.GONE);
        } else {
            textStatus = "接单中";
            rl_is_not_working.setVisibility(View.GONE);
            rl_is_working.setVisibility(View.VISIBLE);
        }
        // The label reads "休息中" for resting and "接单中" for taking orders, matching the layout shown
        // above.
        isReceiverText.setText(textStatus);
    }

    /**
     * 改变开关状态
     */
    private void changeStatus() {
        Log.e("dddd", "方法内初始化了");
        // Reloads the user and, unlike initStatus, swaps the background drawables and slides the
        // circle instead of switching layouts.
        user = UserManager.getUser(getContext());
        String textStatus;//状态内容
        final float animationF;//位移属性
        if (!user.isWorking()) {
            textStatus = "休息中";
            // animationF is a fraction of the circle's own width. A value of 0.88 moves it right
            // by 88% of that width, and -0.0 leaves it where it starts.
            animationF = 0.88f;
            receiverBg.setBackgroundResource(R.drawable.backgroud_not_receiver_order_bg);
            receiverCircle.setBackgroundResource(R.drawable.backgroud_not_receiver_order_circle_bg);
        } else {
            textStatus = "接单中";
            animationF = -0.0f;
            receiverBg.setBackgroundResource(R.drawable.backgroud_receiver_order_bg);
            receiverCircle.setBackgroundResource(R.drawable.backgroud_receiver_order_circle_bg);
        }
        isReceiverText.setText(textStatus);
        // Only the X end point varies: X runs from 0 to animationF, and Y stays at 0.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, animationF,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        animation.setDuration(100);//动画时长100毫秒
        animation.setRepeatCount(0);//设置无重复
        animation.setFillEnabled(true);//使其可以填充效果从而不回到原地
        animation.setFillBefore(true);//开始前应用起始状态
        animation.setFillAfter(true);//停留在结束位置
        receiverCircle.startAnimation(animation);
    }


    /**
     * 跳转工作汇总
     */
    private void intoWorkSummary() {
        Intent intentNotServed = new Intent(getActivity(), AstWorkSummaryActivity.class);
        getActivity().startActivity(intentNotServed);
    }

    /**
     * 进入帮助中心
     */
    private void intoHelpCenter() {
        Intent helpIntent = new Intent(getActivity(), JsWebViewActivity.class);
        // The path is resolved as a bundled asset because pathType is set to the assets type.
        helpIntent.putExtra("path", "radAst-tenant/helpCenter.html");
        helpIntent.putExtra("title", "帮助中心");
        helpIntent.putExtra("pathType", JsManager.JsPathTypeEnum.JS_PATH_TYPE_ASSETS.toString());
        getActivity().startActivity(helpIntent);
    }

    /**
     * 服务区域
     */
    private void intoServiceArea() {
        // Entering the service area requires the isHaveBankMes flag in SPCache. Without it,
        // Constant.promptDialog is shown with argument 1 and no screen opens.
        if (!SPCache.manager(getContext()).getBoolean(Constant.isHaveBankMes)) {//检查是否已添加银行信息
            Constant.promptDialog(getContext(), 1);
        } else {
            Intent intentServiceArea = new Intent(getActivity(), AstServiceAreaActivity.class);
            getActivity().startActivity(intentServiceArea);
        }
    }

    /**
     * 我要开店
     */
    private void intoOpenShop() {
        // The path is treated as a web address because pathType is set to the URL type. The intent
        // is started from the fragment itself, while the other rows start theirs through the
        // activity.
        Intent intent = new Intent(getContext(), JsWebViewActivity.class);
        intent.putExtra("path", "http://shop.example/merhtml/app/#/");
        intent.putExtra("title", "我要开店");
        intent.putExtra("pathType", JsManager.JsPathTypeEnum.JS_PATH_TYPE_URL.toString());
        startActivity(intent);
    }

    /**
     * 关闭当前抽屉
     */
    private void closeDrawer() {
        // The instanceof test also fails for a null activity, so the drawer is closed only when
        // the host implements DrawerImp.
        if (getActivity() != null && getActivity() instanceof DrawerImp) {
            ((DrawerImp) getActivity()).closeDrawer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The score is redrawn on every resume, but the name rows are redrawn only while
        // getUserVisibleHint is true.
        initScore();//初始化评分
        if (getUserVisibleHint()) {
            initUser();
        }
    }

    /**
     * 退出登录
     */
    private void signOut() {
        // The drawer is closed before logout. The cast requires the hosting context to be a
        // HomePageActivity and throws ClassCastException otherwise.
        closeDrawer();
        ((HomePageActivity) getContext()).logout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both keys are cleared so neither message reaches this destroyed fragment's views.
        MessageManager.manager().clearMessage("refreshAstScore");
        MessageManager.manager().clearMessage("refreshAstWorking");
    }
}
