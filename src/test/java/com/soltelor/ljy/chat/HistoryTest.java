/*
 * Opens the community chat history screen the same way the chat screen does, with a userId/otherId
 * Bundle, after a merchant login. With no history address cached, it expects the title to be set,
 * the adapter's list to stay empty and the ListView to get no adapter.
 */
package com.soltelor.ljy.chat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.soltelor.ljy.astmct.AppTest;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.chat.activity.HistoryIMMsgActivity;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.view.NewXListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.soltelor.ljy.chat.Chat.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class HistoryTest extends AppTest {

    @Before
    public void newProcess() {
        forgetProcessState();
    }

    /**
     * ChatActivity opens the history of a community chat from its "more" menu with a Bundle {userId, otherId}. This app
     * never saves the community-history address (HISTORY_MESSAGE_URL), so the screen asks nothing and stays empty.
     */
    @Test
    public void historyScreenOpensWithTheChatsBundleAndStaysEmptyWithoutAnAddress() {
        login(MERCHANT_PHONE);
        Bundle bundle = new Bundle();
        bundle.putString("userId", ME);
        bundle.putString("otherId", "C3001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryIMMsgActivity.class).putExtras(bundle);
        HistoryIMMsgActivity history = Robolectric.buildActivity(HistoryIMMsgActivity.class, intent).setup().get();
        assertEquals("历史消息", ((TextView) history.findViewById(R.id.history_immsg_title_txt)).getText().toString());
        assertNull(SPCache.manager(history).get("HISTORY_MESSAGE_URL"));
        NewXListView list = history.findViewById(R.id.history_immsg_list_view);
        // The condition is already true, so this only gives pending work its turn before the
        // empty-list checks run.
        waitRunning(() -> true);
        assertEquals(0, history.getImAdapter().getList().size());
        // The activity's own adapter exists but holds nothing, and it was never attached to the
        // list view.
        assertNull(list.getAdapter());
    }
}
