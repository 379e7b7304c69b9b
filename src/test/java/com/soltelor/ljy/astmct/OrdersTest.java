/*
 * Holds the steps that the order tests, and other test classes, use to reach the order screens,
 * together with tests of the order manager's tabs, the order detail and search. Navigation runs
 * login → home → order manager (orders). From there tab selects a titled page and finds its
 * fragment by title. A row is then tapped to reach the detail (position, shownRow, detail,
 * nextCtl). Server state is read or seeded through StubServer's admin endpoints (serverOrder,
 * delivery). Screen contents are read with text, shown and withText. Every helper waits with
 * waitUntil for loads that finish later instead of assuming an order of events.
 */
package com.soltelor.ljy.astmct;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.mc.McSearchOrderActivity;
import com.soltelor.ljy.astmct.activity.mc.McShoppingOrderDetailActivity;
import com.soltelor.ljy.astmct.activity.mc.OrderManagerActivity;
import com.soltelor.ljy.astmct.activity.mc.PayOrderDetailActivity;
import com.soltelor.ljy.astmct.adapter.mc.OrderShopAdapter;
import com.soltelor.ljy.astmct.fragment.TitleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Its static helpers are imported by other test classes; OrderExpressTest uses detail, delivery,
 * shown, text and withText.
 */
public class OrdersTest extends AppTest {

    // ------------------------------------------------------------------ steps shared by the order tests

    /** Merchant home → 订单 → the order manager. */
    static OrderManagerActivity orders() {
        // storage was allowed earlier, so the home asks nothing on the way (its request would come in between)
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The home's order entry may be missing until the home has loaded, so the test waits for
        // it before clicking.
        HPActivity home = login(MERCHANT_PHONE);
        waitUntil(() -> home.findViewById(R.id.mc_detail_order_ly) != null);
        click(home, R.id.mc_detail_order_ly);
        return next(home, OrderManagerActivity.class);
    }

