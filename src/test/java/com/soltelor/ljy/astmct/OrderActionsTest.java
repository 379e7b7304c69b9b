/*
 * Robolectric tests of what a merchant does on an order's detail screen. The actions covered are
 * choosing self or assistant delivery, finishing a delivery or a pickup, cancelling an assistant's
 * grab, calling the assistant or the buyer, and agreeing to, refusing or issuing a refund. Each
 * test opens the screen through OrdersTest.detail, drives it with clicks and the shared confirm
 * helper, and waits for the shown state label to change. It then reads the stub server's orders
 * and delivery records to check that the change was stored. The helpers here seed server rows with
 * put, grant runtime permissions and read the intents the screen starts.
 */
package com.soltelor.ljy.astmct;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soltelor.ljy.astmct.activity.assistant.AstDeliveryActivity;
import com.soltelor.ljy.astmct.activity.mc.McCompletePickupActivity;
import com.soltelor.ljy.astmct.activity.mc.McShopOrderRefusedActivity;
import com.soltelor.ljy.astmct.activity.mc.McShoppingOrderDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static com.soltelor.ljy.astmct.OrdersTest.confirm;
import static com.soltelor.ljy.astmct.OrdersTest.delivery;
import static com.soltelor.ljy.astmct.OrdersTest.detail;
import static com.soltelor.ljy.astmct.OrdersTest.serverOrder;
import static com.soltelor.ljy.astmct.OrdersTest.shown;
import static com.soltelor.ljy.astmct.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the merchant does on an order's detail screen. */
public class OrderActionsTest extends AppTest {

    /**
     * Writes a whole row to a stub server table through its admin endpoint, keyed by the named
     * column; callers read a row, change its fields and put it back.
     */
    static void put(String table, String key, JsonObject row) {
        StubServer.admin("POST", "/__stub/put/" + table + "?key=" + key, row.toString());
    }

    /** An assistant serving the shop's community is at work. */
    static void assistantAtWork() {
        // Reads the assistant's user row, marks it as working and stores it back, so an assistant
        // is available for community delivery.
        JsonObject ast = OrderExpressTest.row("users", "userId", "1002");
        ast.addProperty("isWorking", "Y");
        put("users", "userId", ast);
    }

    /** The assistant 王强 has grabbed the delivery of order 20240601005. */
    static void assistantGrabbed() {
        // Edits the order's deliveryInfo in place and writes the whole order back, so the detail
        // screen later loads the grabbed state.
        JsonObject o = serverOrder("20240601005");
        JsonObject d = o.getAsJsonObject("deliveryInfo");
        d.addProperty("grabStatus", "Grabbed");
        d.addProperty("deliveryManNickName", "王强");
        d.addProperty("deliveryManPhone", "13800000002");
        put("orders", "orderNumber", o);
    }

