/*
 * Robolectric tests of the merchant home fragment that HPActivity shows after a merchant logs in.
 * mcHome waits until that fragment is attached and its on-sale count is filled in, so callers
 * always get a loaded view. text reads a TextView by id, and opens clicks a view and reports which
 * activity the click started. The first test seeds today's income on the stub server before login.
 * It then checks the counts, the balance and income hidden behind the eye toggle, and an unread
 * badge that appears once the looper clock moves and the home is refreshed. The second test clicks
 * each home entry and each entry of the "more" popup and checks which screen each one starts.
 */
package com.soltelor.ljy.astmct;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.SystemSetActivity;
import com.soltelor.ljy.astmct.activity.mc.AddCashCouponActivity;
import com.soltelor.ljy.astmct.activity.mc.AddGoodsActivity;
import com.soltelor.ljy.astmct.activity.mc.GoodsManagerActivity;
import com.soltelor.ljy.astmct.activity.mc.MarketingToolsActivity;
import com.soltelor.ljy.astmct.activity.mc.McAstActivity;
import com.soltelor.ljy.astmct.activity.mc.McInformationActivity;
import com.soltelor.ljy.astmct.activity.mc.McShopRevenueActivity;
import com.soltelor.ljy.astmct.activity.mc.MessageActivity;
import com.soltelor.ljy.astmct.activity.mc.OrderManagerActivity;
import com.soltelor.ljy.astmct.activity.mc.ShopQrcodeActivity;
import com.soltelor.ljy.astmct.activity.mc.SwitchMerchantsActivity;
import com.soltelor.ljy.astmct.fragment.mc.McDetailFragment;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.common.IMKey;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Uses login, click, waitUntil, answered and MERCHANT_PHONE, all inherited from AppTest.
 */
public class McHomeTest extends AppTest {

