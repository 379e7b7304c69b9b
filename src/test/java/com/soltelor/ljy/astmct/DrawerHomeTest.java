/*
 * Robolectric tests that reach HomePageActivity the way a background push does, then check what
 * each role gets in the drawer and in the content area. openFromPush logs in, sends the push while
 * the app is not in the foreground, and builds the activity from the intent that the push started.
 * child then waits for a role-specific fragment inside a host fragment's child manager and returns
 * it. The tests read menu labels and follow the menu's links through the next started intent. They
 * also compare the stub server's tables before and after actions such as signing out and grabbing
 * an order.
 */
package com.soltelor.ljy.astmct;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.activity.HomePageActivity;
import com.soltelor.ljy.astmct.activity.JsWebViewActivity;
import com.soltelor.ljy.astmct.activity.LoginActivity;
import com.soltelor.ljy.astmct.activity.mc.McShopRevenueActivity;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.fragment.AstMcContentFragment;
import com.soltelor.ljy.astmct.fragment.LeftFragment;
import com.soltelor.ljy.astmct.fragment.PersonFragment;
import com.soltelor.ljy.astmct.fragment.ShopFragment;
import com.soltelor.ljy.astmct.fragment.ast.AstContentFragment;
import com.soltelor.ljy.astmct.fragment.mc.McContentFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The drawer home that the "order to grab" push opens: menu and content for each role. */
public class DrawerHomeTest extends AppTest {

    /** Logs in, then the user opens an "order to grab" notification while the app is in the background. */
    static HomePageActivity openFromPush(String phone) {
        login(phone);
        PushTest.foreground(false);
        PushTest.started();
        PushTest.push(true, "有新的待抢单", PushTest.msg("WaitSnag", null));
        // Only the intent read after the push is used. Its target must be HomePageActivity, and
        // the activity is built from that same intent object.
        Intent intent = PushTest.started();
        assertEquals(HomePageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
    }

    /**
     * Waits until some fragment of the host class holds a child of class cls. It then takes the
     * first host of that class and returns that host's first cls child, reading both the
     * activity's and the host's fragment managers again after the wait.
     */
    static <T extends Fragment> T child(HomePageActivity home, Class<? extends Fragment> host, Class<T> cls) {
        waitUntil(() -> home.getSupportFragmentManager().getFragments().stream()
                .filter(host::isInstance).anyMatch(f -> f.getChildFragmentManager().getFragments().stream().anyMatch(cls::isInstance)));
        Fragment h = home.getSupportFragmentManager().getFragments().stream().filter(host::isInstance).findFirst().get();
        return cls.cast(h.getChildFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get());
    }

    /**
     * The view with that id must be a TextView; a missing id makes findViewById answer null, and
     * getText then throws a NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void assistantSeesPersonalMenuAndOrdersAndSignsOut() {
        HomePageActivity home = openFromPush(ASSISTANT_PHONE);
        // Both the person menu in the left fragment and the assistant content must exist before
        // labels are read; the second call is kept for its wait alone.
        PersonFragment menu = child(home, LeftFragment.class, PersonFragment.class);
        child(home, AstMcContentFragment.class, AstContentFragment.class);
        assertEquals("王强", text(menu.getView(), R.id.personal_nic_txt));
        assertEquals("工号：A1002", text(menu.getView(), R.id.personal_jobnumber_txt));

        // The drawer is opened again before each menu tap.
        OldScreensTest.openMenu(home);
        click(menu.getView().findViewById(R.id.personal_help_ly));
        Intent help = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(JsWebViewActivity.class.getName(), help.getComponent().getClassName());
        // The help item hands JsWebViewActivity a web page path as the path extra; the merchant's
        // help item expects a different page.
        assertEquals("radAst-tenant/helpCenter.html", help.getStringExtra("path"));

        // Counts server sessions by splitting the table's JSON on the userToken key: n sessions
        // give n+1 pieces, e.g. 2 sessions give 3. The later check therefore only needs the
        // difference of one, not an absolute count.
        int sessions = StubServer.admin("GET", "/__stub/table/sessions", null).split("\"userToken\"").length;
        OldScreensTest.openMenu(home);
        click(scrollTo(menu.getView().findViewById(R.id.sign_out)));
        // Sign-out completes later, so the test waits for LoginActivity to be peeked, not
        // consumed, as the application's next started activity. Only then does it check that the
        // local user is gone and exactly one server session was removed.
        waitUntil(() -> {
            Intent i = Shadows.shadowOf(home.getApplication()).peekNextStartedActivity();
            return i != null && LoginActivity.class.getName().equals(i.getComponent().getClassName());
        });
        assertNull(UserManager.getUser(home));
        assertEquals(sessions - 1, StubServer.admin("GET", "/__stub/table/sessions", null).split("\"userToken\"").length);
    }

    @Test
    public void merchantSeesShopMenuAndShopContent() {
        HomePageActivity home = openFromPush(MERCHANT_PHONE);
        ShopFragment menu = child(home, LeftFragment.class, ShopFragment.class);
        McContentFragment content = child(home, AstMcContentFragment.class, McContentFragment.class);
        assertEquals("邻家便利店", text(menu.getView(), R.id.shop_nic_txt));

        OldScreensTest.openMenu(home);
        click(menu.getView().findViewById(R.id.shop_help_ly));
        Intent help = Shadows.shadowOf(home).getNextStartedActivity();
        // The same help item opens helpCommer.html for the merchant, where the assistant gets
        // helpCenter.html.
        assertEquals("radAst-tenant/helpCommer.html", help.getStringExtra("path"));
        OldScreensTest.openMenu(home);
        // Only the revenue intent's target is checked; the revenue activity itself is never built.
        click(menu.getView().findViewById(R.id.shop_revenue_ly));
        assertEquals(McShopRevenueActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A rotation recreates the drawer home: the shop's content comes back. */
    @Test
    public void merchantContentSurvivesRecreate() {
        HomePageActivity first = openFromPush(MERCHANT_PHONE);
        // A second HomePageActivity is built from the first one's intent so that a controller can
        // recreate it. After recreate(), get() answers the new instance, and the check runs
        // against that instance.
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class, first.getIntent()).setup();
        home.recreate();
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // restored but hidden content would fail here.
        assertTrue(child(home.get(), AstMcContentFragment.class, McContentFragment.class).getView().isShown());
    }

