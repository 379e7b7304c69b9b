/*
 * Robolectric tests of app start-up and login, all built on the shared helpers of AppTest. The
 * first test checks the application class and walks the three-page guide to the login screen. The
 * next two log in with different phone numbers and wait for the home fragment that each account
 * gets. The last asks the stub server for a code, enters a different one, and checks that login is
 * refused and no screen opens.
 */
package com.soltelor.ljy.astmct;

import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.LoginActivity;
import com.soltelor.ljy.astmct.activity.guide.GuideAnimActivity;
import com.soltelor.ljy.astmct.application.MyApplication;
import com.soltelor.ljy.astmct.fragment.ast.AstDetailFragment;
import com.soltelor.ljy.astmct.fragment.mc.McDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void applicationStartsAndGuideLeadsToLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        GuideAnimActivity guide = Robolectric.buildActivity(GuideAnimActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.my_view_pager);
        // The guide must have exactly three pages, so index 2 is the last one, where the confirm
        // button is tapped.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);   // as two swipes would
        settle(pager);
        click(guide, R.id.tv_sure_btn);
        assertNotNull(next(guide, LoginActivity.class));
    }

    @Test
    public void merchantLoginOpensMerchantHome() {
        HPActivity home = login(MERCHANT_PHONE);
        // waitUntil keeps polling, because the home fragment is attached only after the
        // asynchronous login and home requests are answered.
        waitUntil(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof McDetailFragment));
    }

    @Test
    public void accountWithoutShopsOpensAssistantHome() {
        HPActivity home = login(ASSISTANT_PHONE);
        // The assistant phone's home must hold an AstDetailFragment, while the merchant phone's
        // home holds a McDetailFragment.
        waitUntil(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AstDetailFragment));
    }

    @Test
    public void wrongCodeIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile_edt)).setText(MERCHANT_PHONE);
        click(login, R.id.login_sendcode_txt);
        // The code exists on the stub server only after the send-code request has been answered,
        // so the test waits for it before reading it.
        waitUntil(() -> StubServer.lastCode(MERCHANT_PHONE) != null);
        ((EditText) login.findViewById(R.id.login_smscode_edt)).setText("000000".equals(StubServer.lastCode(MERCHANT_PHONE)) ? "111111" : "000000");
        click(login, R.id.login_submit_btn);
        // String.valueOf turns a missing toast into "null", so the check keeps polling instead of
        // throwing.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码错误"));
        // A refused code must leave the login screen where it is, with no started activity queued.
        assertEquals(null, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }
}
