package com.soltelor.ljy.chat;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltelor.ljy.astmct.AppTest;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.mc.MessageActivity;
import com.soltelor.ljy.astmct.fragment.mc.McDetailFragment;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.adapter.IMAdapter;
import com.soltelor.ljy.chat.adapter.NearIMAdapter;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.mvc.IMMsg;
import com.soltelor.ljy.chat.mvc.IMNearMsg;
import com.soltelor.ljy.frame.view.NewXListView;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static com.soltelor.ljy.astmct.AppTest.MERCHANT_PHONE;
import static com.soltelor.ljy.astmct.AppTest.click;
import static com.soltelor.ljy.astmct.AppTest.login;
import static com.soltelor.ljy.astmct.AppTest.next;
import static com.soltelor.ljy.astmct.AppTest.waitUntil;

/** Steps the chat tests share: the merchant's way to the conversation list and into a chat, and reading rows. */
public final class Chat {
    static final String ME = "B2001";
    static final String BUYER = "U1003";

    /** The merchant home the last openConversations() logged in to. */
    static HPActivity home;

    private Chat() {
    }

    /**
     * The icon cache (MemoryCache) is a process-wide static: it would carry the previous test's icons over and the
     * app would not ask the icon list again. Each test starts without it, as a new app process does.
     */
    static void forgetProcessState() {
        ReflectionHelpers.setStaticField(com.soltelor.ljy.frame.cache.MemoryCache.class, "memoryCache", null);
    }

    /** Logs in as the merchant and opens the messages entry of the merchant home. */
    static MessageActivity openConversations() {
        home = login(MERCHANT_PHONE);
        waitUntil(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof McDetailFragment));
        click(home, R.id.mc_detail_msg_ly);
        return next(home, MessageActivity.class);
    }

    /** Pulls down the conversation list and waits for the row of relatedId. */
    static View pullUntilRow(MessageActivity messages, String relatedId) {
        NewXListView list = messages.findViewById(R.id.near_immsg_lv);
        list.onRefresh();
        waitUntil(() -> row(list, relatedId) != null);
        return row(list, relatedId);
    }

    static NearIMAdapter conversations(ListView list) {
        return (NearIMAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The position of relatedId's conversation in the list's adapter, -1 while it has none. */
    static int position(ListView list, String relatedId) {
        NearIMAdapter a = conversations(list);
        for (int i = 0; a.getList() != null && i < a.getList().size(); i++) {
            if (relatedId.equals(((IMNearMsg) a.getList().get(i)).getRelatedId())) {
                return i;
            }
        }
        return -1;
    }

    static View row(ListView list, String relatedId) {
        int i = position(list, relatedId);
        return i < 0 ? null : conversations(list).getView(i, null, list);
    }

    /** The conversation row of relatedId as the list shows it. */
    public static View shownRow(ListView list, String relatedId) {
        int i = position(list, relatedId);
        return i < 0 ? null : AppTest.shownRow(list, i);
    }

    /** From the conversation list, taps the buyer's row and opens the chat the list starts. */
    static ChatActivity openChat(MessageActivity messages, String relatedId) {
        pullUntilRow(messages, relatedId);
        click(shownRow(messages.findViewById(R.id.near_immsg_lv), relatedId));
        return next(messages, ChatActivity.class);
    }

    static ChatActivity openBuyerChat() {
        MessageActivity messages = openConversations();
        pullUntilRow(messages, BUYER);
        // the row shows with the first stored message: the chat opens once the pull stored all the buyer sent
        waitUntil(() -> table("imMessages", "sendId", BUYER).stream().allMatch(m -> DBIMUtil.findIMMsg(messages, m.get("id").getAsString()) != null));
        click(shownRow(messages.findViewById(R.id.near_immsg_lv), BUYER));
        return next(messages, ChatActivity.class);
    }

    static IMAdapter messages(ChatActivity chat) {
        return chat.getImAdapter();
    }

    /** The chat's messages oldest first, as the screen shows them. */
    static List<IMMsg> shown(ChatActivity chat) {
        List<IMMsg> out = new ArrayList<>(messages(chat).getList());
        java.util.Collections.reverse(out);
        return out;
    }

    static IMMsg shownById(ChatActivity chat, String id) {
        return shown(chat).stream().filter(m -> id.equals(m.getId())).findFirst().get();
    }

    /** The row view the chat list shows for msg. */
    static View rowOf(ChatActivity chat, IMMsg msg) {
        IMAdapter a = messages(chat);
        int index = a.getList().indexOf(msg);
        return a.getView(a.getList().size() - 1 - index, null, chat.findViewById(R.id.rotate_header_list_view));
    }

    /** The row the chat list shows for msg, laid out as a user sees it. */
    static View shownRowOf(ChatActivity chat, IMMsg msg) {
        IMAdapter a = messages(chat);
        return AppTest.shownRow((ListView) chat.findViewById(R.id.rotate_header_list_view), a.getList().size() - 1 - a.getList().indexOf(msg));
    }

    static IMMsg last(ChatActivity chat) {
        return messages(chat).getList().get(0);
    }

    static boolean visible(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Like AppTest.waitUntil, but the main looper's clock runs on meanwhile (the chat's delayed posts, the pull loop). */
    static void waitRunning(java.util.concurrent.Callable<Boolean> condition) {
        waitRunning(100, condition);
    }

    /** waitRunning with the clock moving stepMillis per round (minutes of the background loop in a few seconds). */
    static void waitRunning(long stepMillis, java.util.concurrent.Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        org.junit.Assert.fail("condition not met in time");
    }

    /** Lets the main looper's clock run on (the pull loop's delays). */
    static void advance(int seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Server rows of a table whose field equals value. */
    static List<JsonObject> table(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject all = JsonParser.parseString(StubServer.admin("GET", "/__stub/table/" + table, null)).getAsJsonObject();
        for (JsonElement e : all.getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) {
                out.add(o);
            }
        }
        return out;
    }

    static JsonObject serverMessage(String id) {
        List<JsonObject> l = table("imMessages", "id", id);
        return l.isEmpty() ? null : l.get(0);
    }

    /** A buyer's message, as the buyer's app would send it; answers its server id. */
    static String buyerSends(String businessId, String businessContent) {
        JsonObject body = new JsonObject();
        body.addProperty("sendId", BUYER);
        body.addProperty("receiveId", ME);
        body.addProperty("businessId", businessId);
        body.addProperty("businessContent", businessContent);
        return JsonParser.parseString(StubServer.admin("POST", "/__stub/im", body.toString())).getAsJsonObject().get("id").getAsString();
    }
}
