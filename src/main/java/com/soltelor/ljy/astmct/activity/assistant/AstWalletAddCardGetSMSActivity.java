/*
 * Runs the SMS-verification step of binding a withdrawal bank card. On start it either shows a
 * masked-phone notice for a card bean passed in the intent or asks the server for a new code. It
 * then posts the typed code with the SMS journal number to the bind endpoint. The journal number
 * comes from the intent or from the SMS response and is kept in smsJrnNo until submit. A
 * successful bind sets two cached flags, opens AstWalletBankDetailActivity and clears the "bank"
 * flow, and the screen stays in AstWalletAddCardNoActivity's shared activity list while it is
 * alive.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpApplyWdcCardSmsRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpBindCardCheckRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpBindWdcCardReqBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.Constant;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.ActivityManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;

/**
 * 介绍:绑卡短信验证
 */

public class AstWalletAddCardGetSMSActivity extends AppCompatActivity {
    private String TAG = "AstWalletAddCardGetSMSActivity";
    private Toolbar toolbar;
    private TextView save;
    private EditText codeEdt;//验证码edt
    //接口需要填的入参
    private String smsJrnNo;  //申请口令流水
    //绑卡信息
    private HttpBindCardCheckRspBean addBankBean;
    /**
     * Mobile number taken from addBankBean; it stays null when no bean was passed, and then the
     * SMS success toast falls back to a generic message.
     */
    private String mobilePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd_getvfcode);
        // Registers this screen in the shared flow list. That list is created in
        // AstWalletAddCardNoActivity.onCreate, so registration is skipped when that screen has not
        // been created in this process.
        if (AstWalletAddCardNoActivity.addBankCardList != null) {
            AstWalletAddCardNoActivity.addBankCardList.add(this);
        }
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        codeEdt = (EditText) findViewById(R.id.code_edt);
        toolbar.setTitle("绑定提现银行卡");
        save.setText("提交");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextMethod();
            }
        });
        // Runs after the listeners are set; init fills smsJrnNo from the intent or starts the
        // request whose response fills it, and submit depends on that value.
        init();
    }

    /**
     * Picks the start path: with a card bean in the intent, the journal number comes from the
     * "smsJrnNo" extra and only a notice is shown; without one, a fresh code is requested.
     * getExtras() must return non-null, since get is called on it directly.
     */
    protected void init() {
        addBankBean = (HttpBindCardCheckRspBean)this.getIntent().getExtras().get("addBankBean");
        smsJrnNo = getIntent().getStringExtra("smsJrnNo");
        if (addBankBean != null) {
            mobilePhone = addBankBean.getMobileNo();
            // Masks the middle digits, so an 11-digit number such as 12345678901 shows as
            // 123****8901; a number shorter than 11 characters makes substring throw.
            String show="已发送校验码到你的手机"+mobilePhone.substring(0,3)+"****"+mobilePhone.substring(7,11);
            Toast.makeText(this, show,Toast.LENGTH_SHORT).show();
        }else {
            getSMSCode();
        }

    }

    private void getSMSCode() {
        addGetSms();
    }


    /**
     * Only an empty code is rejected locally; length and format are left to the bind endpoint.
     */
    private void nextMethod() {
        String vfCode = codeEdt.getText().toString();
        if (TextUtils.isEmpty(vfCode)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            addCardNext();
        }

    }


    //申请快捷卡短信验证码
    private void addGetSms() {
        // Posts addBankBean as the request body; on success the returned journal number replaces
        // any value taken from the intent.
        String url = HttpUrl.getApplyWdcCardSmsUrl();
        // The retry policy gives an 8-second timeout and zero retries; retry rethrows the error,
        // so Volley stops at the first failure and onError runs.
        JsonBeanRequestEngine<HttpApplyWdcCardSmsRspBean> engine = new JsonBeanRequestEngine.Builder<>(this, url, HttpApplyWdcCardSmsRspBean.class).setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 8000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        }).setMethod(Request.Method.POST).setReqEntity(addBankBean).create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpApplyWdcCardSmsRspBean>(this, "查询银行卡信息失败") {

            @Override
            public void onError(VolleyError error) {
                // A server-side OperationError shows its rspInf text when present; any other
                // error, or an empty rspInf, shows the fixed fallback message.
                if (error instanceof OperationError) {
                    OperationError operationError = (OperationError) error;
                    if (!TextUtils.isEmpty(operationError.getOperationInfo().getRspInf())) {
                        Toast.makeText(AstWalletAddCardGetSMSActivity.this, operationError.getOperationInfo().getRspInf(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AstWalletAddCardGetSMSActivity.this, "查询银行卡信息失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AstWalletAddCardGetSMSActivity.this, "查询银行卡信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(HttpApplyWdcCardSmsRspBean response) {
                // Stored for addCardNext, which sends it with the typed code; a submit before this
                // response arrives sends whatever the intent supplied.
                smsJrnNo = response.getSmsJrnNo();
                // mobilePhone is empty when no bean was passed in, so the generic success text is
                // shown instead of the masked number.
                if(!TextUtils.isEmpty(mobilePhone)) {
                    String show="已发送校验码到你的手机"+mobilePhone.substring(0,3)+"****"+mobilePhone.substring(7,11);
                    Toast.makeText(AstWalletAddCardGetSMSActivity.this,show , Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(AstWalletAddCardGetSMSActivity.this,"验证码发送成功" , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called only after a successful bind; the detail screen is started first, then the flow
     * tagged "bank" is passed to ActivityManager.clearFlow.
     */
    private void gotoBankDetail() {

        Intent it = new Intent(this, AstWalletBankDetailActivity.class);
        startActivity(it);
        ActivityManager.shareInstance().clearFlow("bank");

    }

    private void addCardNext() {
        // The dialog is dismissed in both onError and onResponse, so either outcome closes it.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "加载中");
        progressDialogUtil.show();
        // The bind request carries only the typed code and the journal number from the SMS step;
        // the card details are not sent again here.
        final HttpBindWdcCardReqBean httpBindWdcCardReqBean = new HttpBindWdcCardReqBean();
        httpBindWdcCardReqBean.setSmsCode(codeEdt.getText().toString());
        httpBindWdcCardReqBean.setSmsJrnNo(smsJrnNo);
        String url = HttpUrl.getBindWdcCardUrl();
        // Same 8-second, no-retry policy as addGetSms, so a timeout goes straight to onError.
        JsonBeanRequestEngine<HttpCommonRspBean> engine = new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class).setMethod(Request.Method.POST).setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 8000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        }).setReqEntity(httpBindWdcCardReqBean).create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "查询银行卡信息失败") {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
                if (error instanceof OperationError) {
                    OperationError operationError = (OperationError) error;
                    if (!TextUtils.isEmpty(operationError.getOperationInfo().getRspInf())) {
                        Toast.makeText(AstWalletAddCardGetSMSActivity.this, operationError.getOperationInfo().getRspInf(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AstWalletAddCardGetSMSActivity.this, "查询银行卡信息失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AstWalletAddCardGetSMSActivity.this, "查询银行卡信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                progressDialogUtil.dismiss();
                Toast.makeText(AstWalletAddCardGetSMSActivity.this, "绑卡成功", Toast.LENGTH_SHORT).show();
                // A bound card is both a withdrawal card and a card to choose among (isHaveBank opens the bank list).
                SPCache.manager(AstWalletAddCardGetSMSActivity.this).saveBoolean(Constant.isHaveBankMes,true);
                SPCache.manager(AstWalletAddCardGetSMSActivity.this).saveBoolean(Constant.isHaveBank,true);
                // Both flags are written before navigating, so AstWalletBankDetailActivity.replace
                // later reads isHaveBank as true and offers the bank list.
                gotoBankDetail();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check mirrors onCreate, where the shared list may never have been created in
        // this process.
        if (AstWalletAddCardNoActivity.addBankCardList != null) {
            AstWalletAddCardNoActivity.addBankCardList.remove(this);
        }
    }


}
