/*
 * Runs the main screen: a DrawerLayout whose left pane holds LeftFragment and whose content pane
 * holds AstMcContentFragment, with the DrawerImp methods letting callers toggle, open, close, lock
 * and unlock that drawer. layout() installs both fragments, widens the drawer's left swipe zone by
 * reflection and submits a keep-alive request. initData() then posts client details, and the reply
 * may open an update dialog; it also loads the stored user into the user field. The request
 * helpers record server answers as booleans in SPCache or write them into that user field and
 * persist it through UserManager. Pressing back twice within two seconds exits the app.
 */
package com.soltelor.ljy.astmct.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.ast.HttpAstAreaListRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpAstAvgCommentRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpAstWalletRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpMultiPageReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpQueryBankListReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpQueryCardListReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpQueryUserRspBean;
import com.soltelor.ljy.astmct.bean.client.MAPICheckVersion;
import com.soltelor.ljy.astmct.bean.client.MAPIClientInfo;
import com.soltelor.ljy.astmct.bean.client.StyleAlertDialog;
import com.soltelor.ljy.astmct.common.BankManager;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.common.downloadUtils.ApkService;
import com.soltelor.ljy.astmct.fragment.AstMcContentFragment;
import com.soltelor.ljy.astmct.fragment.LeftFragment;
import com.soltelor.ljy.astmct.imp.DrawerImp;
import com.soltelor.ljy.astmct.request.HttpFactory;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.Constance;
import com.soltelor.ljy.astmct.util.Constant;
import com.soltelor.ljy.frame.base.BaseApplication;
import com.soltelor.ljy.frame.base.BaseFragmentActivity;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.soltelor.ljy.astmct.request.HttpRspCd;

/**
 * Every drawer operation below acts on leftDrawer inside drawerLayout, so both fields must be
 * bound before any DrawerImp method runs.
 */
@LAYOUT(R.layout.activity_homepage)
public class HomePageActivity extends BaseFragmentActivity implements DrawerImp {

    @ID(R.id.homepage_drawer_ly)
    private DrawerLayout drawerLayout;

    @ID(R.id.homepage_left_drawer)
    private FrameLayout leftDrawer;
    @ID(R.id.homepage_contain_fl)
    private FrameLayout containFl;

    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint instead of exiting.
     */
    private long lastime;

    private String TAG = HomePageActivity.class.getSimpleName();

    private UserManager.User user;

    private boolean isFirstClick = true;

    /**
     * Kept so showUpdateDialog can skip building a second dialog while one is still on screen; the
     * button handlers also dismiss through this field.
     */
    private StyleAlertDialog updateDialog;

    @Override
    public void layout() {
        super.layout();

        // 初始化fragment
        initMcFragments();

        // The helper keeps the larger of the drawer's default edge and this share of the screen
        // width. For example, a 1080 px wide screen gives 216 px, so the drawer can be swiped open
        // from anywhere in that strip.
        setDrawerLeftEdgeSize(this, drawerLayout, 0.2f); // 左边缘调整为屏幕宽度的20%

        HttpFactory.submitKeepLiveRequest(this, false);

    }

