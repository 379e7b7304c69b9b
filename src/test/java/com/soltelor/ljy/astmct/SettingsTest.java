/*
 * Exercises the settings screen reached from the home's more popup, for a merchant and for an
 * assistant, against the stub server. openSettings waits for the more icon, taps it, takes the
 * latest popup window Robolectric recorded, taps the settings entry inside it and returns the
 * started SystemSetActivity. The logout test checks both sides: the stub's sessions table before
 * and after, and the local user and cached token.
 */
package com.soltelor.ljy.astmct;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltelor.ljy.astmct.activity.AboutActivity;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.LoginActivity;
import com.soltelor.ljy.astmct.activity.SystemSetActivity;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.fragment.ast.AstDetailFragment;
import com.soltelor.ljy.astmct.fragment.mc.McDetailFragment;
import com.soltelor.ljy.frame.cache.SPCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** System settings from the home's "more" menu: about (version, customer-service call) and logout. */
public class SettingsTest extends AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * moreId and setId differ per role, since the merchant and assistant detail fragments have
     * their own more icon and popup entry ids.
     */
    static SystemSetActivity openSettings(HPActivity home, int moreId, int setId) {
        waitUntil(() -> home.findViewById(moreId) != null);
        click(home, moreId);
        PopupWindow more = Shadows.shadowOf(app()).getLatestPopupWindow();
        click(more.getContentView().findViewById(setId));
        return next(home, SystemSetActivity.class);
    }

    static SystemSetActivity merchantSettings() {
        HPActivity home = login(MERCHANT_PHONE);
        // Waits for McDetailFragment so the merchant's home content, and with it the more icon,
        // exists before openSettings taps it.
        waitUntil(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof McDetailFragment));
        return openSettings(home, R.id.mc_detail_more_img, R.id.mc_more_sys_set_ly);
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        SystemSetActivity set = merchantSettings();
        // Counts sessions by splitting the table JSON on the userToken key: n tokens give n+1
        // pieces, so only the difference between two counts matters, and one piece fewer after
        // logout means one session removed.
        int sessions = StubServer.admin("GET", "/__stub/table/sessions", null).split("\"userToken\"").length;
        click(set, R.id.system_set_logout_btn);
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("确定退出当前账号?", ((TextView) sure.findViewById(R.id.simple_sure_title_txt)).getText().toString());
        // Clears earlier started activities so the next one peeked after confirming is the one the
        // logout starts.
        Shadows.shadowOf(app()).clearNextStartedActivities();
        click(sure.findViewById(R.id.simple_sure_sure_txt));
        waitUntil(() -> Shadows.shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(set.isFinishing());
        assertNull(UserManager.getUser(app()));
        // After logout the cached token is expected to be an empty string, not a missing value.
        assertEquals("", SPCache.manager(app()).get("USER_TOKEN"));
        assertEquals(sessions - 1, StubServer.admin("GET", "/__stub/table/sessions", null).split("\"userToken\"").length);
    }

    @Test
    public void cancelKeepsTheUserLoggedIn() {
        SystemSetActivity set = merchantSettings();
        click(set, R.id.system_set_logout_btn);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.simple_sure_cancle_txt));
        assertEquals(MERCHANT_PHONE, UserManager.getUser(app()).getPhone());
        assertFalse(set.isFinishing());
    }

    @Test
    public void assistantReachesSettingsAndAboutShowsVersionAndCallsCustomerService() {
        HPActivity home = login(ASSISTANT_PHONE);
        waitUntil(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AstDetailFragment));
        SystemSetActivity set = openSettings(home, R.id.ast_detail_more_img, R.id.ast_more_sysset_ly);
        click(set, R.id.system_set_about_ly);
        AboutActivity about = next(set, AboutActivity.class);
        assertEquals("版本号 2.1.0", ((TextView) about.findViewById(R.id.soft_about_version_txt)).getText().toString());

        // CALL_PHONE is granted before the tap because the test expects an ACTION_CALL intent to
        // start; the regex only checks that the shown number has at least seven digits or dashes.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(about, R.id.soft_about_contact_custom_service_ly);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView tel = dialog.findViewById(R.id.connection_customer_service_telphone_txt);
        String number = tel.getText().toString();
        assertTrue(number.matches("[0-9-]{7,}"));
        click(tel);
        Intent call = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }
}
