/*
 * Signs a user in with a phone number and a one-time code sent either by SMS or by voice call.
 * Text watchers on the two inputs enable the send views and swap the field icons. onClick routes
 * taps from the listener-bound views, and each network action posts a JSON bean through
 * JsonBeanRequestEngine while a progress dialog shows. A successful login stores tokens and a user
 * record through SPCache and UserManager and then opens HPActivity. The register and agreement
 * taps open JsWebViewActivity with path, title and pathType extras.
 */
package com.soltelor.ljy.astmct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.HttpGetSmsCodeReqBean;
import com.soltelor.ljy.astmct.bean.HttpLoginRspBean;
import com.soltelor.ljy.astmct.bean.HttpLoginRsqBean;
import com.soltelor.ljy.astmct.bean.VerifyCodeType;
import com.soltelor.ljy.astmct.common.AppKey;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.js.JsManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.ToastUtils;
import com.soltelor.ljy.frame.view.SmsCodeTextView;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    @ID(R.id.login_mobile_edt)
    private EditText mobileEdt;
    @ID(R.id.login_smscode_edt)
    private EditText smsCodeEdt;
    /**
     * Every view bound with isBindListener = true has a case in onClick below.
     */
    @ID(value = R.id.login_agreement_txt, isBindListener = true)
    private TextView agreementTxt;
    @ID(value = R.id.login_sendcode_txt, isBindListener = true)
    private SmsCodeTextView sendCodeTxt;
    @ID(value = R.id.login_submit_btn, isBindListener = true)
    private Button submitBtn;
    @ID(value = R.id.login_register_btn, isBindListener = true)
    Button mRegisterButton;
    @ID(value = R.id.login_voice_smscode_txt, isBindListener = true)
    private TextView voiceSmsCodeTxt;//语音验证码
    @ID(value = R.id.login_sendVoicecode_txt, isBindListener = true)
    private SmsCodeTextView voiceCodeTxt;//发送语音验证码
    @ID(R.id.icon_user)
    private ImageView icon_user;
    @ID(R.id.iv_login_code_icon)
    private ImageView iv_login_code_icon;

    /**
     * True while the SMS send view is the one in use; only voiceSmsCode flips it.
     */
    private boolean isSMSCode = true;

    /**
     * Attaches the watchers after super.event(), so they fire on every edit of the two fields from
     * then on.
     */
    @Override
    protected void event() {
        super.event();
        TextWatcher smsTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Reads the mobile field directly instead of s, since this watcher is attached only to
            // mobileEdt.
            @Override
            public void afterTextChanged(Editable s) {

                String mobiletext = mobileEdt.getText().toString();

                // Under 11 characters both send views are disabled and get the disabled color; 11
                // or more enables them, so a 12-character entry enables them too, while login()
                // requires exactly 11.
                if(!StringUtil.isNotEmpty(mobiletext)||mobiletext.length()<11){
                    sendCodeTxt.setEnabled(false);
                    voiceCodeTxt.setEnabled(false);
                    sendCodeTxt.setTextColor(0xffd9d9d9);
                    voiceCodeTxt.setTextColor(0xffd9d9d9);
                }else{
                    // Both views are re-enabled only when sendCodeTxt.isSendSmsCode() is false.
                    // The voice view follows the SMS view's check, and when that check is true the
                    // previous state is kept.
                    if (!sendCodeTxt.isSendSmsCode()) {
                        sendCodeTxt.setEnabled(true);
                        voiceCodeTxt.setEnabled(true);
                        sendCodeTxt.setTextColor(0xffff7114);
                        voiceCodeTxt.setTextColor(0xffff7114);
                    }
                }

                // The user icon depends only on emptiness, not on length, so one typed digit
                // already switches it.
                String str = mobileEdt.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    icon_user.setImageResource(R.mipmap.login_user_icon_1);
                } else {
                    icon_user.setImageResource(R.mipmap.login_user_icon_2);
                }
            }
        };


        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              // Same emptiness rule for the code field's icon.
              String str = smsCodeEdt.getText().toString();
              if (TextUtils.isEmpty(str)) {
                  iv_login_code_icon.setImageResource(R.mipmap.login_pass_icon_1);
              } else {
                  iv_login_code_icon.setImageResource(R.mipmap.login_pass_icon_2);
              }
            }
        };


        smsCodeEdt.addTextChangedListener(textWatcher);
        mobileEdt.addTextChangedListener(smsTextWatcher);
    }

    /**
     * The hooks keep sendCodeTxt unclickable from smsCodeStart to smsCodeEnd, so repeat taps are
     * ignored in that span; voiceCodeTxt gets no such hook.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendCodeTxt.setSmsCodeImp(new SmsCodeTextView.SmsCodeImp() {

            @Override
            public void smsCodeStart() {
                sendCodeTxt.setClickable(false);
            }

            @Override
            public void smsCodeEnd() {
                sendCodeTxt.setClickable(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_sendcode_txt:
                // The empty check below runs only after isMobileNumber has accepted the text, and
                // this branch returns without the break used elsewhere.
                if (!MathUtil.isMobileNumber(mobileEdt.getText().toString())) {
                    ToastUtils.showMessage(this, "请输入正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(mobileEdt.getText().toString())) {
                    ToastUtils.showMessage(this, "请输入手机号码");
                    break;
                }
                sendSmsCode();
                break;
            // No number check here; the view is only enabled by the mobile watcher once 11 or more
            // characters are present.
            case R.id.login_sendVoicecode_txt:
                sendVoiceCode();
                break;
            case R.id.login_submit_btn:
                login();
                break;
            case R.id.login_register_btn:
                // Remote page with pathType URL, unlike agreement(), which uses an assets path.
                Intent intent = new Intent(this, JsWebViewActivity.class);
                intent.putExtra("path", "http://www.merchant-portal.example/dzgzm");
                intent.putExtra("title", "招募大掌柜");
                intent.putExtra("pathType", JsManager.JsPathTypeEnum.JS_PATH_TYPE_URL.toString());
                startActivity(intent);
                break;
            case R.id.login_voice_smscode_txt:
                voiceSmsCode();
                break;
            case R.id.login_agreement_txt:
                agreement();
                break;
        }
    }

    /**
     * Same flow as sendSmsCode but posts to the voice URL, runs voiceCodeTxt's countdown and shows
     * the call-specific success toast.
     */
    private void sendVoiceCode() {
        // The countdown starts before the request is sent and is not stopped on failure or error.
        voiceCodeTxt.startLoop();
        HttpGetSmsCodeReqBean httpGetSmsCodeReqBean = new HttpGetSmsCodeReqBean();
        httpGetSmsCodeReqBean.setPhone(mobileEdt.getText().toString());
        httpGetSmsCodeReqBean.setVerifyCodeType(VerifyCodeType.LOGIN.toString());

        // Dismissed in both callbacks; on a Volley error the dialog closes but no toast is shown.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "发送中");
        progressDialogUtil.show();

        String url = HttpUrl.getVoiceUrl();

        JsonBeanRequestEngine requestEngine = new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class).
                setMethod(Request.Method.POST)
                .setReqEntity(httpGetSmsCodeReqBean)
                .create();

        requestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this) {
            @Override
            public void onResponse(HttpCommonRspBean response) {
                try {
                    Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());

                    progressDialogUtil.dismiss();

                    // A null rspCd throws here and lands in the catch, which shows the generic
                    // failure toast. Any non-success code shows the server's rspInf when present.
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {// 请求成功
                        LoginActivity.this.showShortToast("语音验证已启用，请注意接听电话");
                    } else {
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            showShortToast(response.getRspInf());
                        } else {
                            showShortToast("验证码发送失败");
                        }
                    }

                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                    showShortToast("验证码发送失败");
                }
            }

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }
        });
    }

    /**
     * Asks the server to send a LOGIN-type code by SMS to the number now in the field, then
     * reports the result in a toast.
     */
    private void sendSmsCode() {
        sendCodeTxt.startLoop();
        HttpGetSmsCodeReqBean httpGetSmsCodeReqBean = new HttpGetSmsCodeReqBean();
        httpGetSmsCodeReqBean.setPhone(mobileEdt.getText().toString());
        httpGetSmsCodeReqBean.setVerifyCodeType(VerifyCodeType.LOGIN.toString());

        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "发送中");
        progressDialogUtil.show();

        String url = HttpUrl.getSmsUrl();

        JsonBeanRequestEngine requestEngine = new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class).
                setMethod(Request.Method.POST)
                .setReqEntity(httpGetSmsCodeReqBean)
                .create();

        // Response handling matches sendVoiceCode: dismiss the dialog, toast success on a matching
        // code, otherwise the server text or a generic failure.
        requestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this) {
            @Override
            public void onResponse(HttpCommonRspBean response) {
                try {
                    Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());

                    progressDialogUtil.dismiss();

                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {// 请求成功
                        LoginActivity.this.showShortToast("验证码发送成功");
                    } else {
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            showShortToast(response.getRspInf());
                        } else {
                            showShortToast("验证码发送失败");
                        }
                    }

                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                    showShortToast("验证码发送失败");
                }
            }

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }
        });
    }

    /**
     * Validates the inputs locally, then posts phone, code and the stored community id; only a
     * full success changes stored state or leaves this screen.
     */
    private void login() {
        // The phone must be non-empty and exactly 11 characters, for example 13800138000; any
        // other length stops here with a toast.
        if (StringUtil.isEmpty(mobileEdt.getText().toString()) || mobileEdt.getText().toString().length() != 11) {
            showShortToast("请输入正确的电话");
            return;
        }

        // The same field holds either an SMS or a voice code, since both modes share smsCodeEdt
        // and the same request.
        if (MyUtils.isEmpty(smsCodeEdt.getText().toString())) {
            showShortToast("请输入验证码");

        } else {
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "登录中");
            progressDialogUtil.show();

            HttpLoginRsqBean httpLoginBean = new HttpLoginRsqBean();
            httpLoginBean.setPhone(mobileEdt.getText().toString());
            httpLoginBean.setVerifyCode(smsCodeEdt.getText().toString());
            // Taken from SPCache under AppKey.COMMUNITY_ID; this screen does not write it.
            httpLoginBean.setCommunityId(SPCache.manager(this).get(AppKey.COMMUNITY_ID));

            String url = HttpUrl.getLoginUrl();

            JsonBeanRequestEngine requestEngine = new JsonBeanRequestEngine.Builder<>(this, url, HttpLoginRspBean.class).
                    setMethod(Request.Method.POST)
                    .setReqEntity(httpLoginBean)
                    .create();

            requestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpLoginRspBean>(this) {
                @Override
                public void onResponse(HttpLoginRspBean response) {
                    try {
                        Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());

                        progressDialogUtil.dismiss();
                        // Success needs both the SUCCESS code and isSucceed(); either alone falls
                        // to the else branch and shows rspInf or a generic failure.
                        if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS) && response.isSucceed()) {// 请求成功
                            
                            // 没有签约的替身商服为助手角色
                            if(TextUtils.equals(response.getRoleType(),"Assistant")){
                                // An Assistant role stops here: no tokens or user data are saved
                                // and the screen stays open.
                                showLongToast("您的手机号暂未开通半径商服");
                            }else{//储存信息
                                // Four tokens are saved under fixed string keys before the user
                                // object is built, so they are written even if a later step
                                // throws.
                                SPCache.manager(LoginActivity.this).save("USER_OPEN_ID", response.getUserOpenId());
                                SPCache.manager(LoginActivity.this).save("USER_TOKEN", response.getUserToken());
                                SPCache.manager(LoginActivity.this).save("TOKEN", response.getOldAccessToken());
                                SPCache.manager(LoginActivity.this).save("SESSION_TOKEN", response.getSessionToken());

                                // Copies top-level response fields into getUserInfo(); both
                                // astName and realName come from getAstName().
                                response.getUserInfo().setAstName(response.getAstName());
                                response.getUserInfo().setRealName(response.getAstName());
                                response.getUserInfo().setStaffId(response.getStaffId());
                                response.getUserInfo().setRoleType(response.getRoleType());
                                response.getUserInfo().setIdNo(response.getIdNo());

                                response.getUserInfo().setMerchantId(response.getMerchantId());
                                response.getUserInfo().setMerchantName(response.getMerchantName());
                                response.getUserInfo().setMerchantImage(response.getMerchantImage());
                                response.getUserInfo().setMerchantType(response.getMerchantType());
                                response.getUserInfo().setMerchants(response.getMerchants());

                                // Two or more merchants give MULTIPLE_MERCHANT with no merchant
                                // chosen; exactly one gives SINGLE_MERCHANT holding that merchant.
                                // For example, a list of size 2 takes the first branch.
                                if(response.getMerchants()!=null&&!response.getMerchants().isEmpty()){
                                    if (response.getMerchants().size() > 1) {
                                        UserManager.User.UserControl userControl = new UserManager.User.UserControl();
                                        userControl.setMerchant(null);
                                        userControl.setUserControlState(UserManager.User.UserControl.UserControlState.MULTIPLE_MERCHANT);
                                        response.getUserInfo().setUserControl(userControl);
                                    } else {
                                        UserManager.User.UserControl userControl = new UserManager.User.UserControl();
                                        userControl.setMerchant(response.getMerchants().get(0));
                                        userControl.setUserControlState(UserManager.User.UserControl.UserControlState.SINGLE_MERCHANT);
                                        response.getUserInfo().setUserControl(userControl);
                                    }
                                }else{// 没有签约的替身商服为助手角色
                                    // With a null or empty merchant list, this replaces the
                                    // roleType set above with the Assistant enum name, and no
                                    // UserControl is attached.
                                    response.getUserInfo().setRoleType(UserManager.AssistantUserRoleType.Assistant.toString());
                                }

                                // Stored as received; the working flag below is true only for
                                // exactly "Y", so "y" or null gives false.
                                SPCache.manager(LoginActivity.this).save(AppKey.CODEPAYMENT_ENABLE, response.getCodePaymentEnable());
                                response.getUserInfo().setWorking("Y".equals(response.getIsWorking()));

                                // Runs after every setter above, so the saved record includes the
                                // merchant control and working flag.
                                UserManager.saveUser(LoginActivity.this, response.getUserInfo());

                                // An empty merchantId skips this, leaving any MC_ID saved earlier
                                // unchanged.
                                if (StringUtil.isNotEmpty(response.getMerchantId())) {
                                    // The id is stored with a "B" prefix; merchantId 1024 is saved
                                    // as B1024.
                                    SPCache.manager(getApplicationContext()).save("MC_ID", "B" + response.getMerchantId());
                                    Log.i(TAG, "merchantsId: " + response.getMerchantId());
                                }

                                showShortToast("登录成功");

                                // Home is opened first and the login screen is finished after the
                                // navigation is started.
                                openActivity(HPActivity.class);
                                finishBase();

                            }
                        } else {
                            if (StringUtil.isNotEmpty(response.getRspInf())) {
                                showShortToast(response.getRspInf());
                            } else {
                                showShortToast("登录失败");
                            }
                        }

                    } catch (Exception e) {
                        // Any exception in the success path, for example a null getUserInfo(),
                        // ends here with a failure toast; save calls made before it are not
                        // undone.
                        Log.e("login parser data error", e.toString());
                        showShortToast("登录失败");
                    }
                }

                // Errors only close the dialog, leaving the inputs as they were for another
                // attempt.
                @Override
                public void onError(VolleyError error) {
                    progressDialogUtil.dismiss();
                }
            });
        }
    }

    private void voiceSmsCode() {
        // Flips first, so the branch shows the mode being switched to; only one send view is
        // visible in either mode.
        isSMSCode = !isSMSCode;
        if (isSMSCode) {// 短信验证码
            voiceSmsCodeTxt.setText("收不到短信? 使用语音验证码");
            voiceCodeTxt.setVisibility(View.GONE);
            sendCodeTxt.setVisibility(View.VISIBLE);
            smsCodeEdt.setHint("请输入短信验证码");
        } else {// 语音验证码
            voiceSmsCodeTxt.setText("返回使用短信验证码");
            voiceCodeTxt.setVisibility(View.VISIBLE);
            sendCodeTxt.setVisibility(View.GONE);
            smsCodeEdt.setHint("请输入语音验证码");
        }
    }

    /**
     * Opens the agreement page from an assets path, with pathType ASSETS telling JsWebViewActivity
     * how to read it.
     */
    private void agreement() {
        Intent intent = new Intent(this, JsWebViewActivity.class);
        intent.putExtra("path", "radAst-tenant/radielperAgree.html");
        intent.putExtra("title", "商服协议");
        intent.putExtra("pathType", JsManager.JsPathTypeEnum.JS_PATH_TYPE_ASSETS.toString());
        startActivity(intent);
    }

    /**
     * Only adds a log line after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("TEST", "DESTROY");
    }

    /**
     * Only adds a log line after the base resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TEST", "RESUME");
    }
}
