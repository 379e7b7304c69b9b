/*
 * Collects a bank card number, posts it to the bind-check endpoint, and then either rejects the
 * card with a dialog or passes the check result on. Accepted results go to
 * AstWalletCardInforDetailActivity as the "addBankBean" extra. onCreate creates a fresh static
 * list of the activities in this card-binding flow and adds itself to it.
 * AstWalletAddCardGetSMSActivity adds itself to and removes itself from the same list, and a text
 * link opens SupportBankListActivity.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.ast.HttpBindCardCheckReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpBindCardCheckRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.MessageDialog;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;

import java.util.ArrayList;

/**
 * 介绍:绑定第一步
 */

public class AstWalletAddCardNoActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText numberEdt;//卡号edt
    private TextView save, supportTxt;//下一步、支持银行
    /**
     * Shared by the binding screens; it is replaced with a new empty list every time this activity
     * is created, so screens registered before that drop out of it.
     */
    public static ArrayList<Activity> addBankCardList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ast_wallet_addcard);
        addBankCardList = new ArrayList<>();
        addBankCardList.add(AstWalletAddCardNoActivity.this);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        numberEdt = (EditText) findViewById(R.id.number_edt);
        supportTxt = (TextView) findViewById(R.id.support_txt);

        toolbar.setTitle("设置提现银行卡");
        save.setText("下一步");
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
                addNextMethod();
            }
        });
        supportTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBankLimit();
            }
        });
    }

    /**
     * Only an empty field is rejected locally; the number is sent exactly as typed and the server
     * check decides the rest.
     */
    private void addNextMethod() {
        String cardNoStr = numberEdt.getText().toString();
        if (TextUtils.isEmpty(cardNoStr)) {
            Toast.makeText(AstWalletAddCardNoActivity.this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
        } else {
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(AstWalletAddCardNoActivity.this, "下一步");
            progressDialogUtil.show();
            HttpBindCardCheckReqBean queryCardBinReq = new HttpBindCardCheckReqBean();
            queryCardBinReq.setCardNo(cardNoStr);
            String url = HttpUrl.getBindCardCheckUrl();
            // No retry policy is set here, so the engine's default applies, unlike the 8-second
            // no-retry policy on the SMS screen.
            JsonBeanRequestEngine<HttpBindCardCheckRspBean> engine = new JsonBeanRequestEngine.Builder<>(AstWalletAddCardNoActivity.this, url, HttpBindCardCheckRspBean.class).setMethod(Request.Method.POST).setReqEntity(queryCardBinReq).create();

            engine.asyncRequest(new IJsonBeanListenerImpl<HttpBindCardCheckRspBean>(AstWalletAddCardNoActivity.this, "查询卡信息失败") {
                @Override
                public void onError(VolleyError error) {
                    progressDialogUtil.dismiss();
                    if (error instanceof OperationError) {
                        OperationError operationError = (OperationError) error;
                        if (!TextUtils.isEmpty(operationError.getOperationInfo().getRspInf())) {
                            Toast.makeText(AstWalletAddCardNoActivity.this, operationError.getOperationInfo().getRspInf(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AstWalletAddCardNoActivity.this, "查询卡信息失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AstWalletAddCardNoActivity.this, "查询卡信息失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponse(HttpBindCardCheckRspBean response) {
                    progressDialogUtil.dismiss();
                    // Card type is tested before bind state, so a card that is both type "1" and
                    // already bound gets the unsupported-card message; either rejection clears the
                    // input field.
                    if("1".equals(response.getCardType())){
                        numberEdt.setText("");
                        showNameDialog("提示", "此卡为信用卡，暂不支持，请绑其他银行卡！");
                    }else if ("1".equals(response.getIsBind())) {
                        numberEdt.setText("");
                        showNameDialog("提示", "此卡已被绑定，请绑其他银行卡！");
                    }else {
                        // Only cards passing both checks continue, and the whole check response is
                        // forwarded unchanged.
                        gotoCardInforDetailActivity(response);
                    }

                }
            });
        }
    }

    private void gotoBankLimit() {
        startActivity(new Intent(AstWalletAddCardNoActivity.this,SupportBankListActivity.class));
    }

    private void showNameDialog(String title, String content) {
        MessageDialog dialog = new MessageDialog(AstWalletAddCardNoActivity.this, title, content, "知道了", null, true);
        dialog.show();
    }

    private void gotoCardInforDetailActivity(HttpBindCardCheckRspBean addBankBean) {
        Intent it = new Intent(AstWalletAddCardNoActivity.this, AstWalletCardInforDetailActivity.class);
        // putExtra accepts the bean only because HttpBindCardCheckRspBean is Serializable or
        // Parcelable; the SMS screen reads it back under the same key.
        it.putExtra("addBankBean", addBankBean);
        startActivity(it);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No null check is needed here, since this instance's onCreate assigned the list before
        // anything could remove it.
        addBankCardList.remove(this);
    }
}
