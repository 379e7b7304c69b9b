/*
 * Checks the conversation list in MessageActivity against data held by StubServer, through helpers
 * from AppTest and the statically imported Chat. The first test expects a stored conversation to
 * show before any pull. After a pull, the buyer's row must appear with its unread count, name,
 * last text and avatar, and the server must mark the pulled messages as received. The second test
 * expects long-press deletion to work only on a merchant conversation, and only after the confirm
 * button is clicked in the dialog.
 */
package com.soltelor.ljy.chat;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.soltelor.ljy.astmct.AppTest;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.MessageActivity;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRspBean;
import com.soltelor.ljy.chat.common.DBIMUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static com.soltelor.ljy.chat.Chat.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class ConversationListTest extends AppTest {

    @Before
    public void newProcess() {
        // Runs before each test, so every test starts from the state forgetProcessState sets
        // rather than from what an earlier test in the same JVM left.
        forgetProcessState();
    }

    @Test
    public void pullShowsStoredConversationsWithUnreadCountsNamesAndAvatars() {
        MessageActivity messages = openConversations();
        ListView list = messages.findViewById(R.id.near_immsg_lv);
        // Row C0 is expected before any pull, so it comes from what is already stored, while the
        // buyer row must still be missing.
        waitUntil(() -> row(list, "C0") != null);
        assertEquals("邻里小站", text(row(list, "C0"), R.id.near_im_name_txt));
        assertNull(row(list, BUYER));

        pullUntilRow(messages, BUYER);
        waitUntil(() -> "张三".equals(text(row(list, BUYER), R.id.near_im_name_txt)));
        View buyer = row(list, BUYER);
        assertEquals("3", text(buyer, R.id.near_im_unread_number_txt));
        assertEquals("您收到一笔退款申请，请尽快处理", text(buyer, R.id.near_im_content_txt));
        HttpQueryIconListRspBean.IMIcon icon = DBIMUtil.findIMIcon(messages, "1003", "User");
        // The avatar kept locally must carry the same iconUrl as user 1003 in the server's users
        // table, so the icon was fetched rather than invented.
        assertEquals(table("users", "userId", "1003").get(0).get("iconUrl").getAsString(), icon.getIconUrl());
        assertEquals(3, DBIMUtil.findIMNearMsg(messages, ME, BUYER).getUnreadCount());
        // The unread badge on the home window shows the same 3 as the buyer's stored conversation.
        assertEquals("3", text(home.getWindow().getDecorView(), R.id.unread_txt));
        // Each pulled message id must reach receiveStatus Receive on the server, which shows the
        // app reported receipt for all three.
        for (String id : new String[]{"8101", "8102", "8103"}) {
            waitUntil(() -> "Receive".equals(serverMessage(id).get("receiveStatus").getAsString()));
        }
    }

    @Test
    public void longPressDeletesMerchantConversationOnlyAfterConfirming() {
        // Adds merchant 2002 and a text message from B2002 to B2001 through the admin endpoints,
        // so that a merchant conversation exists to delete.
        StubServer.admin("POST", "/__stub/put/merchants", "{\"merchantId\":\"2002\",\"merchantName\":\"隔壁水果店\"}");
        StubServer.admin("POST", "/__stub/im", "{\"sendId\":\"B2002\",\"receiveId\":\"B2001\",\"businessId\":\"IMText\",\"businessContent\":\"{\\\"msg\\\":\\\"借两箱苹果\\\"}\"}");
        MessageActivity messages = openConversations();
        ListView list = messages.findViewById(R.id.near_immsg_lv);
        pullUntilRow(messages, BUYER);
        waitUntil(() -> row(list, "B2002") != null && "隔壁水果店".equals(text(row(list, "B2002"), R.id.near_im_name_txt)));

        Dialog before = ShadowDialog.getLatestDialog();
        row(list, BUYER).performLongClick();
        // Long-pressing the buyer row must open no dialog, so the latest dialog is still the one
        // seen before.
        assertSame(before, ShadowDialog.getLatestDialog());

        row(list, "B2002").performLongClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        // Cancel closes the confirmation and keeps the row.
        click(sure.findViewById(R.id.simple_sure_cancle_txt));
        assertNotNull(row(list, "B2002"));

        row(list, "B2002").performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.simple_sure_sure_txt));
        assertNull(row(list, "B2002"));
        // Confirming removes both the row and the stored conversation, and leaves the buyer row in
        // place.
        assertNull(DBIMUtil.findIMNearMsg(messages, ME, "B2002"));
        assertNotNull(row(list, BUYER));
    }
}
