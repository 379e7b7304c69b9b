/*
 * Collects holder details for a card found by the previous add-card step and requests an SMS code
 * for binding it. onCreate registers the activity in the shared
 * AstWalletAddCardNoActivity.addBankCardList and wires views and listeners. init then reads the
 * HttpBindCardCheckRspBean extra "addBankBean" to show the bank and card number, and prefills the
 * holder from the stored user. The toolbar action runs nextMethod, which validates the three
 * fields, builds the SMS request and calls getSMSCode. On success, gotoAddCardSMSActivity opens
 * AstWalletAddCardGetSMSActivity and finishes every activity in the shared list; onDestroy removes
 * this one from the list.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.ast.HttpApplyWdcCardSmsReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpApplyWdcCardSmsRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpBindCardCheckRspBean;
import com.soltelor.ljy.astmct.common.BankManager;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.MessageDialog;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.StringUtil;
import com.squareup.picasso.Picasso;

public class AstWalletCardInforDetailActivity extends AppCompatActivity {
    /**
     * Card check result passed in by the previous screen. It stays null if the extra is missing,
     * and then init fills nothing. nextMethod reads its bank and card fields when building the
     * request.
     */
    private HttpBindCardCheckRspBean addBankBean;

    private Toolbar toolbar;
    private TextView save;
    private ImageView bankIconImg;//银行或其标志图片
    private TextView bankNameTxt;//银行名称
    private EditText holderNameEdt;//持卡人姓名
    private ImageView holderNameImg;
    private TextView bankCardNoTxt;//银行卡号
    private EditText holderCardNoEdt;//持卡人身份证号码
    private ImageView holderCardNoImg;
    private EditText mobileEdt;//银行预留手机号
    private ImageView mobileImg;

    /**
     * Log tag used when reading the extra fails.
     */
    private String TAG = "AstWalletCardInfor";
    private UserManager.User user;
    /**
     * Built by nextMethod and read by getSMSCode when sending the request.
     */
    private HttpApplyWdcCardSmsReqBean httpApplyWdcCardSmsReqBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ast_wallet_cardinfodetail);
        // Registering here lets gotoAddCardSMSActivity finish this screen together with the
        // earlier add-card screens once the SMS step starts.
        if (AstWalletAddCardNoActivity.addBankCardList != null) {
            AstWalletAddCardNoActivity.addBankCardList.add(this);
        }
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        bankIconImg = (ImageView) findViewById(R.id.bank_icon_img);
        bankNameTxt = (TextView) findViewById(R.id.bank_name_txt);
        holderNameEdt = (EditText) findViewById(R.id.holder_name_edt);
        holderNameImg = (ImageView) findViewById(R.id.holder_name_img);
        bankCardNoTxt = (TextView) findViewById(R.id.bank_card_no_txt);
        holderCardNoEdt = (EditText) findViewById(R.id.holder_card_no_edt);
        holderCardNoImg = (ImageView) findViewById(R.id.holder_card_no_img);
        mobileEdt = (EditText) findViewById(R.id.holder_mobile_edt);
        mobileImg = (ImageView) findViewById(R.id.holder_mobile_img);

        toolbar.setTitle("填写银行卡信息");
        save.setText("下一步");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The toolbar action text is relabelled as the next-step button and drives validation and
        // the SMS request.
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                nextMethod();
            }
        });

        // The info icons only open explanatory dialogs and change no field.
        holderNameImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNameDialog("持卡人说明", "为了你的账户资金安全,只能绑定持卡人本人的银行卡。");
            }
        });

        mobileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNameDialog("手机号说明", "银行预留的手机号是办理该银行卡时所填写的手机号码。\n没有预留、手机号忘记或者已停用，请联系银行客服更新处理。");
            }
        });

        init();
    }

    /**
     * Exceptions from missing extras or a wrong type are logged and leave addBankBean null.
     */
    protected void init() {
        try {
            addBankBean = (HttpBindCardCheckRspBean) getIntent().getExtras().get("addBankBean");
        } catch (Exception e) {
            Log.e(TAG, "init: ",e );
        }
        // The header and prefill happen only when a card type is present. An empty card type
        // leaves every field blank and editable.
        if (addBankBean != null && !TextUtils.isEmpty(addBankBean.getCardType())) {
            // BankManager.cardPic builds the icon URL from the picture URL and organisation
            // number. Picasso loads it only when it is non-empty, resized to 30dp square converted
            // to pixels.
            String picUrl = BankManager.cardPic(addBankBean.getPicUrl(), addBankBean.getCorgNo());
            if (StringUtil.isNotEmpty(picUrl)) {
                Picasso.with(this).load(picUrl)
                        .resize(MathUtil.diptopx(this, 30f), MathUtil.diptopx(this, 30f)).into(bankIconImg);
            }

            if (!TextUtils.isEmpty(addBankBean.getCardNo())) {
                // Card type "0" labels the card as a debit card; any other non-empty value labels
                // it as a credit card, so "1" gives the credit card label.
                if ("0".equals(addBankBean.getCardType()))
                    bankNameTxt.setText(addBankBean.getCorgName() + "借记卡");
                else
                    bankNameTxt.setText(addBankBean.getCorgName() + "信用卡");
                bankCardNoTxt.setText("卡号 " + addBankBean.getCardNo());
            }
            setUIFromeRealName();
        }

    }

    /**
     * Runs only when the stored user has a real name. The name and ID number are copied in and
     * both fields are disabled, so the holder cannot be changed from this screen.
     */
    private void setUIFromeRealName(){
        user = UserManager.getUser(this);
        if (user != null && !MyUtils.isEmpty(user.getRealName())) {
            holderNameEdt.setText(user.getRealName());
            holderNameEdt.setEnabled(false);
            holderCardNoEdt.setText(user.getIdCardNumber());
            holderCardNoEdt.setEnabled(false);
        }
    }

    private void nextMethod() {
        // Checks run in the order name, ID, then mobile. The first empty field shows its toast and
        // stops, so at most one message appears. Only emptiness is checked.
        if (TextUtils.isEmpty(holderNameEdt.getText().toString())) {
            Toast.makeText(this, "请输入持卡人姓名!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(holderCardNoEdt.getText().toString())) {
            Toast.makeText(this, "请输入持卡人身份证号!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(mobileEdt.getText().toString())) {
            Toast.makeText(this, "请输入银行预留手机号!", Toast.LENGTH_SHORT).show();
            return;
        }
        // A fresh request replaces the previous one on each tap, so a second attempt sends the
        // current field values.
        httpApplyWdcCardSmsReqBean = new HttpApplyWdcCardSmsReqBean();
        String nameStr = holderNameEdt.getText().toString();
        String idNoStr = holderCardNoEdt.getText().toString();
        String phoneStr = mobileEdt.getText().toString();

        httpApplyWdcCardSmsReqBean.setCardMblNo(phoneStr);
        httpApplyWdcCardSmsReqBean.setCapCorgNo(addBankBean.getCorgNo());
        httpApplyWdcCardSmsReqBean.setRouteCorgNo(addBankBean.getRouteCorgNo());
        httpApplyWdcCardSmsReqBean.setCapCardType(addBankBean.getCardType());
        httpApplyWdcCardSmsReqBean.setCapCardNo(addBankBean.getCardNo());
        httpApplyWdcCardSmsReqBean.setCardUsrName(nameStr);
        httpApplyWdcCardSmsReqBean.setIdType("00");
        httpApplyWdcCardSmsReqBean.setIdNo(idNoStr);
        getSMSCode();
    }


    /**
     * The custom retry policy sets a 20-second timeout and a retry count of 0, and retry rethrows
     * the error. A timeout therefore goes straight to onError, and each tap sends the request
     * once.
     */
    private void getSMSCode() {
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "加载中");
        progressDialogUtil.show();

        String url = HttpUrl.getApplyWdcCardSmsUrl();
        new JsonBeanRequestEngine.Builder<>(AstWalletCardInforDetailActivity.this, url, HttpApplyWdcCardSmsRspBean.class)
                .setRetryPolicy(new RetryPolicy() {
                    @Override
                    public int getCurrentTimeout() {
                        return 20 * 1000;
                    }

                    @Override
                    public int getCurrentRetryCount() {
                        return 0;
                    }

                    @Override
                    public void retry(VolleyError error) throws VolleyError {
                        throw error;
                    }
                })
                .setMethod(Request.Method.POST)
                .setReqEntity(httpApplyWdcCardSmsReqBean)
                .create().asyncRequest(new IJsonBeanListenerImpl<HttpApplyWdcCardSmsRspBean>(this, "查询银行卡信息失败") {

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
                // Shows the server's rspInf text when present; otherwise shows the generic failure
                // text.
                if (error instanceof OperationError) {
                    OperationError operationError = (OperationError) error;
                    if (!TextUtils.isEmpty(operationError.getOperationInfo().getRspInf()))
                        Toast.makeText(AstWalletCardInforDetailActivity.this, operationError.getOperationInfo().getRspInf(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(AstWalletCardInforDetailActivity.this, "查询银行卡信息失败!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AstWalletCardInforDetailActivity.this, "查询银行卡信息失败!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onResponse(HttpApplyWdcCardSmsRspBean response) {
                progressDialogUtil.dismiss();
                // Passes the SMS serial number from the response on to the next screen.
                gotoAddCardSMSActivity(response.getSmsJrnNo(), httpApplyWdcCardSmsReqBean);
            }
        });
    }

    /**
     * Starts the next screen before finishing the flow's activities. This screen is included in
     * the loop because it registered itself in onCreate.
     */
    private void gotoAddCardSMSActivity(String smsJrnNo, HttpApplyWdcCardSmsReqBean httpApplyWdcCardSmsReqBean) {
        Intent it = new Intent(this, AstWalletAddCardGetSMSActivity.class);
        it.putExtra("addBankBean", addBankBean);
        //短信验证码流水号
        it.putExtra("smsJrnNo", smsJrnNo);
        startActivity(it);

        //关闭添加银行卡流程中的界面
        if (AstWalletAddCardNoActivity.addBankCardList != null) {
            // finish only schedules destruction. The onDestroy calls that remove entries run after
            // this loop returns, not during it.
            for (Activity activity : AstWalletAddCardNoActivity.addBankCardList) {
                activity.finish();
            }
        }
    }

    /**
     * Shows a MessageDialog with the given title and text and a fixed button label.
     */
    private void showNameDialog(String title, String content) {
        MessageDialog dialog = new MessageDialog(this, title, content, "知道了", null, true);
        dialog.show();
    }

    /**
     * Removing the entry keeps the shared list from holding a destroyed activity. This covers back
     * navigation as well as the finish loop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AstWalletAddCardNoActivity.addBankCardList != null) {
            AstWalletAddCardNoActivity.addBankCardList.remove(this);
        }
    }
}
