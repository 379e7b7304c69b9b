/*
 * Shows the current merchant's account balance and shop income in two text views, and opens the
 * income detail screen or the settlement rule page on tap. In layout() the merchant id is read
 * once from the logged-in user and stored, then two separate POST requests start asynchronously.
 * Each callback writes only its own text view, so the two values can appear in either order. Both
 * onError overrides are empty, so a failed request leaves the earlier text on screen.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.mc.HttpMcIncomeReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpMcIncomeRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpQueryMerchantIncomeRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpQueryMerchantIncomeRsqBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MyUtils;

/**
 * 店铺收入：当前店铺的账户余额和收入，可进入收支明细和结算规则说明
 */
@LAYOUT(R.layout.activity_mc_shop_revenue)
public class McShopRevenueActivity extends BaseActivity {

    /** 结算规则说明页（assets 下） */
    private static final String SETTLEMENT_RULE_FILE = "radAst-tenant/settlementRule.html";

    @ID(R.id.mc_revenue_blance_txt)
    private TextView blanceTxt;

    @ID(R.id.mc_revenue_income_txt)
    private TextView incomeTxt;

    /**
     * Only these two fields set isBindListener, and they match the two ids that onClick handles;
     * the text views above only display values.
     */
    @ID(value = R.id.mc_revenue_detail_ly, isBindListener = true)
    private LinearLayout detailLy;

    @ID(value = R.id.mc_revenue_rule_ly, isBindListener = true)
    private LinearLayout ruleLy;

    /**
     * Set in layout() before either request is built, and read by both request methods, so neither
     * request may be started earlier.
     */
    private String merchantId;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("店铺收入");
    }

    @Override
    protected void layout() {
        super.layout();
        merchantId = UserManager.getUser(this).getCurrentMerchant().getMerchantId();
        getBalance();
        queryMerchantIncome();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mc_revenue_detail_ly:
                openActivity(McIncomeDetailActivity.class);
                break;
            case R.id.mc_revenue_rule_ly:
                Bundle bundle = new Bundle();
                // The key "fileName" must match what the rule screen reads from its extras; the
                // value is a path under assets.
                bundle.putString("fileName", SETTLEMENT_RULE_FILE);
                openActivity(SettlementRuleInstructionActivity.class, bundle);
                break;
        }
    }

    /**
     * 账户余额（分）
     */
    private void getBalance() {
        HttpMcIncomeReqBean req = new HttpMcIncomeReqBean();
        // The balance request takes the id as an int, so a non-numeric merchant id throws
        // NumberFormatException here before any request is sent; the income request sends the same
        // id as a string.
        req.setMerchantId(Integer.parseInt(merchantId));
        req.setCapType("CASH");
        String url = HttpUrl.getMcRemainUrl();
        new JsonBeanRequestEngine.Builder<>(this, url, HttpMcIncomeRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(req)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpMcIncomeRspBean>(this, "获取余额失败") {
                    // Empty and with no super call, so a failed balance request changes nothing on
                    // screen.
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onResponse(HttpMcIncomeRspBean response) {
                        // Only a response marked successful is shown; a null or empty acBal shows
                        // "--", and any other value is passed through MyUtils.intToMoney first.
                        if (response != null && response.isSucceed()) {
                            blanceTxt.setText(TextUtils.isEmpty(response.getAcBal()) ? "--" : MyUtils.intToMoney(response.getAcBal()));
                        }
                    }
                });
    }

    /**
     * 店铺收入
     */
    private void queryMerchantIncome() {
        HttpQueryMerchantIncomeRsqBean req = new HttpQueryMerchantIncomeRsqBean();
        req.setMerchantId(merchantId);
        String url = "https://api.appservice.example/bapi/merchant/queryMerchantIncome.do";
        new JsonBeanRequestEngine.Builder<>(this, url, HttpQueryMerchantIncomeRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(req)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpQueryMerchantIncomeRspBean>(this, "获取收入失败") {
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onResponse(HttpQueryMerchantIncomeRspBean response) {
                        // Unlike the balance, any non-null response is shown here, and incomeBal
                        // goes on screen as received, with no money formatting; a null or empty
                        // value shows "--".
                        if (response != null) {
                            incomeTxt.setText(TextUtils.isEmpty(response.getIncomeBal()) ? "--" : response.getIncomeBal());
                        }
                    }
                });
    }
}
