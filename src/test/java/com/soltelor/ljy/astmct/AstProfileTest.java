/*
 * Robolectric tests of the assistant profile reached from the home screen. They cover masked
 * personal details, avatar upload through the album picker, choosing a withdrawal card when the
 * account has no real name, and the work summary from the more menu. Each test starts from
 * AstHomeTest.home() and drives the screens through taps. Results are checked in view text and in
 * the stub server's tables and file listing. A test that changes stored data seeds it through row,
 * put or StubServer.admin before calling home().
 */
package com.soltelor.ljy.astmct;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstPersonalActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletBankListActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWorkSummaryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import server.StubServer;

import static com.soltelor.ljy.astmct.AstHomeTest.put;
import static com.soltelor.ljy.astmct.AstHomeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AstProfileTest extends AppTest {

    /**
     * Casts the view with this id to TextView and returns its text. A view of another type fails
     * with ClassCastException, and an id missing from the layout fails with NullPointerException
     * on getText.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Taps the header icon on home and returns the AstPersonalActivity started from it.
     */
    static AstPersonalActivity profile(HPActivity home) {
        click(home, R.id.ast_detail_icon_img);
        return next(home, AstPersonalActivity.class);
    }

    @Test
    public void profileShowsMaskedDetailsAndUploadsANewAvatar() throws Exception {
        HPActivity home = AstHomeTest.home();
        AstPersonalActivity p = profile(home);
        assertEquals("小王", text(p, R.id.ast_personal_nicname_txt));
        assertEquals("A1002", text(p, R.id.ast_personal_work_number_txt));
        // Masking keeps the first 3 and last 4 of the 11 mobile digits (138****0002). The ID card
        // keeps the first 6 and last 4 of its 18 characters, with 8 stars between.
        assertEquals("138****0002", text(p, R.id.ast_personal_mobile_txt));
        assertEquals("已实名", text(p, R.id.ast_personal_isrealname_txt));
        assertEquals("320201********3456", text(p, R.id.ast_personal_idcard_txt));

        // avatar → album → the picked picture goes up to the server
        click(p, R.id.ast_personal_icon_img);
        // The avatar tap shows a picker dialog, and its album entry starts an ACTION_PICK activity
        // for result.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.pic_select_album_txt));
        waitUntil(() -> true);
        Intent pick = Shadows.shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Simulates the picked picture by decoding the Base64 text into cacheDir/me.png and
        // returning its file Uri as RESULT_OK data.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGP4XyiCFTEMLQkAIcJhAV/nk2gAAAAASUVORK5CYII="));
        Shadows.shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload runs asynchronously, so the stub's file listing is polled until me.png
        // appears. The listing must also show the icons/ folder.
        waitUntil(() -> StubServer.admin("GET", "/__stub/files", null).contains("me.png"));
        assertTrue(StubServer.admin("GET", "/__stub/files", null).contains("icons/"));
    }

    @Test
    public void unverifiedAccountChoosesAWithdrawalCardFromItsCards() {
        // With realName removed from user 1002, the profile shows 未实名. A second card, AGR9002, is
        // stored so the list keeps one entry once the current withdrawal card is left out.
        JsonObject u = row("users", "userId", "1002");
        u.remove("realName");
        put("users", "userId", u);
        StubServer.admin("POST", "/__stub/put/cards", "{\"agrNo\":\"AGR9002\",\"userId\":\"1002\",\"cardNo\":\"6217001000000009999\","
                + "\"corgNo\":\"0105\",\"cardType\":\"0\",\"subCardNo\":\"9999\",\"mobileNo\":\"13800000002\",\"remark\":\"\"}");
        HPActivity home = AstHomeTest.home();
        AstPersonalActivity p = profile(home);
        assertEquals("未实名", text(p, R.id.ast_personal_isrealname_txt));
        click(p, R.id.ast_personal_realname_ly);
        AstWalletBankListActivity list = next(p, AstWalletBankListActivity.class);
        RecyclerView rv = list.findViewById(R.id.ast_wallet_bank_list_rv);
        // the current withdrawal card (尾号3334) is left out
        waitUntil(() -> rv.getAdapter().getItemCount() == 1 && rv.findViewHolderForAdapterPosition(0) != null);
        click(rv.findViewHolderForAdapterPosition(0).itemView);
        waitUntil(() -> "绑定提现银行卡成功".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the only row binds it, so the user row's wdcAgrNo must now be AGR9002.
        assertEquals("AGR9002", row("users", "userId", "1002").get("wdcAgrNo").getAsString());
    }

    @Test
    public void workSummaryListsCompletedDeliveriesFromTheMoreMenu() {
        HPActivity home = AstHomeTest.home();
        click(home, R.id.ast_detail_more_img);
        // The more icon opens a PopupWindow, found as the application's latest one. Its work entry
        // opens the summary, whose single row must show the date as 2024.05.20.
        PopupWindow more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(more.getContentView().findViewById(R.id.ast_more_work_ly));
        AstWorkSummaryActivity s = next(home, AstWorkSummaryActivity.class);
        RecyclerView rv = s.findViewById(R.id.recyclerview);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1 && rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("2024.05.20", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time_txt)).getText().toString());
    }
}
