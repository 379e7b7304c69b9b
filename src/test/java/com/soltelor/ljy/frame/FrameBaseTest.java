/*
 * Drives frame.base, MessageManager and SPCache through real screens and calls. The first test
 * follows the login agreement link and expects the web page to get its title, path and web view
 * from annotations on its class and its superclass. The second expects the confirm click on the
 * product description screen to deliver the edited text to registered listeners, high priority
 * first, and then close the screen. The third expects SPCache values to land as one row per key in
 * CacheProvider's table.
 */
package com.soltelor.ljy.frame;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.soltelor.ljy.astmct.AppTest;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.JsWebViewActivity;
import com.soltelor.ljy.astmct.activity.LoginActivity;
import com.soltelor.ljy.astmct.activity.mc.McCommodityDescActivity;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.cache.provider.CacheProvider;
import com.soltelor.ljy.frame.js.JsWebView;
import com.soltelor.ljy.frame.manager.MessageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** frame.base (@LAYOUT/@ID/@RESOURE, click binding), MessageManager and SPCache through the provider. */
public class FrameBaseTest extends AppTest {

    @Test
    public void pageGetsLayoutViewsByNameAndExtrasAlongTheClassChain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping the agreement text starts JsWebViewActivity, which next() takes from the login
        // screen.
        click(login, R.id.login_agreement_txt);
        JsWebViewActivity page = next(login, JsWebViewActivity.class);
        // @RESOURE("title") of JsWebViewActivity, shown by the title bar of the @LAYOUT layout
        assertEquals("商服协议", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // @RESOURE("path") / ("pathType") of the superclass JsActivity, @ID(name = "jswebview")
        assertEquals("radAst-tenant/radielperAgree.html", page.getPath());
        JsWebView web = page.findViewById(R.id.jswebview);
        assertEquals("file:///android_asset/radAst-tenant/radielperAgree.html", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void boundClickSendsMessageToListenersByPriority() {
        final List<String> got = new ArrayList<>();
        MessageManager.MessageAction low = new MessageManager.MessageAction("frameTestLow",
                objects -> got.add("low:" + objects[0]), MessageManager.MessageAction.MessageActionPriorty.low);
        MessageManager.MessageAction high = new MessageManager.MessageAction("frameTestHigh",
                objects -> got.add("high:" + objects[0]), MessageManager.MessageAction.MessageActionPriorty.high);
        // low is registered before high, yet high must be called first, so priority decides the
        // order, not registration.
        MessageManager.manager().registMessage("refreshProdDesc", low);
        MessageManager.manager().registMessage("refreshProdDesc", high);
        // The finally block removes both listeners so that they do not stay registered in the
        // shared MessageManager for later tests.
        try {
            // as McShopDataActivity opens it for the shop introduction
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), McCommodityDescActivity.class)
                    .putExtra("type", "refreshProdDesc").putExtra("content", "老店");
            // The type extra names the message to send, and content is the text the field starts
            // with.
            McCommodityDescActivity desc = Robolectric.buildActivity(McCommodityDescActivity.class, intent).setup().get();
            EditText edit = desc.findViewById(R.id.commodity_value);
            assertEquals("老店", edit.getText().toString());
            edit.setText("新鲜蔬菜每日直送");
            click(desc, R.id.confirm_btn);
            assertEquals("[high:新鲜蔬菜每日直送, low:新鲜蔬菜每日直送]", got.toString());
            assertTrue(desc.isFinishing());
        } finally {
            MessageManager.manager().clearAction(low);
            MessageManager.manager().clearAction(high);
        }
    }

    @Test
    public void spCacheStoresThroughTheProvider() {
        Context ctx = RuntimeEnvironment.getApplication();
        SPCache cache = SPCache.manager(ctx);
        // Saving an int under a key that already exists still returns true.
        assertTrue(cache.save("frameTestKey", 12));
        assertTrue(cache.save("frameTestKey", 34));
        assertTrue(cache.saveBoolean("frameTestFlag", true));
        // The int is stored as text, so get gives "34" and getInt gives 34.
        assertEquals("34", cache.get("frameTestKey"));
        assertEquals(34, cache.getInt("frameTestKey"));
        assertTrue(cache.getBoolean("frameTestFlag"));
        // A key that was never saved reads as -1 from getInt.
        assertEquals(-1, cache.getInt("frameTestMissing"));
        // one row per key in the provider's table
        Cursor c = ctx.getContentResolver().query(CacheProvider.CACHE_URI, new String[]{"VALUE"}, "KEY = ?",
                new String[]{"frameTestKey"}, null);
        // Two saves under one key leave one row in the provider's table, holding the later value.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("34", c.getString(0));
        c.close();
    }
}