    static void grant(String permission) {
        // Grants the permission on the application shadow, so the screens' permission checks pass
        // from then on.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    /** Whether a screen of this class was started (drains what was started so far). */
    static boolean started(android.app.Activity a, String cls) {
        boolean found = false;
        // Pops every started intent until none is left, so a later check sees only intents started
        // after this call. This is why started(d, "") is used just to clear the queue.
        for (Intent i = Shadows.shadowOf(a).getNextStartedActivity(); i != null; i = Shadows.shadowOf(a).getNextStartedActivity()) {
            // Intents without a component, such as a call intent, never match.
            found |= i.getComponent() != null && cls.equals(i.getComponent().getClassName());
        }
        return found;
    }

    static Intent nextStarted(android.app.Activity a) {
        // Waits because the intent may be started only after an asynchronous step; peeking
        // consumes nothing until the intent exists.
        waitUntil(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void selfDelivery() {
        McShoppingOrderDetailActivity d = detail("20240601001").get();
        // Choosing self delivery hides the mode picker and relabels the bottom button as the
        // finish action. The server stores the merchant delivery type in the delivering state.
        click(d, R.id.self_distribution1);
        waitUntil(() -> "商户配送中".equals(text(d, R.id.order_state_value)));
        assertEquals("商户配送", text(d, R.id.express_or_self_delivery));
        assertFalse(shown(d, R.id.select_delivery_mode_layout));
        assertEquals("完成配送", text(d, R.id.shop_order_detail_op_txt));
        assertEquals("MERCHANT_DELIVERY", delivery("20240601001", "deliveryType"));
        assertEquals("DELIVERING", delivery("20240601001", "deliveryOrderStatus"));
    }

    @Test
    public void merchantMarksItsDeliveryDone() {
        McShoppingOrderDetailActivity d = detail("20240601004").get();
        assertEquals("完成配送", text(d, R.id.shop_order_detail_op_txt));
        // The finish action asks for confirmation first; the screen closes after the server has
        // completed both the order and its delivery record.
        click(d, R.id.shop_order_detail_op_txt);
        confirm();
        waitUntil(d::isFinishing);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Completed", serverOrder("20240601004").get("processState").getAsString());
        assertEquals("COMPLETED", delivery("20240601004", "deliveryOrderStatus"));
    }

    @Test
    public void assistantDeliveryWithFeeAndArrivalTime() {
        // Without a working assistant the assistant option is refused, as the next test shows.
        assistantAtWork();
        ActivityController<McShoppingOrderDetailActivity> ctl = detail("20240601001");
        McShoppingOrderDetailActivity d = ctl.get();
        click(d, R.id.ast_distribution1);
        // Pauses the detail screen while the assistant form is in front; the later resume mirrors
        // the user returning to it.
        ctl.pause();
        AstDeliveryActivity ast = next(d, AstDeliveryActivity.class);
        assertEquals("红富士苹果 1kg", text(ast, R.id.ast_delivery_goods_desc_txt));
        assertEquals("张三", text(ast, R.id.ast_delivery_name_txt));
        // Clicking the fee field fills in a fee of 6 yuan rather than leaving it for typing.
        click(ast, R.id.ast_delivery_cost_edt);
        assertEquals("6元", text(ast, R.id.ast_delivery_cost_edt));
        click(ast, R.id.ast_delivery_come_time_edt);
        assertFalse(text(ast, R.id.ast_delivery_come_time_edt).isEmpty());
        click(ast, R.id.ast_delivery_send_btn);
        waitUntil(ast::isFinishing);
        ctl.resume();
        waitUntil(() -> "等待帮手抢单".equals(text(d, R.id.order_state_value)));
        assertTrue(shown(d, R.id.ast_grab_layout));
        assertEquals("(6元)", text(d, R.id.tv_ast_price));
        assertEquals("COMMUNITY_DELIVERY", delivery("20240601001", "deliveryType"));
        JsonObject dor = OrderExpressTest.row("deliveryOrders", "orderNumber", "20240601001");
        // The fee shown as 6 yuan is stored in hundredths: 6 × 100 = 600.
        assertEquals("600", dor.get("deliveryAmt").getAsString());
        assertEquals("00", dor.get("deliveryStatus").getAsString());
    }

    @Test
    public void assistantDeliveryRefusedWhenNoAssistantServesTheArea() {
        McShoppingOrderDetailActivity d = detail("20240601001").get();
        click(d, R.id.ast_distribution1);
        // With no working assistant the request is refused: the toast explains why, no assistant
        // screen is started and the delivery type stays NONE.
        waitUntil(() -> "订单配送区域内暂无帮手提供配送服务，请选择其他配送方式".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(started(d, AstDeliveryActivity.class.getName()));
        assertEquals("NONE", delivery("20240601001", "deliveryType"));
    }

    @Test
    public void cancelAssistantGrab() {
        // Order 20240601005 is seeded with a pending assistant grab, so the grab panel is shown
        // when the screen opens.
        McShoppingOrderDetailActivity d = detail("20240601005").get();
        assertTrue(shown(d, R.id.ast_grab_layout));
        click(d, R.id.cancel_ast_grab);
        waitUntil(() -> "待发货".equals(text(d, R.id.order_state_value)));
        assertEquals("取消帮手配送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(d, R.id.select_delivery_mode_layout));
        assertFalse(shown(d, R.id.ast_grab_layout));
        assertEquals("NONE", delivery("20240601005", "deliveryType"));
        // Cancelling also sets the delivery record's status to 05.
        assertEquals("05", OrderExpressTest.row("deliveryOrders", "deliveryOrderNo", "202406017001").get("deliveryStatus").getAsString());
    }

    @Test
    public void assistantPickupDoneAndCallingTheAssistant() {
        assistantGrabbed();
        McShoppingOrderDetailActivity d = detail("20240601005").get();
        assertEquals("王强", text(d, R.id.delivery_user_name));
        assertEquals("357", text(d, R.id.pickup_code));
        assertEquals("取货完成", text(d, R.id.shop_order_detail_op_txt));

        // The permission is granted up front so the call starts at once; started then clears the
        // intents queued while the screen was opening.
        grant(Manifest.permission.CALL_PHONE);
        started(d, "");
        // Tapping the delivery mode row offers to call the assistant; after confirmation, the call
        // intent dials the stored phone.
        click(d, R.id.delivery_mode);
        confirm();
        Intent call = nextStarted(d);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        // Confirming the finished pickup moves the order to assistant delivery and hides the
        // bottom action bar.
        click(d, R.id.shop_order_detail_op_txt);
        confirm();
        waitUntil(() -> "帮手配送中".equals(text(d, R.id.order_state_value)));
        assertFalse(shown(d, R.id.order_bottom));
        assertEquals("DELIVERING", delivery("20240601005", "deliveryOrderStatus"));
    }

    @Test
    public void callingTheBuyerAsksForThePermissionFirst() {
        McShoppingOrderDetailActivity d = detail("20240601001").get();
        started(d, "");
        click(d, R.id.delivery_address_layout);
        confirm();
        // not yet granted: the app asks, and calls once the user allows it
        assertEquals(Manifest.permission.CALL_PHONE, Shadows.shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(nextStarted(d).getAction()));
        grant(Manifest.permission.CALL_PHONE);
        // Feeds the permission result in by hand, where grant result 0 is PERMISSION_GRANTED; the
        // screen then places the pending call.
        d.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent call = nextStarted(d);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000003", call.getDataString());
    }

    @Test
    public void buyerPicksUpWithThePickupCode() {
        ActivityController<McShoppingOrderDetailActivity> ctl = detail("20240601002");
        McShoppingOrderDetailActivity d = ctl.get();
        assertEquals("用户自提", text(d, R.id.express_or_self_delivery));
        assertEquals("完成提货", text(d, R.id.shop_order_detail_op_txt));
        click(d, R.id.shop_order_detail_op_txt);
        McCompletePickupActivity pickup = next(d, McCompletePickupActivity.class);
        EditText code = pickup.findViewById(R.id.cietv_code_view);

        // A wrong three-digit code submits by itself: the server's error code appears in a toast,
        // the field is cleared and the screen stays open.
        code.setText("999");
        waitUntil(() -> "提货码错误(40109)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", code.getText().toString());
        assertFalse(pickup.isFinishing());

        // The right code completes the pickup, and the detail screen behind it then shows the
        // completed state.
        code.setText("135");
        waitUntil(pickup::isFinishing);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Completed", serverOrder("20240601002").get("processState").getAsString());
        waitUntil(() -> "已完成".equals(text(d, R.id.order_state_value)));
    }

    @Test
    public void agreeToTheBuyersRefund() {
        McShoppingOrderDetailActivity d = detail("20240601003").get();
        assertTrue(shown(d, R.id.refund_value_layout));
        assertEquals(1, ((ListView) d.findViewById(R.id.refund_list)).getAdapter().getCount());
        // The refund buttons sit below the fold and are scrolled into view before the click.
        click(scrollTo(d.findViewById(R.id.agree_refund)));
        confirm();
        waitUntil(() -> "退款成功".equals(text(d, R.id.order_state_value)));
        assertFalse(shown(d, R.id.refund_value_layout));
        assertEquals("Refund", serverOrder("20240601003").get("payState").getAsString());
    }

    @Test
    public void refuseTheRefundWithAReason() {
        ActivityController<McShoppingOrderDetailActivity> ctl = detail("20240601003");
        McShoppingOrderDetailActivity d = ctl.get();
        click(scrollTo(d.findViewById(R.id.refused_refund)));
        // Pauses the detail screen while the refuse form is on top; the later resume lets it show
        // the updated state.
        ctl.pause();
        McShopOrderRefusedActivity refuse = next(d, McShopOrderRefusedActivity.class);
        // Submitting with an empty reason is stopped in the app with a toast, and the server's
        // payState stays unchanged.
        click(refuse, R.id.order_refused_submit_btn);
        assertEquals("请输入拒绝退款的原因", ShadowToast.getTextOfLatestToast());
        assertEquals("RefundApply", serverOrder("20240601003").get("payState").getAsString());

        ((EditText) refuse.findViewById(R.id.order_refused_reason_edt)).setText("面包已拆封");
        click(refuse, R.id.order_refused_submit_btn);
        waitUntil(refuse::isFinishing);
        ctl.resume();
        waitUntil(() -> "待发货".equals(text(d, R.id.order_state_value)));
        assertFalse(shown(d, R.id.refund_value_layout));
        JsonObject o = serverOrder("20240601003");
        assertEquals("ToAccount", o.get("payState").getAsString());
        JsonArray refunds = o.getAsJsonArray("refundInfo");
        // The newest refund record is the last refundInfo entry, so the refusal reason is read
        // from there.
        assertEquals("面包已拆封", refunds.get(refunds.size() - 1).getAsJsonObject().get("applyOrRefuseRefundDesc").getAsString());
    }

    @Test
    public void merchantRefundsByItself() {
        McShoppingOrderDetailActivity d = detail("20240601001").get();
        click(d, R.id.bar_opt_img);
        // The options icon opens a popup, which is fetched as the latest popup window shown by the
        // application shadow.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        click(menu.getContentView().findViewById(R.id.refund_layout));
        confirm();
        waitUntil(() -> "退款成功".equals(text(d, R.id.order_state_value)));
        // After the refund, the options icon is hidden and the screen's refund layout becomes
        // visible.
        assertFalse(shown(d, R.id.bar_opt_img));
        assertEquals("Refund", serverOrder("20240601001").get("payState").getAsString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.refund_layout).getVisibility());
    }
}
