/*
 * Robolectric tests of older merchant and assistant screens reached from the drawer home, reusing
 * helpers from OldScreensTest, GoodsTest, MarketingTest, DrawerHomeTest and ShopQrTest. Each test
 * drives screens through clicks and typed text, then checks the UI and the rows the stub server
 * stored, which it reads through table, last and stored. When a screen starts a child and must
 * reload once the child finishes, the test keeps that screen's ActivityController from
 * GoodsTest.open. It pauses the screen before the child starts and resumes it after the child
 * finishes, in the order a real return would take. oldDetail, tapItem, pickDateTime, popup and
 * personMenu give the tests shared starting points.
 */
package com.soltelor.ljy.astmct;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soltelor.ljy.astmct.activity.HomePageActivity;
import com.soltelor.ljy.astmct.activity.JsWebViewActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstPersonInforActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstServiceAreaActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWorkSummaryActivity;
import com.soltelor.ljy.astmct.activity.mc.AddDiscountActivity;
import com.soltelor.ljy.astmct.activity.mc.DetailDiscountActivity;
import com.soltelor.ljy.astmct.activity.mc.DiscountActivity;
import com.soltelor.ljy.astmct.activity.mc.DiscountGoodsChooseActivity;
import com.soltelor.ljy.astmct.activity.mc.MarketingToolActivity;
import com.soltelor.ljy.astmct.activity.mc.McCommodityAddActivity;
import com.soltelor.ljy.astmct.activity.mc.McCommodityDescActivity;
import com.soltelor.ljy.astmct.activity.mc.McCommodityDetailActivity;
import com.soltelor.ljy.astmct.activity.mc.McCommodityEditActivity;
import com.soltelor.ljy.astmct.activity.mc.McCommodityListActivity;
import com.soltelor.ljy.astmct.activity.mc.McCommodityTypeActivity;
import com.soltelor.ljy.astmct.activity.mc.McCommodityTypeAddActivity;
import com.soltelor.ljy.astmct.activity.mc.McShopDataActivity;
import com.soltelor.ljy.astmct.activity.mc.McShopRevenueActivity;
import com.soltelor.ljy.astmct.activity.mc.ShopAstActivity;
import com.soltelor.ljy.astmct.activity.mc.ShopQrcodeActivity;
import com.soltelor.ljy.astmct.activity.mc.VoucherAddActivity;
import com.soltelor.ljy.astmct.activity.mc.VoucherListActivity;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.fragment.AstMcContentFragment;
import com.soltelor.ljy.astmct.fragment.LeftFragment;
import com.soltelor.ljy.astmct.fragment.PersonFragment;
import com.soltelor.ljy.astmct.fragment.mc.McContentFragment;
import com.soltelor.ljy.astmct.util.Constant;
import com.soltelor.ljy.frame.cache.SPCache;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Base64;

import static com.soltelor.ljy.astmct.OldScreensTest.fromMenu;
import static com.soltelor.ljy.astmct.OldScreensTest.openMenu;
import static com.soltelor.ljy.astmct.OldScreensTest.row;
import static com.soltelor.ljy.astmct.OldScreensTest.rows;
import static com.soltelor.ljy.astmct.OldScreensTest.table;
import static com.soltelor.ljy.astmct.OldScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** More of the older screens reached from the drawer home (opened by the "order to grab" push). */
public class OldScreens2Test extends AppTest {

    /**
     * Returns the table's newest row; an empty table makes get(-1) throw
     * IndexOutOfBoundsException.
     */
    static JsonObject last(String table) {
        com.google.gson.JsonArray a = table(table);
        return a.get(a.size() - 1).getAsJsonObject();
    }

