/*
 * Tests orders created from the merchant's chat with buyer 张三 (U1003), and the buyer's customer
 * card. buyerChat logs in as the merchant, refreshes the message list and opens that conversation.
 * createOrder opens the order form from the chat panel. submit waits until the form closes and the
 * chat's newest message is an order card with an id. Tests then match that card against the
 * orderRequests and imMessages tables through OrderExpressTest.row.
 */
package com.soltelor.ljy.astmct;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.mc.CreatOrderActivity;
import com.soltelor.ljy.astmct.activity.mc.MessageActivity;
import com.soltelor.ljy.astmct.activity.mc.OrderUserInfoActivity;
import com.soltelor.ljy.astmct.adapter.mc.OrderShopAdapter;
import com.soltelor.ljy.chat.Chat;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.mvc.IMCreateOrderMsg;
import com.soltelor.ljy.frame.view.NewXListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static com.soltelor.ljy.astmct.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Orders from the chat with a buyer: an order card created for the buyer, and the buyer's customer card. */
public class ChatOrderTest extends AppTest {

    /** Merchant home → 消息 → the conversation with buyer 张三 (U1003). */
    static ChatActivity buyerChat() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HPActivity home = login(MERCHANT_PHONE);
        waitUntil(() -> home.findViewById(R.id.mc_detail_msg_ly) != null);
        click(home, R.id.mc_detail_msg_ly);
        MessageActivity messages = next(home, MessageActivity.class);
        NewXListView list = messages.findViewById(R.id.near_immsg_lv);
        // Forces a reload, then waits until a row for U1003 is laid out before clicking it.
        list.onRefresh();
        waitUntil(() -> Chat.shownRow(list, "U1003") != null);
        click(Chat.shownRow(list, "U1003"));
        return next(messages, ChatActivity.class);
    }

    /**
     * Returns the first laid-out row whose left icon exists and is shown, or null. Rows scrolled
     * out of the list have no child view and are not examined.
     */
    static View buyerIcon(ListView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View icon = rows.getChildAt(i).findViewById(R.id.imtext_left_icon_img);
            if (icon != null && icon.isShown()) {
                return icon;
            }
        }
        return null;
    }

    /** The chat's order panel → 创建订单. */
    static CreatOrderActivity createOrder(ChatActivity chat) {
        click(chat, R.id.mode_panel_swtich);
        click(chat, R.id.merchants_order_manage_creat_ly);
        CreatOrderActivity create = next(chat, CreatOrderActivity.class);
        // The form is used only after its delivery option is visible.
        waitUntil(() -> create.findViewById(R.id.creat_order_dispatching_txt).getVisibility() == View.VISIBLE);
        return create;
    }

    /** Picks delivery and fills in 12.5 yuan of bananas with a delivery cost of 3. */
    private static void fillDeliveryOrder(CreatOrderActivity create) {
        click(create, R.id.creat_order_dispatching_txt);
        ((EditText) create.findViewById(R.id.creat_order_goods_desc_edt)).setText("香蕉 3斤");
        ((EditText) create.findViewById(R.id.creat_order_goods_total_amount_edt)).setText("12.5");
        ((EditText) create.findViewById(R.id.creat_order_delivery_cost_edt)).setText("3");
    }

    /** Submits the order and returns the order card the chat shows once it is sent. */
    private static IMCreateOrderMsg submit(ChatActivity chat, CreatOrderActivity create) {
        click(create, R.id.bar_save);
        waitUntil(create::isFinishing);
        // The newest message is at index 0. Its id is null until set, so waiting for a non-null id
        // avoids reading an unsent card.
        waitUntil(() -> chat.getImAdapter().getList().get(0) instanceof IMCreateOrderMsg && chat.getImAdapter().getList().get(0).getId() != null);
        return (IMCreateOrderMsg) chat.getImAdapter().getList().get(0);
    }

    @Test
    public void orderWithDeliveryCreatedFromTheChatBecomesAnOrderCard() {
        ChatActivity chat = buyerChat();
        CreatOrderActivity create = createOrder(chat);
        fillDeliveryOrder(create);
        // The order total is goods plus delivery: 12.5 + 3 = ￥15.50.
        assertEquals("￥15.50", text(create, R.id.creat_order_order_total_amount_txt));
        IMCreateOrderMsg card = submit(chat, create);
        JsonObject request = OrderExpressTest.row("orderRequests", "orderNumber", card.getOrder().getOrderNumber());
        assertEquals("1003", request.get("buyerUserId").getAsString());
        assertEquals("NO", request.get("isSelfpick").getAsString());
        assertEquals("15.50", request.get("totalMoney").getAsString());
        JsonObject sent = OrderExpressTest.row("imMessages", "id", card.getId());
        assertEquals("IMCreateOrder", sent.get("businessId").getAsString());
        assertEquals("U1003", sent.get("receiveId").getAsString());
    }

    @Test
    public void deliveryCostTypedBeforeSwitchingToSelfPickupIsNotSent() {
        ChatActivity chat = buyerChat();
        CreatOrderActivity create = createOrder(chat);
        fillDeliveryOrder(create);
        // Switching to self-pickup drops the typed delivery cost. The total falls to ￥12.50, and
        // the request stores deliveryPrice 0.00 with isSelfpick YES.
        click(create, R.id.creat_order_self_get_txt);
        assertEquals("￥12.50", text(create, R.id.creat_order_order_total_amount_txt));
        IMCreateOrderMsg card = submit(chat, create);
        JsonObject request = OrderExpressTest.row("orderRequests", "orderNumber", card.getOrder().getOrderNumber());
        assertEquals("YES", request.get("isSelfpick").getAsString());
        assertEquals("0.00", request.get("deliveryPrice").getAsString());
        assertEquals("12.50", request.get("totalMoney").getAsString());
    }

    @Test
    public void orderWithoutAnAmountIsRefused() {
        ChatActivity chat = buyerChat();
        CreatOrderActivity create = createOrder(chat);
        click(create, R.id.creat_order_self_get_txt);
        ((EditText) create.findViewById(R.id.creat_order_goods_desc_edt)).setText("香蕉 3斤");
        ((EditText) create.findViewById(R.id.creat_order_goods_total_amount_edt)).setText("0");
        // An amount of 0 is refused locally: the toast shows, the form stays open, and no request
        // row exists for buyer 1003.
        click(create, R.id.bar_save);
        assertEquals("输入金额错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!create.isFinishing());
        assertNull(OrderExpressTest.row("orderRequests", "buyerUserId", "1003"));
    }

    @Test
    public void customerCardOfTheBuyer() {
        ChatActivity chat = buyerChat();
        // the buyer's icon beside their message opens their card (MyApplication: CHAT_ICON_GOTOACTIVITY, "U…")
        ListView rows = chat.findViewById(R.id.rotate_header_list_view);
        waitUntil(() -> buyerIcon(rows) != null);
        click(buyerIcon(rows));
        OrderUserInfoActivity card = next(chat, OrderUserInfoActivity.class);
        waitUntil(() -> "张三".equals(text(card, R.id.user_name_txt)));
        assertEquals("13900000003", text(card, R.id.mobile_txt));
        RecyclerView orders = card.findViewById(R.id.recyclerview);
        waitUntil(() -> orders.getAdapter().getItemCount() > 0);
        // Waiting for any row and then asserting exactly 3 means all three orders must arrive
        // together. The first is 20240601005.
        assertEquals(3, orders.getAdapter().getItemCount());
        assertEquals("20240601005", ((OrderShopAdapter) orders.getAdapter()).getDatas().get(0).getOrderNumber());
    }
}