    /**
     * Uses replace rather than add, so a repeat call swaps fresh fragments into both containers
     * instead of stacking them. Both changes go in one transaction, which is committed
     * asynchronously and must be made before the activity saves its state.
     */
    private void initMcFragments() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.homepage_left_drawer, new LeftFragment());
        ft.replace(R.id.homepage_contain_fl, new AstMcContentFragment());
        ft.commit();
    }

    @Override
    public void optDrawer() {
        // Toggles the drawer: the current open state decides whether to close it or open it.
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // These calls pair with the onPause calls below. Both sides use the same simple class
        // name, so every page start has a matching page end.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void openDrawer() {
        drawerLayout.openDrawer(leftDrawer);
    }

    @Override
    public void closeDrawer() {
        drawerLayout.closeDrawer(leftDrawer);
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED closes the drawer and blocks swipe gestures. Lock modes only affect
     * user interaction, so openDrawer still works from code.
     */
    @Override
    public void lockDrawer() {
        // 锁定抽屉为关闭状态
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * LOCK_MODE_UNDEFINED resets the lock to the drawer's default, so swiping works again.
     */
    @Override
    public void unLockDrawer() {
        // 解锁抽屉
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
    }
    @Override
    protected void event() {
        super.event();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 监听到退出事件
            long curtime = System.currentTimeMillis();
            // For example, a first press at t=10000 stores lastime and shows the hint. A second
            // press at t=11500 gives 1500 < 2000 and exits. A second press at t=12500 instead
            // re-arms the hint with the new time.
            if (curtime - lastime < 2000) {
                BaseApplication.instance().outApp();
            } else {
                lastime = System.currentTimeMillis();
                showShortToast("再按返回键退出程序");
            }
            // The back key is consumed in both branches, so the default back handling never
            // finishes this activity.
            b = true;
        } else {
            // Every other key, and back-key events that are not ACTION_DOWN, go to the default
            // handling.
            b = super.onKeyDown(keyCode, event);
        }

        return b;
    }

    @Override
    protected void initData() {
        super.initData();

        // The upload is asynchronous, so its reply, and any update dialog, can arrive after the
        // user has been read below.
        uploadMAPIClientInfo();

        user = UserManager.getUser(this);
        if (user != null) {
            // Any stored user sets the compliance flag to true. getBankList can later reset it to
            // false when the server answers with NOTCOMSTATE.
            SPCache.manager(this).saveBoolean(Constant.isComplianceState, true);
            if (!"ShopOwner".equals(user.getRoleType())) {
            }

        }
    }

    /**
     * Fills MAPIClientInfo with the stored open id, version name and code, OS details and app
     * name, then posts it. Only the reply's appRelease object is acted on; request errors are
     * ignored.
     */
    private void uploadMAPIClientInfo() {

        try {
            PackageManager packageManager = getPackageManager();
            // getPackageInfo can throw NameNotFoundException, which the outer catch only prints,
            // so nothing is sent in that case.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);

            MAPIClientInfo uploadMAPIClientInfo = new MAPIClientInfo();
            uploadMAPIClientInfo.userOpenId = SPCache.manager(this).get("USER_OPEN_ID");
            uploadMAPIClientInfo.clientVersion = packageInfo.versionName;
            // The numeric version code is sent as a string, for example 42 becomes "42".
            uploadMAPIClientInfo.versionCode = packageInfo.versionCode + "";
            uploadMAPIClientInfo.clientOSName = "ANDROID";
            uploadMAPIClientInfo.clientOSVersion = Constance.OS_VERSION;
            uploadMAPIClientInfo.clientName = getResources().getString(R.string.app_name);
            uploadMAPIClientInfo.channel = "";
            new JsonBeanRequestEngine.Builder<>(this,
                    HttpUrl.upLoadMAPIClientInfo(), String.class)
                    .setReqEntity(uploadMAPIClientInfo)
                    .create().asyncRequest(new IJsonBeanListenerImpl<String>(this) {
                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public void onResponse(String response) {

                    try {
                        // The reply must be a JSON object; otherwise the JSONException is caught
                        // and logged and no dialog appears.
                        JSONObject jSONObject = new JSONObject(response);

                        if (jSONObject.has("appRelease")) {
                            GsonBuilder gsonb = new GsonBuilder();
                            Gson gson = gsonb.generateNonExecutableJson().create();
                            MAPICheckVersion checkVersionBean = gson.fromJson(jSONObject.getJSONObject("appRelease").toString(), new TypeToken<MAPICheckVersion>() {
                            }.getType());

                            // All three flags must equal 1 before the dialog is shown. A
                            // forceUpdate of 1 makes the dialog forced, and any other value makes
                            // it optional.
                            if (checkVersionBean.getUpdateEnableStatus() == 1 && checkVersionBean.getVersionEnableStatus() == 1 && checkVersionBean.getActiveRemind() == 1) {

                                showUpdateDialog(HomePageActivity.this, checkVersionBean.getReleaseNote(), "发现新版本 " + checkVersionBean.getAppVersion(), checkVersionBean.getDownloadUrl(), checkVersionBean.getPackageName(), checkVersionBean.getForceUpdate() == 1 ? true : false);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: ", e);
                    }


                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Does nothing while a dialog from an earlier call is still showing; otherwise it builds a new
     * one. setCancelable(false) keeps the back key and outside touches from closing it.
     */
    public void showUpdateDialog(Context ctx, String updateLog, String newVersionName, final String url, final String apkName, final boolean isForcedUpdata) {
        if (updateDialog == null || !updateDialog.isShowing()) {
            updateDialog = new StyleAlertDialog(ctx, R.style.MyDialog);

            updateDialog.setTitleMsg(newVersionName);
            updateDialog.setCancelable(false);
            updateDialog.setContent(updateLog);

            updateDialog.setPositiveButton("更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //去下载APK
                    ApkService.download(v.getContext(), url, apkName);
                    // In a forced update the dialog stays open after the download starts.
                    if (!isForcedUpdata) {
                        updateDialog.dismiss();
                    }
                }
            });

            // A forced update gets no cancel button, so together with setCancelable(false) the
            // user cannot leave the dialog.
            if (!isForcedUpdata) {
                updateDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDialog.dismiss();
                    }
                });

            }
            updateDialog.show();
        }
    }

    /**
     * Fetches wallet data and stores whether bank details exist under isHaveBankMes, then prompts
     * with type 1 when they do not.
     */
    private void getWalletMessage() {
        String walletUrl = HttpUrl.getUserWdcUrl();
        new JsonBeanRequestEngine.Builder<>(

                this, walletUrl, HttpAstWalletRspBean.class).setMethod(1)
                .setReqEntity(null).create().asyncRequest(new IJsonBeanListenerImpl<HttpAstWalletRspBean>(HomePageActivity.this, false) {

            @Override
            public void onError(VolleyError error) {


                if (error != null) {

                    // Only an OperationError with non-empty info text clears the flag. Other
                    // errors leave the stored value as it was and show no prompt.
                    if (error instanceof OperationError) {

                        String errorInforStr = ((OperationError) error).getOperationInfo().getRspInf();

                        if (StringUtil.isNotEmpty(errorInforStr)) {

                            SPCache.manager(HomePageActivity.this).saveBoolean(Constant.isHaveBankMes, false);
                        }
                    }
                }
            }

            @Override
            public void onResponse(HttpAstWalletRspBean response) {

                try {
                    Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());

                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        // The flag becomes true only for a success code with a non-empty
                        // CapCorgName. An empty name or any other code sets it to false.
                        if (MyUtils.isEmpty(response.getCapCorgName())) {

                            SPCache.manager(HomePageActivity.this).saveBoolean(Constant.isHaveBankMes, false);
                        } else {
                            SPCache.manager(HomePageActivity.this).saveBoolean(Constant.isHaveBankMes, true);
                        }
                    } else {
                        SPCache.manager(HomePageActivity.this).saveBoolean(Constant.isHaveBankMes, false);

                    }
                    // Reads back the value just stored, so prompt type 1 appears exactly when this
                    // reply set the flag to false. If parsing throws before that, the exception is
                    // logged and no prompt is shown.
                    if(!SPCache.manager(HomePageActivity.this).getBoolean(Constant.isHaveBankMes)){
                        Constant.promptDialog(HomePageActivity.this, 1);

                    }
                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                }
            }
        });
    }

    /**
     * Copies the average score, order total and star value into the shared user, saves it, and
     * then broadcasts "refreshAstScore" so listeners can reload. The user field must already be
     * set by initData; if it is null, the exception is caught and logged and nothing is saved.
     */
    private void getQryAvgComment() {


        String walletUrl = HttpUrl.getQryAvgCommentUrl();
        new JsonBeanRequestEngine.Builder<>(
                this, walletUrl, HttpAstAvgCommentRspBean.class).setMethod(1)
                .setReqEntity(null).create().asyncRequest(new IJsonBeanListenerImpl<HttpAstAvgCommentRspBean>(HomePageActivity.this, false) {

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onResponse(HttpAstAvgCommentRspBean response) {

                try {
                    Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());

                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        user.setCurAvgScore(response.getCurAvgScore());
                        user.setTotalOrder(response.getTotalOrder());
                        user.setCurAvgStar(response.getCurAvgStar());

                        UserManager.saveUser(HomePageActivity.this, user);
                        MessageManager.manager().sendMessageCommon("refreshAstScore");
                    }

                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                }
            }
        });
    }

    /**
     * 查询优惠服务区域列表
     */
    private void getAstAreaList() {
        HttpMultiPageReqBean httpMultiPageReqBean = new HttpMultiPageReqBean();
        // Only page 0 is requested, so the audit check below sees only that page's entries.
        httpMultiPageReqBean.setPageNum(0);
        httpMultiPageReqBean.setPageSizeEnum(10);
        String url = HttpUrl.getQueryAstAreaListUrl();
        new JsonBeanRequestEngine.Builder<>(this, url, HttpAstAreaListRspBean.class).setMethod(1).setReqEntity(httpMultiPageReqBean).create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpAstAreaListRspBean>(this) {
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onResponse(HttpAstAreaListRspBean response) {
                        try {
                            Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                            if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                                // The flag is reset before scanning so a stale true cannot
                                // survive. For example, entries with audit statuses 0, 1 and 2
                                // stop at the second one and store true. A non-success code skips
                                // the reset and keeps the old value.
                                SPCache.manager(HomePageActivity.this).saveBoolean(Constant.isHaveServiceArea, false);
                                //判断是否包含审核完成的服务区域
                                if (response.getPageInfo().getList().size() > 0) {
                                    for (int i = 0; i < response.getPageInfo().getList().size(); i++) {
                                        HttpAstAreaListRspBean.Data data = response.getPageInfo().getList().get(i);
                                        if (1 == data.getAuditStatus()) {
                                            SPCache.manager(HomePageActivity.this).saveBoolean(Constant.isHaveServiceArea, true);
                                            break;
                                        }
                                    }
                                }
                            }

                            // Prompt type 2 appears whenever the stored flag is false after the
                            // reply, including on non-success codes. A request error reaches
                            // neither branch and shows no prompt.
                            if(!SPCache.manager(HomePageActivity.this).getBoolean(Constant.isHaveServiceArea)){
                                Constant.promptDialog(HomePageActivity.this, 2);
                            }
                        } catch (Exception e) {
                            Log.e("parser data error", e.toString());
                        }
                    }
                });
    }

    /**
     * On success, starts the asynchronous card query first and then saves the name and id number
     * into the shared user. As a result, the user is usually persisted before the card reply
     * arrives.
     */
    private void queryUserInfo() {
        String url = HttpUrl.getQueryUserInfoUrl();
        new JsonBeanRequestEngine.Builder<>(this, url, HttpQueryUserRspBean.class).setMethod(1).setReqEntity(null).create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpQueryUserRspBean>(this, false) {
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onResponse(HttpQueryUserRspBean response) {
                        try {
                            if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {

                                getBankList();
                                user.setRealName(response.getAstName());
                                user.setIdNo(response.getIdNo());
                                UserManager.saveUser(HomePageActivity.this, user);
                            }
                        } catch (Exception e) {
                            Log.e("parser data error", e.toString());
                        }
                    }
                });
    }


    /**
     * Stores under isHaveBank whether a card with type "0" exists. Every error, non-success code
     * or parse exception stores false. A NOTCOMSTATE code, whether in an error or in the reply,
     * also clears the compliance flag.
     */
    private void getBankList() {
        String url = HttpUrl.getCardListUrl();
        new JsonBeanRequestEngine.Builder<>(this, url, HttpQueryCardListReqBean.class).setMethod(1).setReqEntity(null).create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpQueryCardListReqBean>(this, false) {
                    @Override
                    public void onError(VolleyError error) {
                        if (error != null) {
                            if (error instanceof OperationError) {
                                ((OperationError) error).getOperationInfo().getRspInf();
                                String errorCode = ((OperationError) error).getOperationInfo().getRspCd();
                                if (!TextUtils.isEmpty(errorCode) && errorCode.equalsIgnoreCase(HttpRspCd.NOTCOMSTATE)) {
                                    SPCache.manager(HomePageActivity.this).saveBoolean(Constant.isComplianceState, false);
                                }
                            } else {
                                // Errors that are not OperationError are shown to the user.
                                showErrorMsg(error, true);
                            }
                        }
                        // Runs for every error, including a null one, so a failed query never
                        // leaves isHaveBank true.
                        SPCache.manager(HomePageActivity.this).saveBoolean(Constant.isHaveBank, false);
                    }

                    @Override
                    public void onResponse(HttpQueryCardListReqBean response) {
                        try {
                            Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                            if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                                // The filtered list is only counted. For example, cards of types
                                // "0" and "1" give a size of 1 and store true, while only type "1"
                                // cards store false.
                                List<HttpQueryCardListReqBean.Data> datas = new ArrayList<>();
                                for (int i = 0; i < response.getResultList().size(); i++) {
                                    HttpQueryCardListReqBean.Data data = response.getResultList().get(i);
                                    if ("0".equals(data.getCardType())) {//借记卡
                                        datas.add(response.getResultList().get(i));
                                    }
                                }
                                if (datas.size() == 0) {
                                    SPCache.manager(HomePageActivity.this).saveBoolean(Constant.isHaveBank, false);
                                } else {
                                    SPCache.manager(HomePageActivity.this).saveBoolean(Constant.isHaveBank, true);
                                }
                            } else {
                                if (response.getRspCd().equalsIgnoreCase(HttpRspCd.NOTCOMSTATE)) {
                                    SPCache.manager(HomePageActivity.this).saveBoolean(Constant.isComplianceState, false);
                                }
                                SPCache.manager(HomePageActivity.this).saveBoolean(Constant.isHaveBank, false);
                            }
                        } catch (Exception e) {
                            Log.e("login parser data error", e.toString());
                            // This also covers a null result list: the NullPointerException lands
                            // here and the flag is stored as false.
                            SPCache.manager(HomePageActivity.this).saveBoolean(Constant.isHaveBank, false);
                        }
                    }
                });
    }

    /**
     * On success, hands the whole reply to BankManager. Errors and other codes leave whatever
     * BankManager already holds.
     */
    private void queryBankList() {
        final String url = HttpUrl.getBankListUrl();
        new JsonBeanRequestEngine.Builder<>(this, url, HttpQueryBankListReqBean.class).setMethod(1).setReqEntity(null).create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpQueryBankListReqBean>(this, false) {
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onResponse(HttpQueryBankListReqBean response) {
                        try {
                            Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                            if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                                BankManager.setHttpQueryBankListRReqBean(response);
                            }
                        } catch (Exception e) {
                            Log.e("login parser data error", e.toString());
                        }
                    }
                });
    }

    public void logout() {
        UserManager.logout(HomePageActivity.this, true, true);
    }

    /**
     * 设置DrawerLayout边缘宽度
     *
     * @param activity               上下文环境
     * @param drawerLayout           边缘控制的DrawerLayout
     * @param displayWidthPercentage 边缘宽度占屏幕宽度的百分比, 0-1
     */
    private void setDrawerLeftEdgeSize(Activity activity, DrawerLayout drawerLayout,
                                       float displayWidthPercentage) {
        // Reaches the drawer's private left dragger and its edge size by reflection. If either
        // field name does not exist in the DrawerLayout in use, the NoSuchFieldException is logged
        // and the default edge stays.
        if (activity == null || drawerLayout == null)
            return;
        try {
            // 找到 ViewDragHelper 并设置 Accessible 为true
            Field leftDraggerField = drawerLayout.getClass().getDeclaredField("mLeftDragger");
            leftDraggerField.setAccessible(true);
            ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField.get(drawerLayout);

            // 找到 edgeSizeField 并设置 Accessible 为true
            Field edgeSizeField = leftDragger.getClass().getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            int edgeSize = edgeSizeField.getInt(leftDragger);

            // 设置新的边缘大小
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Math.max means the edge can only grow, never shrink. For example, a 40 px default on
            // a 720 px wide screen at 0.2 becomes max(40, 144) = 144.
            edgeSizeField.setInt(leftDragger, Math.max(edgeSize, (int) (dm.widthPixels * displayWidthPercentage)));
        } catch (NoSuchFieldException e) {
            Log.e("NoSuchFieldException", e.getMessage().toString());
        } catch (IllegalArgumentException e) {
            Log.e("IllegalArgument", e.getMessage().toString());
        } catch (IllegalAccessException e) {
            Log.e("IllegalAccessException", e.getMessage().toString());
        }
    }

    /**
     * Returns false when the drawer view is not bound yet, instead of throwing.
     */
    public boolean drawerIsOpen() {
        return drawerLayout != null ? drawerLayout.isDrawerOpen(leftDrawer) : false;
    }


}