    /** Selects the tab with this title and answers its list once it has loaded. */
    static RecyclerView tab(OrderManagerActivity om, String title, int listId) {
        // Each page title is compared as a string, and only a matching tab is tapped. When no
        // title matches, nothing is tapped and the waits below are left to fail.
        ViewPager pager = om.findViewById(R.id.order_manager_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(pager.getAdapter().getPageTitle(i)))) {
                tapTab(om.findViewById(R.id.order_manager_tabs), i);
            }
        }
        // The fragment is found by its TitleFragment title, not by pager position. The next wait
        // requires at least one item, so tab never answers an empty list.
        waitUntil(() -> fragment(om, title) != null && fragment(om, title).getView() != null);
        RecyclerView rv = fragment(om, title).getView().findViewById(listId);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /**
     * Skips fragments that are not TitleFragments and answers the first whose title matches, or
     * null.
     */
    static Fragment fragment(OrderManagerActivity om, String title) {
        for (Fragment f : om.getSupportFragmentManager().getFragments()) {
            if (f instanceof TitleFragment && title.equals(((TitleFragment) f).getTitle())) {
                return f;
            }
        }
        return null;
    }

    /**
     * Answers the index in the adapter's data list, which shownRow then uses. An absent order
     * fails the test with an AssertionError naming it.
     */
    static int position(RecyclerView rv, String orderNumber) {
        OrderShopAdapter a = (OrderShopAdapter) rv.getAdapter();
        for (int i = 0; i < a.getDatas().size(); i++) {
            if (orderNumber.equals(a.getDatas().get(i).getOrderNumber())) {
                return i;
            }
        }
        throw new AssertionError("no row for " + orderNumber);
    }

    /** From the program's start: the order manager's ongoing tab → tap the order → its detail, loaded. */
    static ActivityController<McShoppingOrderDetailActivity> detail(String orderNumber) {
        OrderManagerActivity om = orders();
        RecyclerView rv = tab(om, "进行中", R.id.order_shop_lv);
        click(shownRow(rv, position(rv, orderNumber)));
        ActivityController<McShoppingOrderDetailActivity> d = nextCtl(om, McShoppingOrderDetailActivity.class);
        // Waiting for the order number means callers always get a detail that has already loaded.
        waitUntil(() -> orderNumber.equals(text(d.get(), R.id.order_id_value)));
        return d;
    }

    /** Like next(), but answers the controller, so the screen can be paused and resumed as when another covers it. */
    static <T extends Activity> ActivityController<T> nextCtl(Activity from, Class<T> cls) {
        // Waits for the start intent and checks its target class. It then builds the activity from
        // that very intent, and setup() takes it through to resumed.
        waitUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * True only if the view and each View ancestor are VISIBLE. A missing id leaves v null at the
     * start and gives true.
     */
    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        while (v != null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return true;
    }

    /** Taps the right-hand button (确定/呼叫) of the dialog on screen. */
    static void confirm() {
        // Requires a latest dialog to exist, then taps its simple_sure_sure_txt view.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        click(d.findViewById(R.id.simple_sure_sure_txt));
    }

    /** The server's order row. */
    static JsonObject serverOrder(String orderNumber) {
        // Scans the orders table the same way row does, but assumes every item has an orderNumber.
        JsonObject all = JsonParser.parseString(StubServer.admin("GET", "/__stub/table/orders", null)).getAsJsonObject();
        for (JsonElement e : all.getAsJsonArray("items")) {
            if (orderNumber.equals(e.getAsJsonObject().get("orderNumber").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String delivery(String orderNumber, String field) {
        // A missing or JSON-null field gives null. The order is expected to have a deliveryInfo
        // object.
        JsonElement e = serverOrder(orderNumber).getAsJsonObject("deliveryInfo").get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The first view under root showing exactly this text. */
    static View withText(View root, String s) {
        // Searches depth first, children in order, so the first match in pre-order wins. The whole
        // text must be equal.
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), s);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void tabsListOrdersByState() {
        OrderManagerActivity om = orders();
        RecyclerView ongoing = tab(om, "进行中", R.id.order_shop_lv);
        // The ongoing tab holds five orders, with 等待帮手抢单 first. The amount is checked as ¥, a
        // space and two decimals.
        assertEquals(5, ongoing.getAdapter().getItemCount());
        View first = shownRow(ongoing, 0);
        assertEquals("等待帮手抢单", text(first, R.id.shopping_order_list_mark_txt));
        assertEquals("¥ 12.80", text(shownRow(ongoing, position(ongoing, "20240601001")), R.id.shopping_order_list_amt_txt));
        assertEquals("待发货", text(shownRow(ongoing, position(ongoing, "20240601001")), R.id.shopping_order_list_mark_txt));

        // The same manager is reused, and each tab() call waits for that tab's own list.
        RecyclerView closed = tab(om, "已完成", R.id.order_shop_lv);
        assertEquals(1, closed.getAdapter().getItemCount());
        assertEquals("已完成", text(shownRow(closed, 0), R.id.shopping_order_list_mark_txt));

        RecyclerView refunds = tab(om, "申请退款", R.id.order_shop_lv);
        assertEquals(1, refunds.getAdapter().getItemCount());
        assertEquals("全麦面包", text(shownRow(refunds, 0), R.id.shopping_order_list_name_txt));
    }

    /** A rotation recreates the screen: each tab the system brings back still lists its own orders. */
    @Test
    public void tabsKeepTheirFiltersWhenRecreated() {
        // Unlike orders(), this keeps the manager's controller so that recreate() can be called on
        // it.
        HPActivity home = login(MERCHANT_PHONE);
        waitUntil(() -> home.findViewById(R.id.mc_detail_order_ly) != null);
        click(home, R.id.mc_detail_order_ly);
        ActivityController<OrderManagerActivity> om = nextCtl(home, OrderManagerActivity.class);
        // Opening the refund tab first makes it the current page when the screen is recreated.
        tab(om.get(), "申请退款", R.id.order_shop_lv);
        om.recreate();
        // After recreate, om.get() is the new activity. Completed still lists 1 order and refunds
        // still the bread order, so the restored fragments kept their own filters.
        assertEquals(1, tab(om.get(), "已完成", R.id.order_shop_lv).getAdapter().getItemCount());
        RecyclerView refunds = tab(om.get(), "申请退款", R.id.order_shop_lv);
        assertEquals(1, refunds.getAdapter().getItemCount());
        assertEquals("全麦面包", text(shownRow(refunds, 0), R.id.shopping_order_list_name_txt));
    }

    @Test
    public void scanPayOrderAndItsDetail() {
        OrderManagerActivity om = orders();
        // The scan-pay tab uses its own list id, order_scan_lv.
        RecyclerView scans = tab(om, "扫码付", R.id.order_scan_lv);
        assertEquals(1, scans.getAdapter().getItemCount());
        click(shownRow(scans, 0));
        PayOrderDetailActivity pay = next(om, PayOrderDetailActivity.class);
        // This screen uses the full-width ￥ and shows the account with four masked digits.
        assertEquals("￥25.00", text(pay, R.id.tv_pay_money));
        assertEquals("订单号: Q20240601001", text(pay, R.id.tv_order_number));
        assertEquals("139****0003", text(pay, R.id.pay_order_acount));
    }

    @Test
    public void orderDetailShowsTheOrder() {
        McShoppingOrderDetailActivity d = detail("20240601001").get();
        assertEquals("待发货", text(d, R.id.order_state_value));
        assertEquals("张三", text(d, R.id.address_user_name));
        assertEquals("无锡市梁溪区幸福小区3栋101", text(d, R.id.address_value));
        assertEquals("请送到门口", text(d, R.id.tv_user_message));
        assertEquals("¥ 12.80", text(d, R.id.all_shop_price));
        assertEquals(1, ((ListView) d.findViewById(R.id.shop_order_detail_product_lv)).getAdapter().getCount());
        // the shop offers self, assistant and express delivery: all three choices are offered
        assertTrue(shown(d, R.id.self_distribution1));
        assertTrue(shown(d, R.id.ast_distribution1));
        assertTrue(shown(d, R.id.fast_distribution1));
    }

    /** Opens the order search from the order manager and searches for the keyword. */
    static McSearchOrderActivity search(OrderManagerActivity om, String keyword) {
        // right_left_text in the manager opens search. The keyword is set before tv_title_sure
        // runs it.
        click(om, R.id.right_left_text);
        McSearchOrderActivity search = next(om, McSearchOrderActivity.class);
        ((EditText) search.findViewById(R.id.et_search_content)).setText(keyword);
        click(search, R.id.tv_title_sure);
        return search;
    }

    @Test
    public void searchFindsOrdersAndKeepsHistory() {
        OrderManagerActivity om = orders();
        McSearchOrderActivity search = search(om, "面包");
        RecyclerView results = search.findViewById(R.id.rv_content_list);
        waitUntil(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(2, results.getAdapter().getItemCount()); // the ongoing and the completed one, newest first
        // Newest first puts the refund-requested order ahead of the completed one.
        assertEquals("退款申请中", text(shownRow(results, 0), R.id.shopping_order_list_mark_txt));
        assertEquals("已完成", text(shownRow(results, 1), R.id.shopping_order_list_mark_txt));
        click(shownRow(results, 0));
        McShoppingOrderDetailActivity d = next(search, McShoppingOrderDetailActivity.class);
        waitUntil(() -> "20240601003".equals(text(d, R.id.order_id_value)));

        // a later search screen offers the keyword again; tapping it searches it
        click(om, R.id.right_left_text);
        McSearchOrderActivity again = next(om, McSearchOrderActivity.class);
        ListView history = again.findViewById(R.id.lv_search_history);
        assertEquals(2, history.getAdapter().getCount()); // the entry and the clear-history footer
        // Child views exist only after layout, hence the wait before getChildAt(0).
        waitUntil(() -> history.getChildCount() > 0);
        View entry = history.getChildAt(0);
        assertEquals("面包", text(entry, R.id.tv_search_history_name));
        // Tapping the history name runs that search again, and its first result is 20240601003.
        click(entry.findViewById(R.id.tv_search_history_name));
        RecyclerView results2 = again.findViewById(R.id.rv_content_list);
        waitUntil(() -> results2.getAdapter().getItemCount() > 0);
        assertEquals("20240601003", ((OrderShopAdapter) results2.getAdapter()).getDatas().get(0).getOrderNumber());
    }

    @Test
    public void searchLoadsItsNextPageBelowTheFirst() {
        // Copies the server's 20240601003 and changes only its number, putting 20990000000 through
        // 20990000009.
        JsonObject order = serverOrder("20240601003");
        for (int i = 0; i < 10; i++) { // 12 orders with bread: a page of 10 and one of 2
            order.addProperty("orderNumber", "2099000000" + i);
            StubServer.admin("POST", "/__stub/put/orders", order.toString());
        }
        McSearchOrderActivity search = search(orders(), "面包");
        RecyclerView results = search.findViewById(R.id.rv_content_list);
        waitUntil(() -> results.getAdapter().getItemCount() == 10);
        search.onLoadMore(); // the user pulls up at the end of the list
        // The second page of 2 is appended below the first, giving 10 + 2 = 12 rather than
        // replacing it.
        waitUntil(() -> results.getAdapter().getItemCount() == 12);
    }

    @Test
    public void emptySearchIsRefused() {
        OrderManagerActivity om = orders();
        click(om, R.id.right_left_text);
        McSearchOrderActivity search = next(om, McSearchOrderActivity.class);
        // With the field left empty, tapping sure shows the toast and runs no search, so the list
        // stays at 0.
        click(search, R.id.tv_title_sure);
        assertEquals("请输入搜索内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.rv_content_list)).getAdapter().getItemCount());
    }
}