    @Test
    public void oldGoodsAddWithNewCategoryAndDescription() {
        // The right title button of the goods list opens the add screen.
        McCommodityListActivity list = fromMenu(R.id.shop_commodity_management_ly, McCommodityListActivity.class);
        click(list.getTitleManager().getRightBtn());
        McCommodityAddActivity add = next(list, McCommodityAddActivity.class);
        ((EditText) add.findViewById(R.id.editText_name)).setText("香蕉 1kg");
        ((EditText) add.findViewById(R.id.editText_press)).setText("6.5");
        ((EditText) add.findViewById(R.id.edit_num)).setText("30");

        click(add, R.id.linearLayout_types);
        // The category screen is opened through a controller so the test can pause and resume it
        // around the new-category screen.
        ActivityController<McCommodityTypeActivity> tc = GoodsTest.open(add, McCommodityTypeActivity.class);
        McCommodityTypeActivity types = tc.get();
        ListView lv = types.findViewById(R.id.commodity_list);
        // The stub starts with three categories; after one is added the list should hold four.
        waitUntil(() -> rows(lv) == 3);
        click(types, R.id.add_type);
        // Paused before the new-category screen starts, then resumed once that screen finishes;
        // the wait for four rows depends on this resume.
        tc.pause();
        McCommodityTypeAddActivity newType = next(types, McCommodityTypeAddActivity.class);
        ((EditText) newType.findViewById(R.id.commodity_value)).setText("饮料");
        click(newType, R.id.confirm_btn);
        waitUntil(newType::isFinishing);
        tc.resume(); // back on the category list
        waitUntil(() -> rows(lv) == 4);
        // The new category is the fourth row, index 3; picking it closes the category screen and
        // puts its name on the add screen.
        click(shownRow(lv, 3).findViewById(R.id.item));
        waitUntil(types::isFinishing);
        assertEquals("饮料", text(add, R.id.type_value));

        click(add, R.id.linearLayout_desc);
        McCommodityDescActivity desc = next(add, McCommodityDescActivity.class);
        ((EditText) desc.findViewById(R.id.commodity_value)).setText("进口香蕉");
        click(desc, R.id.confirm_btn);
        // The description comes back with no wait, so it is passed back without a server call.
        assertEquals("进口香蕉", text(add, R.id.desc_value));

        click(add, R.id.confirm_btn);
        waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JsonObject g = last("goods");
        assertEquals("香蕉 1kg", g.get("gdName").getAsString());
        // New goods are stored as "Sold", linked to the newest category row, which is the one just
        // added.
        assertEquals("Sold", g.get("salesStatus").getAsString());
        assertEquals(last("goodsClasses").get("id").getAsString(), g.get("goodsClassId").getAsString());
    }

    /** The old goods list (drawer → 商品管理), its first row tapped: the detail, loaded. */
    static ActivityController<McCommodityDetailActivity> oldDetail() {
        // The list view may not exist until the screen has laid out, so the wait checks for null
        // before counting its three rows.
        McCommodityListActivity list = fromMenu(R.id.shop_commodity_management_ly, McCommodityListActivity.class);
        waitUntil(() -> list.findViewById(R.id.commodity_content_lv) != null
                && rows((ListView) list.findViewById(R.id.commodity_content_lv)) == 3);
        click(shownRow((ListView) list.findViewById(R.id.commodity_content_lv), 0).findViewById(R.id.product_item));
        // Returned as a controller so callers can pause the detail before starting a child and
        // resume it to make it reload.
        ActivityController<McCommodityDetailActivity> c = GoodsTest.open(list, McCommodityDetailActivity.class);
        waitUntil(() -> "红富士苹果 1kg".equals(text(c.get(), R.id.textView_commodityName)));
        return c;
    }

