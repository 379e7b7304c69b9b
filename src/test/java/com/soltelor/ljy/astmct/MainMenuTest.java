/*
 * Drives MainActivity's developer menu through three buttons in one test: the JS test page, the IM
 * database check and the chat screen.
 */
package com.soltelor.ljy.astmct;

import android.webkit.WebView;

import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.common.DBIMUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/** The developer menu (MainActivity): JS page test, IM database test, open chat. */
public class MainMenuTest extends AppTest {

    @Test
    public void jsTestPageDatabaseTestAndChat() {
        // Clears DBIMUtil's static dbUtils field before the activity is built, so the database
        // step does not start from an instance left by an earlier test.
        ReflectionHelpers.setStaticField(DBIMUtil.class, "dbUtils", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        click(main, R.id.main_jump_btn);
        JsTestActivity js = next(main, JsTestActivity.class);
        WebView web = js.findViewById(R.id.jswebview);
        assertEquals("file:///android_asset/a.html", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("test js alert", js.getNativeDataListener().getNativeData());

        click(main, R.id.main_db_btn);
        // After the database button, messages 1 and 3 can be found by id, and message 1 has two
        // near messages.
        assertEquals("imMsg1", DBIMUtil.findIMMsg(RuntimeEnvironment.getApplication(), "1").getContent());
        assertEquals("imMsg3", DBIMUtil.findIMMsg(RuntimeEnvironment.getApplication(), "3").getContent());
        assertEquals(2, DBIMUtil.findIMNearMsg(RuntimeEnvironment.getApplication(), "1").size());

        click(main, R.id.main_lib_activity);
        assertEquals(ChatActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
