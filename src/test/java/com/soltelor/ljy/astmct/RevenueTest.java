/*
 * Drives the merchant revenue screens through the UI against the stub server. Each test seeds rows
 * through StubServer.admin, logs in as the merchant and opens the revenue activity from the home,
 * then checks shown text or follows into the income-detail or settlement-rule activity. text, rows
 * and pageText read views back so checks compare plain strings and counts.
 */
package com.soltelor.ljy.astmct;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.mc.McIncomeDetailActivity;
import com.soltelor.ljy.astmct.activity.mc.McShopRevenueActivity;
import com.soltelor.ljy.astmct.activity.mc.SettlementRuleInstructionActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import server.StubServer;

import static org.junit.Assert.assertEquals;

/** Revenue: balance and today's income, income/expense details, settlement rules. */
public class RevenueTest extends AppTest {

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Shared entry path for every test here: it logs in as the merchant, taps the home's balance
     * row and returns the revenue activity that tap started.
     */
    static McShopRevenueActivity openRevenue() {
        HPActivity home = login(MERCHANT_PHONE);
        click(home, R.id.mc_detail_blance_ly);
        return next(home, McShopRevenueActivity.class);
    }

    @Test
    public void revenueShowsBalanceAndTodaysIncome() {
        // Formats today as yyyyMMdd so the seeded record's oldTxDt falls on the current day, which
        // the today's-income figure is checked against; txAmt 1234 is expected to show as 12.34.
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        StubServer.admin("POST", "/__stub/put/incomeRecords", "{\"merchantId\":\"2001\",\"sign\":\"C\",\"txAmt\":1234,\"bal\":58034,"
                + "\"capTyp\":\"CASH\",\"ordTyp\":\"订单收入\",\"oldTxDt\":\"" + today + "\",\"oldTxTm\":\"090000\"}");
        McShopRevenueActivity revenue = openRevenue();
        waitUntil(() -> "568.00".equals(text(revenue, R.id.mc_revenue_blance_txt)));
        waitUntil(() -> "12.34".equals(text(revenue, R.id.mc_revenue_income_txt)));
    }

    @Test
    public void incomeDetailsListIncomeAndExpenseApart() {
        // Seeds only a debit (sign D) record for the expense tab; the +8.50 income row expected on
        // the first tab comes from rows already on the stub server, not from this call.
        StubServer.admin("POST", "/__stub/put/incomeRecords", "{\"merchantId\":\"2001\",\"sign\":\"D\",\"txAmt\":5000,\"bal\":51800,"
                + "\"capTyp\":\"CASH\",\"ordTyp\":\"提现\",\"oldTxDt\":\"20240601\",\"oldTxTm\":\"090000\"}");
        McShopRevenueActivity revenue = openRevenue();
        click(revenue, R.id.mc_revenue_detail_ly);
        McIncomeDetailActivity detail = next(revenue, McIncomeDetailActivity.class);
        waitUntil(() -> rows(detail) == 1 && "+8.50".equals(text(detail, R.id.tv_ordPrice)));
        assertEquals("订单收入 20240531001", text(detail, R.id.tv_ordType));
        ((ViewPager) detail.findViewById(R.id.mc_income_detail_pager)).setCurrentItem(1);
        // Page 1 is the expense tab, so the seeded debit of 5000 is expected to read -50.00 in its
        // first row.
        waitUntil(() -> pageText(detail, 1).equals("-50.00"));
    }

    @Test
    public void settlementRulesPageOpens() {
        McShopRevenueActivity revenue = openRevenue();
        click(revenue, R.id.mc_revenue_rule_ly);
        SettlementRuleInstructionActivity rules = next(revenue, SettlementRuleInstructionActivity.class);
        WebView web = rules.findViewById(R.id.settlement_rule_instruction_webview);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/radAst-tenant/settlementRule.html", url);
        try {
            // Opening and closing the asset shows that the file the URL names exists; an
            // IOException becomes an AssertionError so the test fails rather than errors.
            rules.getAssets().open("radAst-tenant/settlementRule.html").close();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static int rows(McIncomeDetailActivity detail) {
        RecyclerView list = detail.findViewById(R.id.income_detail_lv);
        return list.getAdapter().getItemCount();
    }

    /** The price text of the first row on the given tab. */
    static String pageText(McIncomeDetailActivity detail, int page) {
        // Assumes the fragment list order matches the pager tabs. It returns an empty string while
        // the fragment has no view or its list has no children yet, so a polling caller keeps
        // waiting instead of throwing.
        android.support.v4.app.Fragment f = detail.getSupportFragmentManager().getFragments().get(page);
        if (f.getView() == null) {
            return "";
        }
        RecyclerView list = f.getView().findViewById(R.id.income_detail_lv);
        if (list.getChildCount() == 0) {
            return "";
        }
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_ordPrice)).getText().toString();
    }
}
