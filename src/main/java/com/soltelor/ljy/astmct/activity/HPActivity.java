/*
 * Home screen that chooses its content fragment from the saved user's role. Shop owners get the
 * merchant detail fragment. Every other role gets the assistant detail fragment, plus wallet and
 * service-area requests whose results are stored as SPCache flags. During layout it also asks for
 * storage write permission, registers a handler that passes push messages to the top activity,
 * sends a keep-alive request, and uploads client info, whose reply may open an update dialog.
 * Fragments are created lazily and cached in fields. While alive, the activity stays on the
 * default EventBus and passes Merchant events to the cached merchant fragment.
 */
package com.soltelor.ljy.astmct.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.ast.HttpAstAreaListRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpAstAvgCommentRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpAstWalletRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpMultiPageReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpQueryBankListReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpQueryUserRspBean;
import com.soltelor.ljy.astmct.bean.client.MAPICheckVersion;
import com.soltelor.ljy.astmct.bean.client.MAPIClientInfo;
import com.soltelor.ljy.astmct.bean.client.StyleAlertDialog;
import com.soltelor.ljy.astmct.common.BankManager;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.common.UserManager.User;
import com.soltelor.ljy.astmct.common.downloadUtils.ApkService;
import com.soltelor.ljy.astmct.fragment.ast.AstDetailFragment;
import com.soltelor.ljy.astmct.fragment.mc.McDetailFragment;
import com.soltelor.ljy.astmct.jpush.common.JpushMessage;
import com.soltelor.ljy.astmct.request.HttpFactory;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.Constance;
import com.soltelor.ljy.astmct.util.Constant;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.ActivityManager;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;
import com.soltelor.ljy.frame.permission.utils.PermissionUtils;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.List;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.activity_hp)
public class HPActivity extends BaseActivity {
    private static final String TAG = "HPActivity";

    /**
     * Tab for the merchant view; its clicks reach onClick because isBindListener is true.
     */
    @ID(value = R.id.hp_select_business_ly, isBindListener = true)
    private LinearLayout selectBusinessLy;
    @ID(R.id.hp_select_business_icon_img)
    private ImageView selectBusinessIconImg;
    @ID(R.id.hp_select_business_desc_txt)
    private TextView selectBusinessDescTxt;

    /**
     * Tab for the assistant view, wired to onClick in the same way.
     */
    @ID(value = R.id.hp_select_help_ly, isBindListener = true)
    private LinearLayout selectHelpLy;
    @ID(R.id.hp_select_help_icon_img)
    private ImageView selectHelpIconImg;
    @ID(R.id.hp_select_help_desc_txt)
    private TextView selectHelpDescTxt;
    /**
     * Every branch of setRole sets this to GONE, so the two tabs inside it are not visible.
     */
    @ID(R.id.hp_bottom_bar_ly)
    private LinearLayout bottomBarLy;

    @ID(R.id.hp_contain_fl)
    private FrameLayout containFl;

    /**
     * Built on first use by getMcDetailFragment. It is also the target of EventBus merchant
     * updates, which are dropped while it is still null.
     */
    private McDetailFragment mcDetailFragment;
    private AstDetailFragment astDetailFragment;

    /**
     * Preferences holding the chosen merchantId. It is opened in layout() and read by
     * getMcDetailFragment, so it must be set before any fragment switch.
     */
    SharedPreferences sharedPreferences;



