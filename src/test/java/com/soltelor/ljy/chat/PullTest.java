/*
 * Follows the background pull loop. The loop must not sign any message before login. After login
 * it must store the buyer's three messages, mark them received on the server and count 3 unread. A
 * message the buyer sends later must arrive on a later round, raise the count to 4 and become the
 * conversation's shown message.
 */
package com.soltelor.ljy.chat;

import com.soltelor.ljy.astmct.AppTest;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.mvc.IMNearMsg;

import org.junit.Before;
import org.junit.Test;

import static com.soltelor.ljy.chat.Chat.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class PullTest extends AppTest {

    @Before
    public void newProcess() {
        forgetProcessState();
    }

    @Test
    public void backgroundLoopStoresAndSignsNewMessagesOnceLoggedIn() {
        // Time moves on with nobody logged in, and message 8101 is expected to stay UnReceive, so
        // the loop does nothing without a session.
        advance(61);
        assertEquals("UnReceive", serverMessage("8101").get("receiveStatus").getAsString());

        HPActivity home = login(MERCHANT_PHONE);
        waitRunning(2000, () -> "Receive".equals(serverMessage("8103").get("receiveStatus").getAsString()));
        waitUntil(() -> DBIMUtil.findIMMsg(home, "8103") != null);
        assertNotNull(DBIMUtil.findIMNearMsg(home, ME, BUYER));
        waitUntil(() -> DBIMUtil.findIMNearMsg(home, ME, BUYER).getUnreadCount() == 3);

        String later = buyerSends("IMText", "{\"msg\":\"还在营业吗\"}");
        // Right after the buyer sends, the message is not stored yet; only a later loop round
        // picks it up.
        assertNull(DBIMUtil.findIMMsg(home, later));
        waitRunning(2000, () -> DBIMUtil.findIMMsg(home, later) != null);
        waitUntil(() -> "Receive".equals(serverMessage(later).get("receiveStatus").getAsString()));
        // The count goes from 3 to 4, so each pull adds to the unread total instead of replacing
        // it.
        assertEquals(4, DBIMUtil.findIMNearMsg(home, ME, BUYER).getUnreadCount());
        // The conversation list entry for the buyer carries the newest message as its related
        // message.
        IMNearMsg shown = DBIMUtil.findIMNearMsg(home, ME).stream().filter(r -> BUYER.equals(r.getRelatedId())).findFirst().get();
        assertEquals("还在营业吗", shown.getRelatedMsg().description(home));
    }
}
