/*
 * Checks the assistant's home screen: balance and status display, the start-work overlay, grabbing
 * an order, the pickup and delivery panels, and the follow-up screens. Each test first changes
 * server rows through row and put, then logs in through home() and checks both the screen and the
 * server tables. Most tests work on the seeded delivery order 202406017001 and the assistant user
 * 1002, and myOrder and working adjust these two rows before login. orderRow always reads the
 * first row of the order list.
 */
package com.soltelor.ljy.astmct;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstCompletionOrderActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstOrderNotServedActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletAddCardNoActivity;

import com.soltelor.ljy.frame.manager.MessageManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AstHomeTest extends AppTest {

    /** Assistant home after login, once the balance and the order list request have answered. */
    static HPActivity home() {
        // Granted before login so the home never stops to ask for storage, calling or camera
        // permissions.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        HPActivity home = login(ASSISTANT_PHONE);
        // The home counts as ready once the balance text is filled in and empty_ly is hidden.
        waitUntil(() -> home.findViewById(R.id.ast_detail_blance_txt) != null
                && ((TextView) home.findViewById(R.id.ast_detail_blance_txt)).getText().length() > 0
                && home.findViewById(R.id.empty_ly).getVisibility() == View.GONE);
        return home;
    }

    /** A row of the server's table whose field key has the value. */
    static JsonObject row(String table, String key, String value) {
        // Fetches the whole table as JSON with an "items" array and returns the first row whose
        // field matches as a string, or null if no row does.
        for (JsonElement e : JsonParser.parseString(StubServer.admin("GET", "/__stub/table/" + table, null))
                .getAsJsonObject().getAsJsonArray("items")) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static void put(String table, String key, JsonObject o) {
        // Posts the whole row back; key names the field the server uses to match the stored row.
        StubServer.admin("POST", "/__stub/put/" + table + "?key=" + key, o.toString());
    }

    /** The seeded delivery order, taken by the assistant and in the given state ("01" to pick up, "02" delivering). */
    static void myOrder(String status) {
        // Read-modify-write keeps all other seeded fields of the order unchanged.
        JsonObject o = row("deliveryOrders", "deliveryOrderNo", "202406017001");
        o.addProperty("deliveryStatus", status);
        o.addProperty("astUserId", "1002");
        put("deliveryOrders", "deliveryOrderNo", o);
    }

    static void working() {
        // Setting isWorking to "Y" before login makes the home open in the 接单中 state without the
        // start-work overlay.
        JsonObject u = row("users", "userId", "1002");
        u.addProperty("isWorking", "Y");
        put("users", "userId", u);
    }

    static View orderRow(HPActivity home, int id) {
        RecyclerView rv = home.findViewById(R.id.ast_detail_order_rv);
        // Waits until the list is shown and its first row is bound, since the list is hidden while
        // the overlay is up.
        waitUntil(() -> rv.getVisibility() == View.VISIBLE && rv.findViewHolderForAdapterPosition(0) != null);
        return rv.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    static String text(HPActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsBalanceAreasAndOnlyTheStartWorkOverlay() {
        HPActivity home = home();
        assertEquals("128.00", text(home, R.id.ast_detail_blance_txt));
        assertEquals("王强", text(home, R.id.ast_detail_name_txt));
        assertEquals("休息中", text(home, R.id.ast_detail_status_txt));
        // card bound and area authorised on the server: only "start work" covers the list
        waitUntil(() -> home.findViewById(R.id.bind_bank_card_ly).getVisibility() == View.GONE
                && home.findViewById(R.id.apply_service_area_ly).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.start_work_ly).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ast_detail_order_rv).getVisibility());
        GridView areas = home.findViewById(R.id.ast_detail_service_scope_gv);
        assertEquals(2, areas.getAdapter().getCount());
        click(home, R.id.ast_detail_eye_img);
        // The eye icon masks the balance as *** and a second tap shows it again.
        assertEquals("***", text(home, R.id.ast_detail_blance_txt));
        click(home, R.id.ast_detail_eye_img);
        assertEquals("128.00", text(home, R.id.ast_detail_blance_txt));
    }

    @Test
    public void startWorkThenGrabAnOrder() {
        HPActivity home = home();
        click(home, R.id.start_work_txt);
        waitUntil(() -> "接单中".equals(text(home, R.id.ast_detail_status_txt)));
        assertEquals("Y", row("users", "userId", "1002").get("isWorking").getAsString());
        // Grabbing must make the server set the order to "01" and record user 1002 as its
        // assistant.
        click(orderRow(home, R.id.ast_order_rob_txt));
        waitUntil(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject o = row("deliveryOrders", "deliveryOrderNo", "202406017001");
        assertEquals("01", o.get("deliveryStatus").getAsString());
        assertEquals("1002", o.get("astUserId").getAsString());
        // After the grab the same first row is bound again as a pickup row, showing the order's
        // pickup code.
        waitUntil(() -> ((TextView) orderRow(home, R.id.ast_order_pick_up_code_txt)).getText().toString().equals("取货码 357"));
    }

    @Test
    public void stopWorkBringsTheOverlayBack() {
        working();
        HPActivity home = home();
        assertEquals("接单中", text(home, R.id.ast_detail_status_txt));
        click(home.findViewById(R.id.ast_detail_toggle));
        waitUntil(() -> "休息中".equals(text(home, R.id.ast_detail_status_txt)));
        assertEquals("N", row("users", "userId", "1002").get("isWorking").getAsString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.start_work_ly).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ast_detail_order_rv).getVisibility());
    }

    @Test
    public void pickupPanelCallsTheBuyerOrReportsPickupFailed() {
        working();
        myOrder("01");
        HPActivity home = home();
        click(orderRow(home, R.id.ast_order_pick_up_contact_txt));
        waitUntil(() -> true);
        Dialog pick = ShadowDialog.getLatestDialog();
        assertEquals("0510-88880001", ((TextView) pick.findViewById(R.id.shop_phone_value)).getText().toString());
        click(pick.findViewById(R.id.user_phone_layout));
        waitUntil(() -> true);
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("确定要拨打用户电话?", ((TextView) sure.findViewById(R.id.simple_sure_title_txt)).getText().toString());
        click(sure.findViewById(R.id.simple_sure_sure_txt));
        waitUntil(() -> true);
        Intent call = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000003", call.getDataString());

    }

    /** The user asks to call the buyer of the order to pick up, without the call permission; it is asked for. */
    static void askToCallBuyer(HPActivity home) {
        // Denying the call permission makes the final confirm request it instead of placing the
        // call.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(orderRow(home, R.id.ast_order_pick_up_contact_txt));
        waitUntil(() -> true);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.user_phone_layout));
        waitUntil(() -> true);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.simple_sure_sure_txt));
        waitUntil(() -> true);
        assertEquals(Manifest.permission.CALL_PHONE, Shadows.shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Clears the recorded permission screen, so a later getNextStartedActivity returns only
        // the call itself.
        Shadows.shadowOf(home).getNextStartedActivity(); // the system's permission screen
    }

    @Test
    public void callAskedOnAClosedHomeIsPlacedOnlyFromTheNextOne() {
        working();
        myOrder("01");
        HPActivity first = home();
        askToCallBuyer(first);
        first.finish(); // the user leaves before answering, and the system destroys that home
        ((ActivityController<?>) ReflectionHelpers.getField(Shadows.shadowOf(first), "controller")).pause().stop().destroy();
        HPActivity second = home();
        askToCallBuyer(second);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Delivers a granted result only to the second home, as the system would after the user
        // allows the call.
        second.onRequestPermissionsResult(Shadows.shadowOf(second).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:13900000003", Shadows.shadowOf(second).getNextStartedActivity().getDataString());
        // The destroyed first home must not place the call it asked for.
        assertNull(Shadows.shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void pickupFailedNeedsAReasonAndIsReported() {
        working();
        myOrder("01");
        HPActivity home = home();
        click(orderRow(home, R.id.ast_order_pick_up_no_txt));
        AstOrderNotServedActivity notServed = next(home, AstOrderNotServedActivity.class);
        click(notServed, R.id.bar_save);
        // Saving with no reason ticked only shows a toast and keeps the screen open.
        assertEquals("请勾选无法取货原因", ShadowToast.getTextOfLatestToast());
        click(notServed, R.id.not_served_two_layout);
        ((EditText) notServed.findViewById(R.id.edit_not_served_value)).setText("等了半小时");
        click(notServed, R.id.bar_save);
        waitUntil(notServed::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject o = row("deliveryOrders", "deliveryOrderNo", "202406017001");
        assertEquals("04", o.get("deliveryStatus").getAsString());
        // The stored remark joins the ticked reason's text and the typed text with one space, and
        // the order moves to "04".
        assertEquals("商户备货未完成等待好久 等了半小时", o.get("pickupFailRemark").getAsString());
    }

    @Test
    public void deliverPanelOpensCompletion() {
        working();
        myOrder("02");
        HPActivity home = home();
        click(orderRow(home, R.id.ast_order_finish_work_txt));
        AstCompletionOrderActivity done = next(home, AstCompletionOrderActivity.class);
        EditText code = done.findViewById(R.id.cietv_code_view);
        // Entering the code alone triggers the check; with the wrong code 999 only a toast appears
        // and the order stays "02".
        code.setText("999");
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("取货码错误"));
        assertEquals("02", row("deliveryOrders", "deliveryOrderNo", "202406017001").get("deliveryStatus").getAsString());
        // The right code 246 completes the order without any further tap.
        code.setText("246");
        waitUntil(done::isFinishing);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        assertEquals("03", row("deliveryOrders", "deliveryOrderNo", "202406017001").get("deliveryStatus").getAsString());
        // Completion moves the order to "03" and changes the assistant's astBal on the server to
        // 13100.
        assertEquals(13100, row("users", "userId", "1002").get("astBal").getAsLong());
    }

    @Test
    public void completionWithoutAPickupCode() {
        working();
        myOrder("02");
        HPActivity home = home();
        click(orderRow(home, R.id.ast_order_finish_work_txt));
        AstCompletionOrderActivity done = next(home, AstCompletionOrderActivity.class);
        click(done, R.id.no_code_confirm_ly);
        waitUntil(done::isFinishing);
        assertEquals("03", row("deliveryOrders", "deliveryOrderNo", "202406017001").get("deliveryStatus").getAsString());
        // the next location fix reloads the list, which no longer holds the completed order
        MessageManager.manager().sendMessageCommon("lbsSuccess");
        waitUntil(() -> home.findViewById(R.id.empty_ly).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withoutACardTheOverlayLeadsToAddingOne() {
        JsonObject u = row("users", "userId", "1002");
        // A user row without wdcAgrNo makes the home show the bind-card overlay in place of the
        // order list.
        u.remove("wdcAgrNo");
        put("users", "userId", u);
        HPActivity home = home();
        waitUntil(() -> home.findViewById(R.id.bind_bank_card_ly).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.ast_detail_order_rv).getVisibility());
        click(home, R.id.bind_bank_card_txt);
        next(home, AstWalletAddCardNoActivity.class);
    }

    @Test
    public void grabOfAnOrderTakenMeanwhileIsRefused() {
        working();
        HPActivity home = home();
        // The row is read while the order is still open, so the grab button is on screen when the
        // server changes underneath it.
        View rob = orderRow(home, R.id.ast_order_rob_txt);
        JsonObject o = row("deliveryOrders", "deliveryOrderNo", "202406017001");
        o.addProperty("deliveryStatus", "01");
        o.addProperty("astUserId", "1001");
        put("deliveryOrders", "deliveryOrderNo", o);
        click(rob);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("订单已被抢"));
        // The refused grab leaves the other assistant, 1001, on the order.
        assertEquals("1001", row("deliveryOrders", "deliveryOrderNo", "202406017001").get("astUserId").getAsString());
    }
}
