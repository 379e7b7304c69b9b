/*
 * Tests the keep-alive registration, the update dialog on the home screen and the hot-fix download
 * at start-up. All checks run against the stub server's tables, which it exposes through
 * StubServer.admin and which are read here as JSON. Releases and files are put on the stub first;
 * then a login brings up the home, whose update check shows the dialog. Buttons in that dialog are
 * found by their visible text. The hot-fix test delays creating the application until the patch
 * has been published, so the start-up check can find it.
 */
package com.soltelor.ljy.astmct;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.request.HttpFactory;
import com.soltelor.ljy.frame.cache.SPCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Keep-alive, the update check on the home screen, and the hot-fix check at application start. */
public class UpdateTest extends AppTest {

    /**
     * Returns the first row of the table whose key field, read as a string, equals value. Rows
     * that lack the field or hold JSON null in it are skipped, and null is returned when no row
     * matches.
     */
    static JsonObject row(String table, String key, String value) {
        for (JsonElement e : JsonParser.parseString(StubServer.admin("GET", "/__stub/table/" + table, null))
                .getAsJsonObject().getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /**
     * Stores a downloadable file on the stub and returns the URL it serves it at. The name and
     * text go into the JSON unescaped, so neither may contain quotes or backslashes.
     */
    static String fileUrl(String name, String text) {
        return JsonParser.parseString(StubServer.admin("POST", "/__stub/file",
                "{\"name\":\"" + name + "\",\"text\":\"" + text + "\"}")).getAsJsonObject().get("url").getAsString();
    }

    /** A release newer than the installed one (versionCode 2540). */
    static void publishRelease(int force, String url) {
        // versionCode 2541 is one above the installed 2540, so the app sees a newer release; force
        // is written directly into forceUpdate, with 0 for optional and 1 for forced.
        StubServer.admin("POST", "/__stub/put/appReleases", "{\"versionCode\":2541,\"appVersion\":\"2.2.0\",\"updateEnableStatus\":1,"
                + "\"versionEnableStatus\":1,\"activeRemind\":1,\"forceUpdate\":" + force + ",\"releaseNote\":\"修复若干问题\","
                + "\"downloadUrl\":\"" + url + "\",\"packageName\":\"app-2.2.0\"}");
    }

    static Button button(Dialog dialog, String text) {
        return find((ViewGroup) dialog.getWindow().getDecorView(), text);
    }

    /**
     * Searches the view tree depth-first in child order and returns the first Button whose text
     * matches exactly and which is VISIBLE. A matching button that is hidden counts as absent,
     * which is how the forced-update test shows that there is no cancel button.
     */
    static Button find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button && text.equals(((Button) v).getText().toString()) && v.getVisibility() == View.VISIBLE) {
                return (Button) v;
            }
            if (v instanceof ViewGroup) {
                Button b = find((ViewGroup) v, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void keepAliveRegistersThisInstallsPushId() {
        Application app = RuntimeEnvironment.getApplication();
        String regId = JPushInterface.getRegistrationID(app);
        // The push registration id must be non-empty, because the clients and sessions rows are
        // found by it.
        assertFalse(regId.isEmpty());
        // before login, as from the app's start: the app token is stored and nothing is shown
        assertTrue(HttpFactory.submitKeepLiveRequest(app, false));
        // answered() lets the keep-alive request complete before the stored token is compared.
        answered();
        // The token saved in SPCache must be the one the server gave to the clients row for this
        // registration id.
        assertEquals(row("clients", "vendorClientId", regId).get("appAccessToken").getAsString(), SPCache.manager(app).get("appAccessToken"));
        assertNull(ShadowToast.getTextOfLatestToast());

        login(MERCHANT_PHONE);
        // After login the server must hold a session row for the same registration id, carrying
        // the token the app already stored.
        waitUntil(() -> row("sessions", "vendorClientId", regId) != null
                && row("sessions", "vendorClientId", regId).get("appAccessToken").getAsString().equals(SPCache.manager(app).get("appAccessToken")));
    }

    @Test
    public void newerReleaseShowsUpdateDialogAndDownloadsTheApk() throws Exception {
        publishRelease(0, fileUrl("app-2.2.0.apk", "APK-2.2.0"));
        HPActivity home = login(MERCHANT_PHONE);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A release that is not forced shows a cancel button next to the update button.
        assertTrue(button(dialog, "取消") != null);
        // Activities queued earlier are cleared, so the next started activity can only be the
        // installer.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(button(dialog, "更新"));
        assertFalse(dialog.isShowing());
        waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points to the downloaded file, which is read back through the content
        // resolver and must hold exactly the text that fileUrl served.
        try (InputStream in = home.getContentResolver().openInputStream(install.getData())) {
            assertEquals("APK-2.2.0", new String(in.readAllBytes(), "UTF-8"));
        }
        // what was sent: the installed version, so the server offered the newer one
        assertEquals("2540", row("clientInfos", "clientVersion", "2.1.0").get("versionCode").getAsString());
    }

    @Test
    public void forcedUpdateHasNoCancelAndKeepsTheDialog() {
        publishRelease(1, fileUrl("app-2.2.0.apk", "APK-2.2.0"));
        login(MERCHANT_PHONE);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For a forced release no visible cancel button exists, so find returns null.
        assertNull(button(dialog, "取消"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(button(dialog, "更新"));
        // Unlike the optional case, tapping update leaves the dialog showing, so the user cannot
        // get past it.
        assertTrue(dialog.isShowing());
        // the download ends in the installer within this test
        waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(dialog.isShowing());
    }

    /** The application starts after the patch is published, so its hot-fix check finds it. */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void hotFixPatchIsDownloadedCheckedAndKept() throws Exception {
        // The patch file is published under the name that the patch row below refers to; the
        // returned URL is not needed.
        fileUrl("fix1.apatch", "PATCH-1");
        // The patch targets appVersion 2.1.0, which is the client version the release test shows
        // the app reporting.
        StubServer.admin("POST", "/__stub/put/patches", "{\"appVersion\":\"2.1.0\",\"updateVersion\":\"1\",\"file\":\"fix1.apatch\"}");
        Application app = RuntimeEnvironment.getApplication();
        // updateVersion "1" in SPCache marks the patch as applied, and the test waits for it
        // because the check runs in the background after start-up.
        waitUntil(() -> "1".equals(SPCache.manager(app).get("updateVersion")));
        File[] kept = new File(app.getFilesDir(), "apatch").listFiles();
        // Exactly one patch file must be kept in files/apatch, and it must hold exactly the served
        // text.
        assertEquals(1, kept.length);
        assertEquals("PATCH-1", new String(Files.readAllBytes(kept[0].toPath()), "UTF-8"));
    }
}