    @Override
    protected void layout() {
        super.layout();
        // This has to come before setRole, which can reach getMcDetailFragment and read merchantId
        // from these preferences.
        sharedPreferences = getSharedPreferences("sf", Context.MODE_APPEND);
        setRole();


        requestWritePermission();
        registMessage();
        HttpFactory.submitKeepLiveRequest(this,false);
        // The reply arrives asynchronously and may open the update dialog after the screen is
        // already shown.
        uploadMAPIClientInfo();

    }
    /**
     * Posts with no body. On a success code it copies the returned name and ID number into the
     * stored User and saves it back. Errors and other codes leave the stored user unchanged.
     */
    private void queryUserInfo() {
        String httpsUrl = HttpUrl.getQueryUserInfoUrl();
        new JsonBeanRequestEngine.Builder<HttpQueryUserRspBean>(this, httpsUrl, HttpQueryUserRspBean.class).setMethod(Request.Method.POST)
                .setReqEntity(null)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpQueryUserRspBean>(this,false) {
                    @Override
                    public void onError(VolleyError error) {

                    }
                    @Override
                    public void onResponse(HttpQueryUserRspBean response) {
                        // A null response code throws inside this try and is only logged, just
                        // like a parse problem.
                        try {
                            if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)){
                                User user = UserManager.getUser(HPActivity.this);
                                user.setRealName(response.getAstName());
                                user.setIdNo(response.getIdNo());

                                UserManager.saveUser(HPActivity.this, user);
                            }
                        }catch (Exception e) {
                            Log.e("parser data error",e.toString());
                        }
                    }
                });
    }
    /**
     * Follows the same pattern as the user query, but stores the average score, total orders and
     * average star, then broadcasts "refreshAstScore" through MessageManager.
     */
    private void getQryAvgComment() {
        String httpsUrl = HttpUrl.getQryAvgCommentUrl();
        new JsonBeanRequestEngine.Builder<HttpAstAvgCommentRspBean>(this, httpsUrl, HttpAstAvgCommentRspBean.class).setMethod(Request.Method.POST)
                .setReqEntity(null)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpAstAvgCommentRspBean>(this,false) {
                    @Override
                    public void onError(VolleyError error) {

                    }
                    @Override
                    public void onResponse(HttpAstAvgCommentRspBean response) {
                        try {
                            Log.i(TAG, "onResponse: "+response.getRspCd()+":"+response.getRspInf());
                            if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)){
                                User user = UserManager.getUser(HPActivity.this);
                                user.setCurAvgScore(response.getCurAvgScore());
                                user.setTotalOrder(response.getTotalOrder());
                                user.setCurAvgStar(response.getCurAvgStar());
                                UserManager.saveUser(HPActivity.this, user);
                                // The broadcast is sent after saveUser so that any listener
                                // reloading the User sees the new values.
                                MessageManager.manager().sendMessageCommon("refreshAstScore");
                            }
                        }catch (Exception e) {
                            Log.e("parser data error",e.toString());
                        }
                    }
                });
    }
    /**
     * Builds a MAPIClientInfo from the installed package's version name and code, the cached open
     * ID, OS fields and the app name. It posts this and inspects the raw JSON reply for an
     * appRelease object describing a newer version.
     */
    private void uploadMAPIClientInfo(){
        try {
            PackageManager pm = getPackageManager();
            // A NameNotFoundException, or any other failure while building the request, is only
            // printed, and then no client info is sent.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            MAPIClientInfo clientInfo = new MAPIClientInfo();
            clientInfo.userOpenId = SPCache.manager(this).get("USER_OPEN_ID");
            clientInfo.clientVersion = pi.versionName;
            // The version code is sent as text; for example, code 2540 becomes "2540".
            clientInfo.versionCode = pi.versionCode+"";
            clientInfo.clientOSName = "ANDROID";
            clientInfo.clientOSVersion = Constance.OS_VERSION;
            clientInfo.clientName = getResources().getString(R.string.app_name);
            clientInfo.channel = "";

            new JsonBeanRequestEngine.Builder<String>(this, HttpUrl.upLoadMAPIClientInfo(), String.class).setReqEntity(clientInfo).create().asyncRequest(new IJsonBeanListenerImpl<String>(this) {
                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public void onResponse(String response) {
                    try {


                        // The reply is parsed as plain JSON first because only its optional
                        // appRelease member matters. When that member is absent, nothing further
                        // happens.
                        JSONObject object = new JSONObject(response);
                        if (object.has("appRelease")){
                            Gson gson = new GsonBuilder().generateNonExecutableJson().create();
                            MAPICheckVersion version = gson.fromJson(object.getJSONObject("appRelease").toString(), new TypeToken<MAPICheckVersion>(){
                            }.getType());
                            // The dialog opens only when the update, version and active-remind
                            // flags are all 1. For example, 1, 1 and 0 shows nothing. A
                            // forceUpdate of 1 makes the dialog impossible to dismiss.
                            if (version.getUpdateEnableStatus() == 1 && version.getVersionEnableStatus()==1 && version.getActiveRemind() == 1){
                                showUpdateDialog(HPActivity.this,version.getReleaseNote(),"发现新版本 "+version.getAppVersion(),version.getDownloadUrl(),version.getPackageName(),version.getForceUpdate() == 1 ?true : false);
                            }
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: ",e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept so that a call made while a dialog is already showing does nothing, instead of stacking
     * a second dialog.
     */
    private StyleAlertDialog updateDialog;

    /**
     * A new dialog is built only when none exists or the previous one is no longer showing. Back
     * presses and outside touches never cancel it. When isForcedUpdata is true there is no cancel
     * button, and the update button starts the download without closing the dialog, so the user
     * cannot get past it.
     */
    public void showUpdateDialog(Context context, String msg, String title, final String url, final String apkName, final boolean isForcedUpdata) {
        if (updateDialog == null || !updateDialog.isShowing()) {
            updateDialog = new StyleAlertDialog(context, R.style.MyDialog);
            updateDialog.setTitleMsg(title);
            updateDialog.setCancelable(false);

            updateDialog.setContent(msg);
            updateDialog.setPositiveButton("更新", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The download is handed to ApkService with the URL and package name passed in
                    // from the server reply.
                    ApkService.download(view.getContext(), url, apkName);
                    if (!isForcedUpdata) {
                        updateDialog.dismiss();
                    }
                }
            });
            if (!isForcedUpdata) {
                updateDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateDialog.dismiss();
                    }
                });
            }
            updateDialog.show();
        }
    }
    /**
     * PermissionUtils is asked only when WRITE_EXTERNAL_STORAGE is not yet granted; the result is
     * not handled in this class.
     */
    private void requestWritePermission(){
        int hasPermission= ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission!= PackageManager.PERMISSION_GRANTED){
            PermissionUtils.getWritePerssion(this,"读写权限");
        }
    }

    /**
     * Registers a "pushDialog" handler on MessageManager. It expects a JpushMessage as its first
     * argument and lets that message act on the topmost activity from ActivityManager. With no
     * activity on the stack, the message is dropped.
     */
    private void registMessage() {
        MessageManager.manager().registMessage("pushDialog", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... os) {
                JpushMessage pushMessage = (JpushMessage) os[0];
                Activity activity = ActivityManager.shareInstance().peek();
                if (activity!=null){
                    pushMessage.extendOperation(activity);
                }
            }
        }));
    }
    /**
     * On a success code the whole bank list response is stored in BankManager; errors and other
     * codes are ignored.
     */
    private void queryBankList(){
        String httpsUrl = HttpUrl.getBankListUrl();
        new JsonBeanRequestEngine.Builder<HttpQueryBankListReqBean>(this, httpsUrl, HttpQueryBankListReqBean.class).setMethod(Request.Method.POST)
                .setReqEntity(null)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpQueryBankListReqBean>(this,false) {
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onResponse(HttpQueryBankListReqBean response) {
                        try {
                            if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)){
                                BankManager.setHttpQueryBankListRReqBean(response);
                            }
                        }catch (Exception e) {
                            Log.e("login parser data error",e.toString());
                        }
                    }
                });
    }
    /**
     * Derives the isHaveBankMes flag. It is true only for a success code with a non-empty capital
     * org name. A failure code, an empty name, or an OperationError carrying a non-empty message
     * all store false. Any other error leaves the previous flag as it was.
     */
    private void getWalletMessage() {
        String httpsUrl = HttpUrl.getUserWdcUrl();
        new JsonBeanRequestEngine.Builder<HttpAstWalletRspBean>(this, httpsUrl, HttpAstWalletRspBean.class).setMethod(Request.Method.POST)
                .setReqEntity(null)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpAstWalletRspBean>(this,false) {
                    @Override
                    public void onError(VolleyError error) {
                        if (error!=null && error instanceof OperationError){
                            String msg = ((OperationError) error).getOperationInfo().getRspInf();
                            if (StringUtil.isNotEmpty(msg)){
                                SPCache.manager(HPActivity.this).saveBoolean(Constant.isHaveBankMes,false);
                            }
                        }
                    }

                    @Override
                    public void onResponse(HttpAstWalletRspBean response) {
                        try {
                            if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)){
                                if (MyUtils.isEmpty(response.getCapCorgName())){
                                    SPCache.manager(HPActivity.this).saveBoolean(Constant.isHaveBankMes,false);
                                }else {
                                    SPCache.manager(HPActivity.this).saveBoolean(Constant.isHaveBankMes,true);
                                }
                            }else {
                                SPCache.manager(HPActivity.this).saveBoolean(Constant.isHaveBankMes,false);
                            }
                        }catch (Exception e){
                            Log.e("parser data error",e.toString());
                        }
                    }
                });
    }

    /**
     * Requests the first page, page 0 with size 10, of the assistant's service areas. The flag is
     * set from those entries only.
     */
    private void getAstAreaList() {
        HttpMultiPageReqBean httpMultiPageReqBean = new HttpMultiPageReqBean();
        httpMultiPageReqBean.setPageNum(0);
        httpMultiPageReqBean.setPageSizeEnum(10);
        String httpsUrl = HttpUrl.getQueryAstAreaListUrl();
        new JsonBeanRequestEngine.Builder<HttpAstAreaListRspBean>(this, httpsUrl, HttpAstAreaListRspBean.class).setMethod(Request.Method.POST)
                .setReqEntity(httpMultiPageReqBean)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpAstAreaListRspBean>(this) {
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onResponse(HttpAstAreaListRspBean response) {
                        try {
                            if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)){
                                // The flag is reset to false before scanning so an earlier true
                                // cannot linger. For example, audit statuses [0, 2, 1] set it to
                                // true at the third entry and stop, while [0, 2] leave it false. A
                                // failed request leaves the flag untouched.
                                SPCache.manager(HPActivity.this).saveBoolean(Constant.isHaveServiceArea,false);
                                if (response.getPageInfo().getList().size() > 0){
                                    for (int i = 0; i < response.getPageInfo().getList().size(); i++) {
                                        if (1 == ((HttpAstAreaListRspBean.Data) response.getPageInfo().getList().get(i)).getAuditStatus()){
                                            SPCache.manager(HPActivity.this).saveBoolean(Constant.isHaveServiceArea,true);
                                            break;
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            Log.e("parser data error",e.toString());
                        }
                    }
                });
    }

    /**
     * Reads the role type from the saved User. "ShopOwner" and "ShopOwnerAndAssistant" show the
     * merchant fragment. Any other value shows the assistant fragment, sets isComplianceState to
     * true, and starts the wallet and service-area requests.
     */
    private void setRole() {

        User user = UserManager.getUser(this);
        switch (user.getRoleType()) {
            case "ShopOwner":
                bottomBarLy.setVisibility(View.GONE);
                // selectRoleShow never reads isBar, so both owner branches end up placing the same
                // fragment.
                selectRoleShow(0, false);
                break;
            case "ShopOwnerAndAssistant":
                bottomBarLy.setVisibility(View.GONE);
                selectRoleShow(0, true);
                break;
            default:
                bottomBarLy.setVisibility(View.GONE);
                selectRoleShow(1, false);
                SPCache.manager(this).saveBoolean(Constant.isComplianceState, true);
                getWalletMessage();
                getAstAreaList();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Tab taps reuse the cached fragments, so switching back restores the same instances.
        switch (v.getId()) {
            case R.id.hp_select_business_ly:
                selectRoleShow(0, true);
                break;
            case R.id.hp_select_help_ly:
                selectRoleShow(1, true);
                break;
        }
    }

    /**
     * A state of 0 puts the merchant fragment into hp_contain_fl, and 1 puts the assistant
     * fragment there. Both use replace, which removes whatever fragment was there before. Any
     * other state changes nothing.
     */
    private void selectRoleShow(int state, boolean isBar) {
        // Tab highlighting is switched off; the bottom bar stays hidden
        if (false) {
            selectBusinessIconImg.setImageResource(R.mipmap.home_tabbar_icon1_2);
            selectBusinessDescTxt.setTextColor(0xff929292);
            selectHelpIconImg.setImageResource(R.mipmap.home_tabbar_icon2_2);
            selectHelpDescTxt.setTextColor(0xff929292);

            switch (state) {
                case 0:
                    selectBusinessIconImg.setImageResource(R.mipmap.home_tabbar_icon1_1);
                    selectBusinessDescTxt.setTextColor(0xffff7114);
                    break;
                case 1:
                    selectHelpIconImg.setImageResource(R.mipmap.home_tabbar_icon2_1);
                    selectHelpDescTxt.setTextColor(0xffff7114);
                    break;
            }
        }

        switch (state) {
            case 0:
                FragmentManager fm = this.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.hp_contain_fl, getMcDetailFragment());
                // FragmentTransaction.commit is asynchronous, so the swap is applied on a later
                // pass of the main thread.
                ft.commit();
                break;
            case 1:
                FragmentManager fm1 = this.getSupportFragmentManager();
                FragmentTransaction ft1 = fm1.beginTransaction();
                ft1.replace(R.id.hp_contain_fl, getAstDetailFragment());
                ft1.commit();
                break;
        }
    }

    /**
     * Creates the merchant fragment once. It looks for the merchant whose ID matches the saved
     * merchantId, and because the loop does not break, the last match wins. If nothing is saved or
     * nothing matches, it falls back to the first merchant and saves that ID, so later launches
     * pick the same one. The user must have at least one merchant, because get(0) throws on an
     * empty list.
     */
    private McDetailFragment getMcDetailFragment() {
        if (mcDetailFragment == null) {
            User.Merchant merchant = null;
            String merchantId = sharedPreferences.getString("merchantId", "");
            if (!TextUtils.isEmpty(merchantId)) {
                for (int i = 0; i < UserManager.getUser(this).getMerchants().size(); i++) {
                    if (merchantId.equals(((User.Merchant) UserManager.getUser(this).getMerchants().get(i)).getMerchantId())) {
                        merchant = (User.Merchant) UserManager.getUser(this).getMerchants().get(i);
                    }
                }
            }

            if (merchant == null) {
                List<User.Merchant> merchants = UserManager.getUser(this).getMerchants();
                merchant = merchants.get(0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("merchantId", merchant.getMerchantId());
                // SharedPreferences.commit writes synchronously, so the ID is stored before the
                // fragment is created.
                editor.commit();
            }
            mcDetailFragment = McDetailFragment.newInstance(merchant);
        }
        return mcDetailFragment;
    }

    /**
     * Created once with no arguments, because unlike the merchant fragment it needs no merchant
     * chosen up front.
     */
    private AstDetailFragment getAstDetailFragment() {
        if (astDetailFragment == null) {
            astDetailFragment = new AstDetailFragment();
        }
        return astDetailFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits updateMerchant to this activity's
        // lifetime, and the bus keeps no reference to it afterwards.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Delivered on the main thread because the fragment updates views. An event that arrives
     * before the merchant fragment exists is dropped. A later getMcDetailFragment call picks the
     * merchant from the saved merchantId instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMerchant(User.Merchant merchant) {
        if (mcDetailFragment != null) {
            mcDetailFragment.updateMerchant(merchant);
        }
    }
}
