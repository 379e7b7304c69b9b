/*
 * Tests chat-record search over the local IM database. loginWithPulledMessages advances the main
 * looper one second per check until merchant B2001's local near-messages include buyer U1003.
 * openSearch builds SearchChatRecordActivity directly with Robolectric. The assertions follow
 * setText with no wait, so the results adapter must update synchronously as the text changes.
 */
package com.soltelor.ljy.astmct;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.mc.SearchChatRecordActivity;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.mvc.IMNearMsg;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Chat-record search over the local IM database (SearchChatRecordActivity, reached from the old merchant home). */
public class ChatSearchTest extends AppTest {

    /**
     * Runs before each test, so storage permission is granted before any login or search.
     */
    @Before
    public void grantStorage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Logs in and lets the background pulling store the buyer's messages (it runs every few seconds on the looper clock). */
    static HPActivity loginWithPulledMessages() {
        HPActivity home = login(MERCHANT_PHONE);
        waitUntil(() -> {
            // Each check moves the looper clock on by one second, so the periodic pull runs
            // without real waiting.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            List<IMNearMsg> near = DBIMUtil.findIMNearMsg(home, "B2001");
            return near != null && near.stream().anyMatch(m -> "U1003".equals(m.getRelatedId()));
        });
        return home;
    }

    static SearchChatRecordActivity openSearch() {
        // setup() drives the activity through create, start and resume so its views and listeners
        // exist.
        return Robolectric.buildActivity(SearchChatRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchChatRecordActivity.class)).setup().get();
    }

    @Test
    public void chatRecordIsFoundAndOpensTheChat() {
        loginWithPulledMessages();
        SearchChatRecordActivity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search_content)).setText("苹果");
        ExpandableListView list = search.findViewById(R.id.search_chat_record_el);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        assertEquals(1, a.getGroupCount());
        // With a null convertView, getGroupView and getChildView build fresh views whose texts can
        // be read.
        View group = a.getGroupView(0, true, null, list);
        assertEquals("聊天记录", ((TextView) group.findViewById(R.id.search_chat_record_category_txt)).getText().toString());
        assertEquals(1, a.getChildrenCount(0));
        View row = a.getChildView(0, 0, true, null, list);
        assertEquals("老板，苹果还有吗？", ((TextView) row.findViewById(R.id.search_chat_record_content_txt)).getText().toString());

        // the row as the list shows it (every group is expanded)
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        waitUntil(() -> list.getChildAt(flat - list.getFirstVisiblePosition()) != null);
        click(list.getChildAt(flat - list.getFirstVisiblePosition()));
        ChatActivity chat = next(search, ChatActivity.class);
        assertEquals("U1003", chat.getIntent().getStringExtra("otherId"));
        assertEquals("B2001", chat.getIntent().getStringExtra("userId"));
    }

    @Test
    public void searchWithoutMatchesOrTextShowsNothing() {
        loginWithPulledMessages();
        SearchChatRecordActivity search = openSearch();
        EditText edit = search.findViewById(R.id.et_search_content);
        // Text with quote characters and no match yields zero groups. Typing 苹果 again gives one
        // group, and the clear button empties both the field and the results.
        edit.setText("香蕉' or '1'='1");
        ExpandableListView list = search.findViewById(R.id.search_chat_record_el);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        edit.setText("苹果");
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        click(search, R.id.iv_clear_content);
        assertEquals("", edit.getText().toString());
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
    }
}