    @Test
    public void assistantTappingStartWorkTwiceEndsUpWorking() {
        HomePageActivity home = openFromPush(ASSISTANT_PHONE);
        AstContentFragment content = child(home, AstMcContentFragment.class, AstContentFragment.class);
        View startWork = content.getView().findViewById(R.id.not_working_layout);
        waitUntil(startWork::isShown);
        // an impatient second tap, while the layout still shows and the first tap is not answered yet
        click(startWork);
        // The second click lands before answered() is called, while the first request is still
        // open. The outcome must match a single tap: the start-work layout is gone and the stored
        // user is working.
        click(startWork);
        answered();
        assertEquals(View.GONE, startWork.getVisibility());
        assertTrue(UserManager.getUser(home).isWorking());
    }

    @Test
    public void assistantWhoStartsWorkGrabsTheOrderListedToGrab() {
        HomePageActivity home = openFromPush(ASSISTANT_PHONE);
        AstContentFragment content = child(home, AstMcContentFragment.class, AstContentFragment.class);
        View startWork = content.getView().findViewById(R.id.not_working_layout);
        waitUntil(startWork::isShown);
        click(startWork);
        ListView orders = content.getView().findViewById(R.id.ast_content_lv);
        // Waits for exactly one order in the list's data and for that row to be laid out.
        // getChildAt counts header views first, so with one header the first order row is child 1.
        waitUntil(() -> OldScreensTest.rows(orders) == 1 && orders.getChildCount() > orders.getHeaderViewsCount());
        // The tap goes to the row's grab button, not to the row itself.
        click(orders.getChildAt(orders.getHeaderViewsCount()).findViewById(R.id.ast_order_rob_txt));
        waitUntil(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
        // The grab is confirmed on the server: delivery order 202406017001 must now carry
        // astUserId 1002.
        assertEquals("1002", AstHomeTest.row("deliveryOrders", "deliveryOrderNo", "202406017001").get("astUserId").getAsString());
    }
}
