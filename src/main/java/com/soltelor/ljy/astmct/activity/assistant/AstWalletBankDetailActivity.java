/*
 * Shows the user's current withdrawal card. On create it posts to the user balance endpoint, and
 * when a response arrives it fills the bank name, card number, logo and a per-bank gradient
 * background. The toolbar action sends the user to AstWalletBankListActivity with the loaded
 * response when the cached isHaveBank flag is set, or to AstWalletAddCardNoActivity otherwise. A
 * successful bind on the SMS screen is what sets that flag.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.ast.HttpAstWalletRspBean;
import com.soltelor.ljy.astmct.common.BankManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.Constant;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.squareup.picasso.Picasso;

/**
 * 介绍: 提现卡纲要
 */

public class AstWalletBankDetailActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private View background;
    private ImageView iconImg;
    private TextView nameTxt, numberTxt, save;//卡名称、卡号、更换
    /**
     * Set only by setBankDetail; it stays null until the request succeeds, and replace forwards it
     * as it is.
     */
    private HttpAstWalletRspBean httpAstWalletRspBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ast_bank_card_detail);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        background = findViewById(R.id.background);
        iconImg = (ImageView) findViewById(R.id.ast_bank_card_detail_icon_img);
        nameTxt = (TextView) findViewById(R.id.ast_bank_card_detail_name_txt);
        numberTxt = (TextView) findViewById(R.id.ast_bank_card_detail_number_txt);
        toolbar.setTitle("提现银行卡");
        save.setText("更换");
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
                replace();
            }
        });

        getBankDetailMessage();
    }


    private void getBankDetailMessage() {
        String url = HttpUrl.getUserBalUrl();
        // Posts with no request entity, using the engine's default retry policy.
        JsonBeanRequestEngine<HttpAstWalletRspBean> engine = new JsonBeanRequestEngine.Builder<>(AstWalletBankDetailActivity.this, url, HttpAstWalletRspBean.class).setMethod(Request.Method.POST).create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpAstWalletRspBean>(AstWalletBankDetailActivity.this, "获取提现卡信息失败") {
            // The empty override means a failed fetch changes no view and leaves
            // httpAstWalletRspBean null.
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onResponse(HttpAstWalletRspBean response) {
                // A null response is skipped, so setBankDetail never dereferences it.
                if (response != null) {
                    setBankDetail(response);
                }
            }
        });
    }

    private void setBankDetail(HttpAstWalletRspBean httpAstWalletRspBean) {
        this.httpAstWalletRspBean=httpAstWalletRspBean;
        // getCapCorgNo must not be null, because the string switch in getBackGroundColor throws on
        // a null value.
        background.setBackgroundResource(getBackGroundColor(httpAstWalletRspBean.getCapCorgNo()));
        // The logo loads only when BankManager returns a non-empty URL, otherwise iconImg keeps
        // its layout image; Picasso resizes it to 50 dp square, converted to pixels by
        // MathUtil.diptopx.
        String picUrl = BankManager.cardPic("", httpAstWalletRspBean.getCapCorgNo());
        if (!TextUtils.isEmpty(picUrl)) {
            Picasso.with(AstWalletBankDetailActivity.this).load(picUrl).resize(MathUtil.diptopx(AstWalletBankDetailActivity.this, 50.0F), MathUtil.diptopx(AstWalletBankDetailActivity.this, 50.0F)).into(iconImg);
        }
        nameTxt.setText(httpAstWalletRspBean.getCapCorgName());
        // Shows the card number field exactly as the server returns it; no masking is applied
        // here.
        numberTxt.setText(httpAstWalletRspBean.getSubCardNo());
    }

    /**
     * Maps a bank code to a gradient drawable, for example "CMB" to shape_gradient_bank1; codes
     * match exactly and case-sensitively, and any unlisted code gets shape_gradient_bank0.
     */
    private int getBackGroundColor(String capCorgNo) {
        int backgroundRes;
        switch (capCorgNo) {
            case "CMB":// 招商银行渐变色
                backgroundRes = R.drawable.shape_gradient_bank1;
                break;
            case "CCB":// 建设银行渐变色
                backgroundRes = R.drawable.shape_gradient_bank2;
                break;
            case "ABC":// 农行
                backgroundRes = R.drawable.shape_gradient_bank3;
                break;
            case "ICBC":// 工商
                backgroundRes = R.drawable.shape_gradient_bank4;
                break;
            case "SPDB":// 浦发银行
                backgroundRes = R.drawable.shape_gradient_bank5;
                break;
            case "BOC":// 中国银行
                backgroundRes = R.drawable.shape_gradient_bank6;
                break;
            case "CMBC":// 民生
                backgroundRes = R.drawable.shape_gradient_bank7;
                break;
            case "SPABANK":// 平安
                backgroundRes = R.drawable.shape_gradient_bank8;
                break;
            case "GDB":// 广发银行
                backgroundRes = R.drawable.shape_gradient_bank9;
                break;
            case "GDNYB":// 广东农信
                backgroundRes = R.drawable.shape_gradient_bank10;
                break;
            default:
                backgroundRes = R.drawable.shape_gradient_bank0;
                break;
        }
        return backgroundRes;
    }

    /**
     * isHaveBank is set true after a successful bind on the SMS screen; in that case the bank list
     * receives the loaded response under AstWalletActivity.BANKDETAIL, which is still null if the
     * fetch has not finished.
     */
    private void replace(){
        if(SPCache.manager(AstWalletBankDetailActivity.this).getBoolean(Constant.isHaveBank)){
            Intent intentSetBank=new Intent(AstWalletBankDetailActivity.this,AstWalletBankListActivity.class);
            intentSetBank.putExtra(AstWalletActivity.BANKDETAIL,httpAstWalletRspBean);
            startActivity(intentSetBank);
        }else{
            Intent intentSetBank=new Intent(AstWalletBankDetailActivity.this,AstWalletAddCardNoActivity.class);
            startActivity(intentSetBank);
        }
    }
}
