/*
 * Robolectric tests of the merchant's message screen, which is reached from the home's message
 * entry. openMessages logs in as the merchant and returns the MessageActivity that entry starts.
 * notices reads the stub server's notices table. conversations unwraps the conversation list's
 * adapter, and indexOf finds a conversation in it by related id. One test goes through the system
 * notice list, one notice's detail and clearing all notices. The other waits for pulled buyer
 * messages and opens a chat from the list.
 */
package com.soltelor.ljy.astmct;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.assistant.SystemMessageActivity;
import com.soltelor.ljy.astmct.activity.assistant.SystemMessageDetailActivity;
import com.soltelor.ljy.astmct.activity.mc.MessageActivity;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.mvc.IMNearMsg;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;

/** Messages: system notices (list, detail, clear all) and the conversation list. */
public class MessagesTest extends AppTest {

    @Before
    public void grantStorage() {
        // Runs before each test, so every test starts with write-storage permission granted to the
        // application.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static JsonArray notices() {
        // The stub answers with an object whose "items" array holds the table's rows.
        return JsonParser.parseString(StubServer.admin("GET", "/__stub/table/notices", null)).getAsJsonObject().getAsJsonArray("items");
    }

    static MessageActivity openMessages() {
        HPActivity home = login(MERCHANT_PHONE);
        click(home, R.id.mc_detail_msg_ly);
        return next(home, MessageActivity.class);
    }

    @Test
    public void systemMessagesAreListedOpenedAndCleared() {
        MessageActivity messages = openMessages();
        // The message screen shows the latest system notice's text once its first load is done.
        waitUntil(() -> "平台端午节活动报名开始啦".equals(text(messages, R.id.sys_content_txt)));
        click(messages, R.id.system_msg_ly);
        SystemMessageActivity system = next(messages, SystemMessageActivity.class);
        RecyclerView list = system.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        // Row 1 is the second notice in the list.
        View row = shownRow(list, 1);
        assertEquals("您有一笔新订单 20240601001", ((TextView) row.findViewById(R.id.content_txt)).getText().toString());
        click(row);
        SystemMessageDetailActivity detail = next(system, SystemMessageDetailActivity.class);
        assertEquals("您有一笔新订单 20240601001", text(detail, R.id.content_txt));
        assertEquals("2024-06-01 10:00:05", text(detail, R.id.time_txt));

        // With notices present, clearing asks for confirmation in a dialog before anything is
        // deleted.
        click(system, R.id.bar_save); // 清空
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.simple_sure_sure_txt));
        // The success toast follows the server answer, hence the wait.
        waitUntil(() -> "清空消息成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(1, notices().size()); // the assistant's notice stays
        click(system, R.id.bar_save);
        // With nothing left to clear, the toast is checked right after the click with no wait, so
        // this case gives its answer without a server round trip.
        assertEquals("暂无消息可清空", ShadowToast.getTextOfLatestToast());
    }

    static ListAdapter conversations(MessageActivity messages) {
        ListAdapter a = ((ListView) messages.findViewById(R.id.near_immsg_lv)).getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added;
        // unwrapping it makes positions and getItem match the app's own list, which indexOf relies
        // on.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int indexOf(ListAdapter a, String relatedId) {
        for (int i = 0; i < a.getCount(); i++) {
            // Every item must be an IMNearMsg, or the cast throws; a null related id just fails to
            // match.
            if (relatedId.equals(((IMNearMsg) a.getItem(i)).getRelatedId())) {
                return i;
            }
        }
        // Returns -1 when no conversation has that id; the wait below treats that as "not arrived
        // yet".
        return -1;
    }

    @Test
    public void conversationListShowsTheSystemAndBuyerChats() {
        MessageActivity messages = openMessages();
        // the buyer's messages come in with the background pulling, every few seconds (looper clock)
        waitUntil(() -> {
            // Each poll moves the looper clock one second, so the repeated pull gets to run while
            // the test waits for both conversations.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return indexOf(conversations(messages), "U1003") >= 0 && indexOf(conversations(messages), "C0") >= 0;
        });
        ListAdapter a = conversations(messages);
        ListView lv = messages.findViewById(R.id.near_immsg_lv);
        click(shownRow(lv, indexOf(a, "U1003")));
        ChatActivity chat = next(messages, ChatActivity.class);
        // The chat is opened with the buyer's id under "otherId".
        assertEquals("U1003", chat.getIntent().getStringExtra("otherId"));
    }
}
