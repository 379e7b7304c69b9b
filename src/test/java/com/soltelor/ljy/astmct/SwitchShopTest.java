/*
 * End-to-end test of switching between a merchant's shops through the merchant home's "more" menu.
 * Before each test a second shop owned by the same user is put into the stub server's merchants
 * table, so the switch list has two cards. The test opens the switcher from the home popup and
 * taps the second card's switch button. It then checks the new shop in four places: the home's
 * name field, the in-memory user, the "sf" shared preferences and the server's session row.
 */
package com.soltelor.ljy.astmct;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.mc.SwitchMerchantsActivity;
import com.soltelor.ljy.astmct.common.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;

/** Switching between the merchant's shops; the home follows. */
public class SwitchShopTest extends AppTest {

    @Before
    public void secondShop() {
        // The permission is granted on the application before each test, ahead of anything the
        // home screen does.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The row has merchantId 2002 and ownerUserId 1001, which makes it the merchant's second
        // shop; the assertion that the list holds 2 cards depends on it.
        StubServer.admin("POST", "/__stub/put/merchants", "{\"merchantId\":\"2002\",\"merchantName\":\"邻家水果店\",\"merchantType\":\"Fruit\","
                + "\"ownerUserId\":\"1001\",\"codePaymentEnable\":\"1\",\"shopAddress\":\"无锡市梁溪区解放路2号\",\"isDoBusiness\":\"Yes\","
                + "\"setting\":{\"toDoor\":0,\"startPrice\":\"\",\"transportPrice\":\"\",\"lengthTime\":\"\"},\"acBal\":12300}");
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads only the first row of the stub's sessions table, so it assumes the test has logged in
     * exactly one session.
     */
    static String sessionMerchant() {
        return JsonParser.parseString(StubServer.admin("GET", "/__stub/table/sessions", null)).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject().get("merchantId").getAsString();
    }

    @Test
    public void switchingShopUpdatesTheHome() {
        HPActivity home = login(MERCHANT_PHONE);
        // The first shop's name must be showing before the menu is used, so the switch starts from
        // a loaded home.
        waitUntil(() -> "邻家便利店".equals(text(home, R.id.mc_detail_name_txt)));
        click(home, R.id.mc_detail_more_img);
        // The more button opens a PopupWindow rather than an activity, so the menu is fetched as
        // the application's latest popup.
        PopupWindow more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(more.getContentView().findViewById(R.id.mc_more_transfer_shop_ly));
        SwitchMerchantsActivity switcher = next(home, SwitchMerchantsActivity.class);

        RecyclerView cards = switcher.findViewById(R.id.switch_merchants_recyclerview);
        assertEquals(2, cards.getAdapter().getItemCount());
        View second = shownRow(cards, 1); // the user swipes to the second shop's card
        assertEquals("邻家水果店", ((TextView) second.findViewById(R.id.merchants_card_name_txt)).getText().toString());
        TextView opt = second.findViewById(R.id.merchants_card_opt_txt);
        // Only a card that is not the current shop offers the "切换店铺" action, so the second card
        // must show it.
        assertEquals("切换店铺", opt.getText().toString());
        click(opt);

        // The success toast and the finishing switcher are both checked right after the tap,
        // before any waiting.
        assertEquals("店铺切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(true, switcher.isFinishing());
        // The home does not reload immediately, so the test waits until its name field changes to
        // the second shop.
        waitUntil(() -> "邻家水果店".equals(text(home, R.id.mc_detail_name_txt)));
        assertEquals("2002", UserManager.getUser(home).getCurrentMerchant().getMerchantId());
        assertEquals("2002", home.getSharedPreferences("sf", 0).getString("merchantId", null));
        // The server session follows asynchronously, so this check polls until the session row
        // carries merchantId 2002.
        waitUntil(() -> "2002".equals(sessionMerchant()));
    }
}
