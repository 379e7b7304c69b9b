/*
 * Drives the merchant information activity and its three tabs, and the older shop data screen,
 * against the stub server. Most tests start from openInformation, which logs in, waits for the
 * shop name on the home, taps it and waits for the business status to load. Edits go through a
 * row's editor, DescActivity via desc or a dedicated activity, and the test waits for the stub's
 * merchant row to change before checking the screen. shop and shopField read that row back as
 * JSON, so every check compares the server copy with what the activity shows.
 */
package com.soltelor.ljy.astmct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.mc.BusinessHoursActivity;
import com.soltelor.ljy.astmct.activity.mc.DescActivity;
import com.soltelor.ljy.astmct.activity.mc.GoodsCategoryActivity;
import com.soltelor.ljy.astmct.activity.mc.McInformationActivity;
import com.soltelor.ljy.astmct.activity.mc.McIntroduceSetActivity;
import com.soltelor.ljy.astmct.activity.mc.McShopDataActivity;
import com.soltelor.ljy.astmct.activity.mc.McShopDataSetActivity;
import com.soltelor.ljy.frame.manager.MessageManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;

/** Shop information and settings (McInformationActivity and its three tabs). */
public class ShopSettingsTest extends AppTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The merchant's row on the server. */
    static JsonObject shop(String merchantId) {
        // Parses the whole merchants table on each call, so polling lambdas that use it see fresh
        // server state every time; null when no row has that merchantId.
        for (com.google.gson.JsonElement e : JsonParser.parseString(StubServer.admin("GET", "/__stub/table/merchants", null))
                .getAsJsonObject().getAsJsonArray("items")) {
            if (merchantId.equals(e.getAsJsonObject().get("merchantId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String shopField(String key) {
        JsonObject m = shop("2001");
        // Returns null for a missing key, so comparisons written as literal.equals(shopField(...))
        // stay false while waiting instead of throwing; getAsString expects a primitive value.
        return m.has(key) ? m.get(key).getAsString() : null;
    }

    static McInformationActivity openInformation() {
        HPActivity home = login(MERCHANT_PHONE);
        // Waits for a non-empty name because that view is the tap target that opens the
        // information activity.
        waitUntil(() -> home.findViewById(R.id.mc_detail_name_txt) != null && text(home, R.id.mc_detail_name_txt).length() > 0);
        click(home, R.id.mc_detail_name_txt);
        McInformationActivity info = next(home, McInformationActivity.class);
        // The business status text is used as the sign that the shop detail has loaded before a
        // test reads or taps the tabs.
        waitUntil(() -> "营业中".equals(text(info, R.id.base_set_is_business_status_txt)));
        return info;
    }

    /** Taps a tab of the shop's information: 0 基本信息, 1 基本设置, 2 配送设置. */
    static void tab(McInformationActivity info, int position) {
        tapTab(info.findViewById(R.id.mc_information_tabs), position);
    }

    /** Types into the one-line editor the row opened and submits it. */
    static void desc(Activity from, String value) {
        // Expects the tap just made to have started DescActivity; the value is typed and saved
        // there, and any refusal, such as a toast, is left for the caller to check.
        DescActivity desc = next(from, DescActivity.class);
        ((EditText) desc.findViewById(R.id.add_desc_edt)).setText(value);
        click(desc, R.id.bar_save);
    }

    @Test
    public void informationShowsRatingAndBaseInformation() {
        McInformationActivity info = openInformation();
        assertEquals("邻家便利店", text(info, R.id.mc_information_name_txt));
        waitUntil(() -> ((RatingBar) info.findViewById(R.id.mc_information_score_rb)).getRating() == 4f);
        waitUntil(() -> "便利店".equals(text(info, R.id.mc_base_information_type_txt)));
        assertEquals("无锡市梁溪区中山路1号", text(info, R.id.mc_base_information_address_txt));
        assertEquals("梁溪区", text(info, R.id.mc_base_information_service_txt));
    }

    @Test
    public void introAndPhonesAreSaved() {
        McInformationActivity info = openInformation();
        tab(info, 1);
        click(scrollTo(info.findViewById(R.id.base_set_introduce_ly)));
        McIntroduceSetActivity intro = next(info, McIntroduceSetActivity.class);
        ((EditText) intro.findViewById(R.id.mc_introduce_set_edt)).setText("新鲜水果，满20起送");
        click(intro, R.id.bar_save);
        // The server field is polled first and the screen text checked after, once the save has
        // come back.
        waitUntil(() -> "新鲜水果，满20起送".equals(shopField("descript")));
        assertEquals("新鲜水果，满20起送", text(info, R.id.base_set_introduce_txt));

        click(scrollTo(info.findViewById(R.id.base_set_service_mobile_ly)));
        desc(info, "0510-88889999");
        waitUntil(() -> "0510-88889999".equals(shopField("telephone")));
        click(scrollTo(info.findViewById(R.id.base_set_service_phone_ly)));
        desc(info, "13811112222");
        waitUntil(() -> "13811112222".equals(shopField("phone")));
        assertEquals("0510-88889999", text(info, R.id.base_set_service_mobile_txt));
        assertEquals("13811112222", text(info, R.id.base_set_service_phone_txt));
        // Rechecking descript after the two phone edits shows those saves did not overwrite the
        // intro.
        assertEquals("新鲜水果，满20起送", shopField("descript"));
    }

    @Test
    public void businessHoursAreSaved() {
        McInformationActivity info = openInformation();
        assertEquals("08:00-22:00", text(info, R.id.base_set_business_time_txt));
        tab(info, 1);
        click(scrollTo(info.findViewById(R.id.base_set_business_time_ly)));
        BusinessHoursActivity hours = next(info, BusinessHoursActivity.class);
        // The hours go in as 24-hour numbers: 7 and 30 become 07:30, and 21 and 0 become 21:00,
        // zero-padded both on the server and in the row text.
        pickTime(hours, R.id.business_hours_startime_txt, 7, 30);
        pickTime(hours, R.id.business_hours_endtime_txt, 21, 0);
        click(hours, R.id.bar_save);
        waitUntil(() -> "21:00".equals(shopField("endBusinessTime")));
        assertEquals("07:30", shopField("startBusinessTime"));
        assertEquals("07:30-21:00", text(info, R.id.base_set_business_time_txt));
    }

    @Test
    public void categoriesRowListsTheShopsCategoriesAndOpensThem() {
        McInformationActivity info = openInformation();
        // The category summary is expected as a comma-joined list beginning with 水果, and the
        // category screen then lists three entries.
        waitUntil(() -> text(info, R.id.base_set_goods_category_txt).startsWith("水果,"));
        tab(info, 1);
        click(scrollTo(info.findViewById(R.id.base_set_goods_category_ly)));
        GoodsCategoryActivity categories = next(info, GoodsCategoryActivity.class);
        waitUntil(() -> ((android.support.v7.widget.RecyclerView) categories.findViewById(R.id.goods_category_recyclerview))
                .getAdapter().getItemCount() == 3);
    }

    @Test
    public void shopIsClosedAndOpenedAgain() {
        McInformationActivity info = openInformation();
        tab(info, 1);
        // One tap sends isDoBusiness No, and the label is checked right away without waiting, so
        // it changes on the tap rather than on the server's answer.
        click(scrollTo(info.findViewById(R.id.base_set_is_business_status_open_toggle_btn)));
        assertEquals("休业中", text(info, R.id.base_set_is_business_status_txt));
        waitUntil(() -> "No".equals(shopField("isDoBusiness")));
        // Waiting for the success toast before the second tap keeps the two saves from
        // overlapping.
        waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        click(scrollTo(info.findViewById(R.id.base_set_is_business_status_open_toggle_btn)));
        waitUntil(() -> "Yes".equals(shopField("isDoBusiness")));
        assertEquals("营业中", text(info, R.id.base_set_is_business_status_txt));
    }

    @Test
    public void dispatchingSettingsAreSaved() {
        McInformationActivity info = openInformation();
        tab(info, 2);
        // The dispatching tab's views may not exist until that tab's fragment is built, hence the
        // null check before reading text.
        waitUntil(() -> info.findViewById(R.id.dispatching_set_start_price_txt) != null
                && "20元".equals(text(info, R.id.dispatching_set_start_price_txt)));
        assertEquals("5元", text(info, R.id.dispatching_set_freight_txt));
        assertEquals("30分钟", text(info, R.id.dispatching_set_freight_time_txt));

        click(info, R.id.dispatching_set_start_price_ly);
        desc(info, "25.5");
        // Delivery values live in the merchant's nested setting object: typing 25.5 stores
        // startPrice 25.5, while the screen shows amounts with a 元 suffix.
        waitUntil(() -> "25.5".equals(shop("2001").getAsJsonObject("setting").get("startPrice").getAsString()));
        click(info, R.id.dispatching_set_freight_ly);
        desc(info, "6");
        waitUntil(() -> "6".equals(shop("2001").getAsJsonObject("setting").get("transportPrice").getAsString()));
        click(info, R.id.dispatching_set_freight_time_ly);
        desc(info, "45");
        waitUntil(() -> "45".equals(shop("2001").getAsJsonObject("setting").get("lengthTime").getAsString()));
        assertEquals("45分钟", text(info, R.id.dispatching_set_freight_time_txt));

        click(info, R.id.dispatching_set_come_toggle_btn);
        waitUntil(() -> shop("2001").getAsJsonObject("setting").get("toDoor").getAsInt() == 0);
        waitUntil(() -> info.findViewById(R.id.dispatching_set_start_price_ly).getVisibility() == View.GONE);
        assertEquals("25.5", shop("2001").getAsJsonObject("setting").get("startPrice").getAsString());
    }

    /** The delivery toggle works though the shop's detail could not be read; a rotation brings the tabs back filled. */
    @Test
    public void toggleWorksWithoutTheDetailAndTabsSurviveRecreate() {
        HPActivity home = login(MERCHANT_PHONE);
        waitUntil(() -> home.findViewById(R.id.mc_detail_name_txt) != null && text(home, R.id.mc_detail_name_txt).length() > 0);
        // With the stub marked down, the information activity opens without its shop detail;
        // nextCtl returns a controller so the same activity can be recreated later.
        StubServer.admin("POST", "/__stub/down", "{\"down\":true}");
        click(home, R.id.mc_detail_name_txt);
        ActivityController<McInformationActivity> info = OrdersTest.nextCtl(home, McInformationActivity.class);
        tab(info.get(), 2);
        answered();
        // The stub comes back up only after the tab is shown, so the toggle's save is the first
        // request that meets a working server.
        StubServer.admin("POST", "/__stub/down", "{\"down\":false}");
        click(info.get(), R.id.dispatching_set_come_toggle_btn);
        waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

        // recreate destroys and rebuilds the activity as a rotation would; both tabs must then
        // refill from the server, with the start price again reading 20元.
        info.recreate();
        waitUntil(() -> "营业中".equals(text(info.get(), R.id.base_set_is_business_status_txt)));
        waitUntil(() -> "20元".equals(text(info.get(), R.id.dispatching_set_start_price_txt)));
    }

    @Test
    public void wrongAmountIsRefused() {
        McInformationActivity info = openInformation();
        tab(info, 2);
        waitUntil(() -> info.findViewById(R.id.dispatching_set_start_price_txt) != null
                && "20元".equals(text(info, R.id.dispatching_set_start_price_txt)));
        click(info, R.id.dispatching_set_start_price_ly);
        // 12.345 has three decimals and is refused with a toast, so neither the screen's 20元 nor
        // the stored startPrice 20 changes.
        desc(info, "12.345");
        assertEquals("请输入合法的金额数", ShadowToast.getTextOfLatestToast());
        assertEquals("20元", text(info, R.id.dispatching_set_start_price_txt));
        assertEquals("20", shop("2001").getAsJsonObject("setting").get("startPrice").getAsString());
    }

    /** The old shop screen, opened through the chat's shop hook (a shop id "B…"), shows and saves the shop data. */
    @Test
    public void oldShopDataScreenShowsAndSavesTheShop() {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HPActivity home = login(MERCHANT_PHONE);
        waitUntil(() -> "邻家便利店".equals(text(home, R.id.mc_detail_name_txt)));
        // Sends the chat icon message with id B2001, which is expected to open the old shop data
        // screen for merchant 2001.
        MessageManager.manager().sendMessageCommon("CHAT_ICON_GOTOACTIVITY", home, "B2001");
        McShopDataActivity data = next(home, McShopDataActivity.class);
        waitUntil(() -> "邻家便利店".equals(text(data, R.id.tv_shop_name)));
        assertEquals("无锡市梁溪区中山路1号", text(data, R.id.tv_shop_address));
        assertEquals("08:00 - 22:00", text(data, R.id.tv_open_time));

        click(scrollTo(data.findViewById(R.id.tv_service_phone)));
        McShopDataSetActivity set = next(data, McShopDataSetActivity.class);
        ((EditText) set.findViewById(R.id.shop_data_set_value_edt)).setText("0510-87654321");
        click(set, R.id.shop_data_set_confirm_btn);
        waitUntil(() -> "0510-87654321".equals(shopField("telephone")));
        assertEquals("0510-87654321", text(data, R.id.tv_service_phone));
        // The descript check shows that saving the telephone here leaves the seeded description
        // unchanged.
        assertEquals("日用百货、生鲜水果，30分钟送达", shopField("descript"));
    }

    /**
     * Taps the time row, finds the TimePicker inside the latest alert dialog's decor view, sets
     * 24-hour values and confirms with the positive button.
     */
    static void pickTime(Activity a, int id, int hour, int minute) {
        click(a, id);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

}