    /** The merchant home after login, with its first answers shown. */
    static McDetailFragment mcHome(HPActivity home) {
        // Waits first because the fragment is added after login; without this wait,
        // findFirst().get() on the next line would throw NoSuchElementException.
        waitUntil(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof McDetailFragment));
        McDetailFragment f = (McDetailFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof McDetailFragment).findFirst().get();
        // The on-sale count stays empty until the first answers are applied, so waiting on it
        // keeps tests from reading blank or stale figures.
        waitUntil(() -> !text(f.getView(), R.id.goods_manager_sale_txt).isEmpty());
        return f;
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if root
        // has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a view of the home and answers the class name of the activity it started. */
    private static String opens(HPActivity home, View view) {
        click(view);
        // getNextStartedActivity takes the oldest started intent not yet read, so each call must
        // follow exactly one start; otherwise a later call would read an earlier screen, or get
        // null and throw.
        return Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsBalanceIncomeGoodsCouponsAndBadgesMaskedByEye() {
        // Dates the record with today's yyyyMMdd so it counts as today's income on any day the
        // test runs; the income checked below expects this txAmt of 850 to show as 8.50.
        StubServer.admin("POST", "/__stub/put/incomeRecords", "{\"merchantId\":\"2001\",\"sign\":\"C\",\"txAmt\":850,\"capTyp\":\"CASH\","
                + "\"oldTxDt\":\"" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "\",\"oldTxTm\":\"090000\"}");
        // The record is seeded before login because the home loads its figures when it is first
        // shown.
        HPActivity home = login(MERCHANT_PHONE);
        McDetailFragment f = mcHome(home);
        View v = f.getView();
        answered();
        assertEquals("3", text(v, R.id.goods_manager_sale_txt));
        assertEquals("1", text(v, R.id.goods_manager_off_shelf_txt));
        assertEquals("5", text(v, R.id.tv_order_red_num));
        // recommended goods, best sellers first: apple 35, milk 20
        assertEquals("35", text(v, R.id.goods_manager_goods_sale1_txt));
        assertEquals("20", text(v, R.id.goods_manager_goods_sale2_txt));
        // Only two recommended goods come back, so the third slot stays hidden.
        assertEquals(View.GONE, v.findViewById(R.id.ll_goods_manager_sale3).getVisibility());
        // coupons strip: the shop's coupon and the "add" tile
        AdapterView<?> coupons = v.findViewById(R.id.marketing_tools_coupons_lv);
        waitUntil(() -> coupons.getAdapter().getCount() == 2);
        // masked until the eye is tapped
        assertEquals("***", text(v, R.id.mc_detail_blance_txt));
        assertEquals("***", text(v, R.id.mc_detail_income_txt));
        click(v.findViewById(R.id.mc_detail_eye_img));
        assertEquals("568.00", text(v, R.id.mc_detail_blance_txt));
        assertEquals("8.50", text(v, R.id.mc_detail_income_txt));
        // The eye is a toggle: a second tap masks the balance again.
        click(v.findViewById(R.id.mc_detail_eye_img));
        assertEquals("***", text(v, R.id.mc_detail_blance_txt));

        // a buyer's message arrives with the next pull; pulling the home down shows the unread badge
        assertEquals(View.GONE, v.findViewById(R.id.unread_txt).getVisibility());
        // Moving the main looper clock two minutes ahead lets the periodic pull run and bring in
        // the buyer's message.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitUntil(() -> {
            // Waits until the pulled message is saved for the logged-in user, so the refresh that
            // follows has something to count.
            java.util.List<com.soltelor.ljy.chat.mvc.IMNearMsg> l = DBIMUtil.findIMNearMsg(home, IMKey.getMeId(home));
            return l != null && !l.isEmpty();
        });
        // Calls the pull-down refresh directly, without a swipe gesture.
        f.onRefresh();
        waitUntil(() -> v.findViewById(R.id.unread_txt).getVisibility() == View.VISIBLE);
        // parseInt throws if the badge holds anything but a number, which would fail the test just
        // as a zero count would.
        assertTrue(Integer.parseInt(text(v, R.id.unread_txt)) > 0);
    }

    @Test
    public void homeMenuAndMorePopupOpenTheirScreens() {
        HPActivity home = login(MERCHANT_PHONE);
        View v = mcHome(home).getView();
        assertEquals(MarketingToolsActivity.class.getName(), opens(home, v.findViewById(R.id.mc_detail_marketing_tools_ly)));
        assertEquals(GoodsManagerActivity.class.getName(), opens(home, v.findViewById(R.id.mc_detail_goods_manager_ly)));
        // The sell-off entry starts the goods manager rather than its own screen; the start is
        // read on the next line.
        click(v.findViewById(R.id.ll_goods_manager_sell_off));
        // The default of true means a missing isSell extra fails the check, so the extra must be
        // present and false.
        assertFalse(Shadows.shadowOf(home).getNextStartedActivity().getBooleanExtra("isSell", true));
        assertEquals(AddGoodsActivity.class.getName(), opens(home, v.findViewById(R.id.goods_manager_goods_add_ly)));
        assertEquals(MessageActivity.class.getName(), opens(home, v.findViewById(R.id.mc_detail_msg_ly)));
        assertEquals(OrderManagerActivity.class.getName(), opens(home, v.findViewById(R.id.mc_detail_order_ly)));
        assertEquals(ShopQrcodeActivity.class.getName(), opens(home, v.findViewById(R.id.mc_detail_receipt_ly)));
        assertEquals(McShopRevenueActivity.class.getName(), opens(home, v.findViewById(R.id.mc_detail_blance_ly)));
        assertEquals(McInformationActivity.class.getName(), opens(home, v.findViewById(R.id.mc_detail_name_txt)));
        AdapterView<?> coupons = v.findViewById(R.id.marketing_tools_coupons_lv);
        waitUntil(() -> coupons.getAdapter().getCount() == 2);
        // Position 1 is the "add" tile and position 0 is the shop's coupon; a null view is enough
        // for the item-click listener here.
        coupons.performItemClick(null, 1, 1);
        assertEquals(AddCashCouponActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        coupons.performItemClick(null, 0, 0);
        // Tapping an existing coupon passes it to the started screen under "data".
        assertTrue(Shadows.shadowOf(home).getNextStartedActivity().hasExtra("data"));

        // "more": the owner sees staff management
        click(v.findViewById(R.id.mc_detail_more_img));
        // The "more" menu is a PopupWindow, so it is read from the application shadow rather than
        // as a dialog.
        PopupWindow pop = Shadows.shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View menu = pop.getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.mc_more_shop_ast_ly).getVisibility());
        assertEquals(McAstActivity.class.getName(), opens(home, menu.findViewById(R.id.mc_more_shop_ast_ly)));
        // Choosing an entry closes the popup, so the menu is opened again before the next entries
        // are clicked.
        assertFalse(pop.isShowing());
        click(v.findViewById(R.id.mc_detail_more_img));
        assertEquals(GoodsManagerActivity.class.getName(), opens(home, menu.findViewById(R.id.mc_more_shop_goods_manager_ly)));
        assertEquals(SystemSetActivity.class.getName(), opens(home, menu.findViewById(R.id.mc_more_sys_set_ly)));
        click(v.findViewById(R.id.mc_detail_more_img));
        assertEquals(SwitchMerchantsActivity.class.getName(), opens(home, menu.findViewById(R.id.mc_more_transfer_shop_ly)));
    }
}