    static View popup(Activity a) {
        // Returns the content of the latest PopupWindow the application has shown, such as a
        // detail screen's title-bar menu.
        return Shadows.shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void oldGoodsEditChangesNamePriceAndCategory() {
        ActivityController<McCommodityDetailActivity> dc = oldDetail();
        McCommodityDetailActivity detail = dc.get();
        // Keeps the goods id so the stored row can be looked up after the edit or delete.
        String id = detail.getIntent().getStringExtra("goodsID");
        click(detail.getTitleManager().getRightBtn());
        click(popup(detail).findViewById(R.id.edit_layout));
        // Paused before the edit screen opens; the resume further down is what makes the detail
        // show the new name.
        dc.pause();
        McCommodityEditActivity edit = next(detail, McCommodityEditActivity.class);
        assertEquals("红富士苹果 1kg", ((EditText) edit.findViewById(R.id.editText_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.editText_name)).setText("红富士苹果 2kg");
        ((EditText) edit.findViewById(R.id.editText_press)).setText("25.8");

        click(edit, R.id.linearLayout_types);
        McCommodityTypeActivity types = next(edit, McCommodityTypeActivity.class);
        ListView lv = types.findViewById(R.id.commodity_list);
        waitUntil(() -> rows(lv) == 3);
        // Row 1 is expected to be the category the stub stores with id 4002, as checked after
        // saving.
        click(shownRow(lv, 1).findViewById(R.id.item));
        assertEquals("乳品", text(edit, R.id.type_value));

        click(edit.getTitleManager().getRightBtn()); // 完成
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject g = GoodsTest.goods(id);
        assertEquals("红富士苹果 2kg", g.get("gdName").getAsString());
        // A delta of 0 requires the stored price to equal 25.8 exactly as parsed.
        assertEquals(25.8, g.get("price").getAsDouble(), 0);
        assertEquals("4002", g.get("goodsClassId").getAsString());
        dc.resume();
        waitUntil(() -> "红富士苹果 2kg".equals(text(detail, R.id.textView_commodityName)));
    }

    @Test
    public void oldGoodsDetailShowsQrAndDeletes() {
        McCommodityDetailActivity detail = oldDetail().get();
        String id = detail.getIntent().getStringExtra("goodsID");
        click(detail, R.id.button_qrcode);
        ShopQrcodeActivity qr = next(detail, ShopQrcodeActivity.class);
        assertEquals("红富士苹果 1kg", text(qr, R.id.shop_qrcode_desc_txt));
        assertTrue(ShopQrTest.hasBitmap(qr));

        click(detail.getTitleManager().getRightBtn());
        click(popup(detail).findViewById(R.id.delete_layout));
        waitUntil(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After deletion the stub no longer has the goods, so the lookup gives null.
        assertNull(GoodsTest.goods(id));
    }

    /** Taps row {@code pos} of a list through its item-click listener (header rows not counted). */
    static void tapItem(ListView lv, int pos) {
        // Item-click positions count header rows, so the header count is added to pos; for
        // example, with one header, pos 0 becomes position 1, and the item id is read at that same
        // position.
        int p = pos + lv.getHeaderViewsCount();
        lv.performItemClick(shownRow(lv, pos), p, lv.getAdapter().getItemId(p));
    }

    /** Picks a date {@code days} from today and then the shown time in the date + time pickers. */
    static void pickDateTime(Activity a, int viewId, int days) {
        MarketingTest.pickTime(a, viewId, days);
        // The time picker is posted after the date is chosen, so the looper is drained before the
        // latest alert dialog is read; its positive button accepts the time shown.
        Shadows.shadowOf(Looper.getMainLooper()).idle(); // the time picker follows the date picker
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static JsonObject stored(String table, String key, String value) {
        // Returns the first row whose key field equals value as a string, or null if none does;
        // every row must carry the key, or get(key) is null and getAsString throws.
        for (JsonElement e : table(table)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void oldCouponEditPausesAndResumes() {
        MarketingToolActivity tools = fromMenu(R.id.shop_marketing_tools_ly, MarketingToolActivity.class);
        click(tools, R.id.voucher);
        VoucherListActivity coupons = next(tools, VoucherListActivity.class);
        ListView lv = coupons.findViewById(R.id.listView_voucherList);
        waitUntil(() -> rows(lv) == 1);
        tapItem(lv, 0);
        VoucherAddActivity edit = next(coupons, VoucherAddActivity.class);
        assertEquals("满50减5", text(edit, R.id.editText_voucherName));
        // The save button also acts as the status button; for this coupon it reads 暂停 and saves
        // the pause along with the edit.
        assertEquals("暂停", text(edit, R.id.button_save));
        ((EditText) edit.findViewById(R.id.editText_desc)).setText("水果专用");
        click(edit, R.id.button_save);
        waitUntil(edit::isFinishing);
        // the status goes in its own request, beside the update that closes the screen
        waitUntil(() -> "PausePublish".equals(stored("coupons", "id", "7001").get("postStatus").getAsString()));
        assertEquals("水果专用", stored("coupons", "id", "7001").get("desc").getAsString());

        // the list reloads after a saved edit; the coupon now offers to go on
        Shadows.shadowOf(coupons).receiveResult(new Intent(coupons, VoucherAddActivity.class), Activity.RESULT_OK, null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> rows(lv) == 1);
        tapItem(lv, 0);
        VoucherAddActivity again = next(coupons, VoucherAddActivity.class);
        // After the pause the same button reads 继续, and saving sets the coupon back to Published.
        assertEquals("继续", text(again, R.id.button_save));
        click(again, R.id.button_save);
        waitUntil(again::isFinishing);
        waitUntil(() -> "Published".equals(stored("coupons", "id", "7001").get("postStatus").getAsString()));
    }

    @Test
    public void oldDiscountDetailPausesAndResumes() {
        MarketingToolActivity tools = fromMenu(R.id.shop_marketing_tools_ly, MarketingToolActivity.class);
        click(tools, R.id.discount);
        DiscountActivity discounts = next(tools, DiscountActivity.class);
        // The list view may be null before the screen sets its layout, so the wait checks that
        // first.
        waitUntil(() -> discounts.findViewById(R.id.list_view) != null && rows(discounts.findViewById(R.id.list_view)) == 1);
        tapItem(discounts.findViewById(R.id.list_view), 0);
        ActivityController<DetailDiscountActivity> dc = GoodsTest.open(discounts, DetailDiscountActivity.class);
        DetailDiscountActivity detail = dc.get();
        waitUntil(() -> "暂停".equals(text(detail, R.id.button_stop)));
        click(detail, R.id.button_stop);
        waitUntil(() -> "恢复".equals(text(detail, R.id.button_stop)));
        // The stub stores the paused flag so that it reads back as the string "true".
        assertEquals("true", stored("discounts", "id", "7201").get("paused").getAsString());
        ((TextView) detail.findViewById(R.id.button_stop)).setText(""); // so the wait below sees the reload
        // Pausing and then resuming makes the detail reload from the server, showing that the
        // pause was stored.
        dc.pause().resume(); // reloaded, it stays paused
        waitUntil(() -> "恢复".equals(text(detail, R.id.button_stop)));
        click(detail, R.id.button_stop);
        waitUntil(() -> "暂停".equals(text(detail, R.id.button_stop)));
        assertEquals("false", stored("discounts", "id", "7201").get("paused").getAsString());
    }

    @Test
    public void oldDiscountIsCreatedWithChosenGoods() {
        MarketingToolActivity tools = fromMenu(R.id.shop_marketing_tools_ly, MarketingToolActivity.class);
        click(tools, R.id.discount);
        DiscountActivity discounts = next(tools, DiscountActivity.class);
        click(discounts.getTitleManager().getRightText()); // 新建
        ActivityController<AddDiscountActivity> ac = GoodsTest.open(discounts, AddDiscountActivity.class);
        AddDiscountActivity add = ac.get();
        ((EditText) add.findViewById(R.id.editText_disName)).setText("周末牛奶");
        // Sets the end time three days from today, keeping the time shown in the time picker.
        pickDateTime(add, R.id.textView_endTime, 3);

        click(add, R.id.get_goods);
        // Paused before the goods chooser starts and resumed after it finishes, so the add screen
        // shows the chosen goods count on return.
        ac.pause();
        DiscountGoodsChooseActivity choose = next(add, DiscountGoodsChooseActivity.class);
        ListView lv = choose.findViewById(R.id.listView_commList);
        waitUntil(() -> rows(lv) > 0);
        // Scans the shown rows for the milk goods by name; the last match wins, and pos stays -1
        // if no row matches.
        int pos = -1;
        for (int i = 0; i < rows(lv); i++) {
            if ("纯牛奶 250ml*12".equals(((TextView) row(lv, i).findViewById(R.id.textView_goodsName)).getText().toString())) {
                pos = i;
            }
        }
        tapItem(lv, pos);
        click(choose, R.id.button_commit);
        assertTrue(choose.isFinishing());
        ac.resume();
        assertEquals("已选择1件商品", text(add, R.id.textView_goodsNum));
        ListView goods = add.findViewById(R.id.discount_goods_list);
        // Builds row 0 straight from the adapter instead of finding it on screen; the price typed
        // into it is what the saved discount carries, 30.0, as checked below.
        View item = goods.getAdapter().getView(0, null, goods);
        ((EditText) item.findViewById(R.id.goods_discount_price)).setText("30");

        click(add.getTitleManager().getRightText()); // 完成
        waitUntil(add::isFinishing);
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        JsonObject d = stored("discounts", "title", "周末牛奶");
        // The chosen milk goods is stored with id 5002.
        assertEquals("5002", d.getAsJsonArray("goodsItemList").get(0).getAsJsonObject().get("goodsId").getAsString());
        assertEquals(30.0, d.getAsJsonArray("goodsItemList").get(0).getAsJsonObject().get("discountPrice").getAsDouble(), 0);
    }

    @Test
    public void shopPopupEntriesOpenTheirScreens() {
        HomePageActivity home = DrawerHomeTest.openFromPush(MERCHANT_PHONE);
        McContentFragment content = DrawerHomeTest.child(home, AstMcContentFragment.class, McContentFragment.class);
        // entries and screens are matched by index: entry i must start screen i, so both arrays
        // must keep the same order and length.
        int[] entries = {R.id.shop_revenue_ly, R.id.shop_manage_order, R.id.shop_com_manage, R.id.shop_tools, R.id.shop_ast};
        Class<?>[] screens = {McShopRevenueActivity.class, McShopDataActivity.class, McCommodityListActivity.class,
                MarketingToolActivity.class, ShopAstActivity.class};
        for (int i = 0; i < entries.length; i++) {
            answered(); // the last screen's loading dialog comes and goes before the popup is looked for
            click(content.getView().findViewById(R.id.mc_content_shop_ly));
            // The shop menu here is a Dialog, not a PopupWindow, so it is read as the latest
            // dialog.
            Dialog popup = ShadowDialog.getLatestDialog();
            assertTrue(popup.isShowing());
            click(popup.findViewById(entries[i]));
            assertFalse(popup.isShowing());
            // asSubclass turns the Class<?> into the Activity subclass type that next takes.
            Activity screen = next(home, screens[i].asSubclass(Activity.class));
            assertFalse(screen.isFinishing());
        }
    }

    /** The assistant's drawer menu on the drawer home opened from the push. */
    static PersonFragment personMenu() {
        // Logs in as the assistant and returns the menu fragment nested in the drawer's
        // LeftFragment.
        HomePageActivity home = DrawerHomeTest.openFromPush(ASSISTANT_PHONE);
        return DrawerHomeTest.child(home, LeftFragment.class, PersonFragment.class);
    }

    @Test
    public void assistantDrawerEntriesOpenTheirScreens() {
        PersonFragment menu = personMenu();
        Activity home = menu.getActivity();
        View v = menu.getView();
        // The drawer is opened again before each entry is clicked.
        openMenu(home);
        click(v.findViewById(R.id.personal_money_ly));
        next(home, AstWalletActivity.class);
        openMenu(home);
        click(v.findViewById(R.id.personal_work_summary_ly));
        next(home, AstWorkSummaryActivity.class);
        // the home has learnt from the wallet that a bank card is bound
        waitUntil(() -> SPCache.manager(home).getBoolean(Constant.isHaveBankMes));
        openMenu(home);
        click(v.findViewById(R.id.personal_service_area_ly));
        next(home, AstServiceAreaActivity.class);
        openMenu(home);
        // The open-shop entry is scrolled to before the click; it starts a web screen whose title
        // extra is checked below.
        click(scrollTo(v.findViewById(R.id.personal_open_shop_ly)));
        Intent shop = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(JsWebViewActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("我要开店", shop.getStringExtra("title"));
    }

    @Test
    public void assistantDrawerTogglesWorkStatus() {
        PersonFragment menu = personMenu();
        View v = menu.getView();
        // The assistant starts off work; each click on this entry flips the status both on screen
        // and in the stored isWorking flag, Y or N.
        assertEquals("休息中", DrawerHomeTest.text(v, R.id.is_receive_single));
        openMenu(menu.getActivity());
        click(v.findViewById(R.id.personal_message_ly));
        waitUntil(() -> "接单中".equals(DrawerHomeTest.text(v, R.id.is_receive_single)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_is_working).getVisibility());
        assertEquals("Y", stored("users", "userId", "1002").get("isWorking").getAsString());
        openMenu(menu.getActivity());
        click(v.findViewById(R.id.personal_message_ly));
        waitUntil(() -> "休息中".equals(DrawerHomeTest.text(v, R.id.is_receive_single)));
        assertEquals("N", stored("users", "userId", "1002").get("isWorking").getAsString());
    }

    @Test
    public void oldAssistantProfileShowsDetailsAndChangesAvatar() throws Exception {
        PersonFragment menu = personMenu();
        openMenu(menu.getActivity());
        click(menu.getView().findViewById(R.id.personal_information));
        AstPersonInforActivity p = next(menu.getActivity(), AstPersonInforActivity.class);
        assertEquals("王强", text(p, R.id.user_name_value));
        assertEquals("138****0002", text(p, R.id.login_account_value));
        assertEquals("A1002", text(p, R.id.job_number_value));
        assertEquals("已实名", text(p, R.id.real_name_status_value));

        // Storage permission is granted before choosing the album, so the choice goes on to start
        // the picker.
        Shadows.shadowOf(p.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(p, R.id.head_portrait_layout);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.pic_select_album_txt));
        // Choosing the album starts an ACTION_PICK for a result, read here so the test can answer
        // it.
        Intent pick = Shadows.shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(p.getCacheDir(), "face.png");
        // Writes the fixed image bytes given here to face.png in the cache dir, to serve as the
        // picked picture.
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGP4XyiCFTEMLQkAIcJhAV/nk2gAAAAASUVORK5CYII="));
        // Returning the file's uri as the pick result makes the screen start a crop request next.
        Shadows.shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // the crop screen writes the cut picture where it was asked to
        Intent crop = Shadows.shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Stands in for the crop screen by copying the picture to the output uri the request
        // named, then answers the request with RESULT_OK.
        Files.copy(png.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Shadows.shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitUntil(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored icon url must contain "icons/", and the locally cached user must hold the
        // same url, which shows the upload updated both.
        String icon = stored("users", "userId", "1002").get("iconUrl").getAsString();
        assertTrue(icon.contains("icons/"));
        assertEquals(icon, UserManager.getUser(p).getIconUrl());
    }
}
