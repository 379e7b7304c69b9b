/*
 * Tests the web screens: two pages opened from the login screen and the H5 POS order pages that
 * talk to the app through a JavaScript bridge. The helpers read an activity's web view, its title
 * text and a bundled asset. For the order pages the test starts the list activity directly with an
 * intent and runs the main looper so the delayed javascript calls are made. It then calls the
 * bridge object that is registered on the web view as a page script would. One bridge call starts
 * the detail activity, which is expected to pass the order JSON on to its own page.
 */
package com.soltelor.ljy.astmct;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.activity.JsInteractiveWebViewActivity;
import com.soltelor.ljy.astmct.activity.JsInteractiveWebViewDetailActivity;
import com.soltelor.ljy.astmct.activity.JsWebViewActivity;
import com.soltelor.ljy.astmct.activity.LoginActivity;
import com.soltelor.ljy.astmct.js.JsCallAppPosOrderImp;
import com.soltelor.ljy.frame.js.JsManager;
import com.soltelor.ljy.frame.util.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Web pages: the agreement and the recruiting page from the login screen, and the JS bridge order pages. */
public class WebPageTest extends AppTest {

    static WebView web(android.app.Activity a) {
        return a.findViewById(R.id.jswebview);
    }

    static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Reads a bundled asset as UTF-8, to show that the URL the page loads points to a real file.
     */
    static String asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void agreementOpensTheBundledPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_agreement_txt);
        JsWebViewActivity page = next(login, JsWebViewActivity.class);
        assertEquals("商服协议", title(page));
        // The agreement page is loaded from the app's assets, not from the network.
        assertEquals("file:///android_asset/radAst-tenant/radielperAgree.html", Shadows.shadowOf(web(page)).getLastLoadedUrl());
        assertTrue(asset("radAst-tenant/radielperAgree.html").contains("<html"));
    }

    @Test
    public void recruitingLinkOpensTheServersPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_register_btn);
        JsWebViewActivity page = next(login, JsWebViewActivity.class);
        String url = Shadows.shadowOf(web(page)).getLastLoadedUrl();
        assertEquals("招募大掌柜", title(page));
        assertEquals("http://www.merchant-portal.example/dzgzm", url);
        // Opens the loaded URL directly, expecting status 200 and a body that contains the page
        // title.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("招募大掌柜"));
        }
    }

    /** The H5 POS order list: the app hands it the URL and headers, the page opens a detail and signs data. */
    @Test
    public void posOrderPagesDriveTheBridge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsInteractiveWebViewActivity.class);
        intent.putExtra("path", "a.html");
        intent.putExtra("pathType", JsManager.JsPathTypeEnum.JS_PATH_TYPE_ASSETS.toString());
        intent.putExtra("url", "http://www.merchant-portal.example/posOrders");
        intent.putExtra("title", "POS订单");
        JsInteractiveWebViewActivity list = Robolectric.buildActivity(JsInteractiveWebViewActivity.class, intent).setup().get();
        assertEquals("POS订单", title(list));
        // The initWeb call is posted with a delay, so two seconds of main-looper time are run
        // before its load is checked.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // The app hands the page its URL as the first argument of initWeb; the remaining arguments
        // are not checked.
        assertTrue(Shadows.shadowOf(web(list)).getLastLoadedUrl().startsWith("javascript:initWeb('http://www.merchant-portal.example/posOrders',"));

        // The bridge is registered under the name "android", which is how page scripts reach it.
        JsCallAppPosOrderImp bridge = (JsCallAppPosOrderImp) Shadows.shadowOf(web(list)).getJavascriptInterface("android");
        // The signature is the MD5 of the data with the key appended: for {"a":1} it is the MD5 of
        // {"a":1} followed by YOUR_HTTP_KEY.
        assertEquals(MD5Util.ecodeByMD5("{\"a\":1}YOUR_HTTP_KEY"), bridge.encrypMd5("{\"a\":1}"));
        bridge.Native_alert("已打印");
        assertEquals("已打印", ShadowToast.getTextOfLatestToast());
        // Passing order JSON to getOrderData makes the list open the detail activity.
        bridge.getOrderData("{\"orderNo\":\"P100\"}");
        JsInteractiveWebViewDetailActivity detail = next(list, JsInteractiveWebViewDetailActivity.class);
        assertEquals("POS订单详情", title(detail));
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // The detail page receives exactly the JSON that was passed to getOrderData, wrapped in a
        // setOrderData call.
        assertEquals("javascript:setOrderData('{\"orderNo\":\"P100\"}')", Shadows.shadowOf(web(detail)).getLastLoadedUrl());
    }
}
