/*
 * Robolectric tests of the merchant's goods screens against the stub server. They cover the
 * on-shelf/off-shelf manager, search with history, detail actions, adding and editing goods, and
 * fast shelving from a template. goodsManager logs in as the merchant and opens the manager from
 * the home tile; open and next then follow each started intent into the next activity. A screen
 * that would sit behind another is paused through its controller and resumed afterwards. Its tab
 * titles, which carry a count after a space, show whether the lists reloaded. Results are checked
 * in the stub server's tables through table and goods.
 */
package com.soltelor.ljy.astmct;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.mc.AddGoodsActivity;
import com.soltelor.ljy.astmct.activity.mc.DescActivity;
import com.soltelor.ljy.astmct.activity.mc.GoodsCategoryActivity;
import com.soltelor.ljy.astmct.activity.mc.GoodsDetailActivity;
import com.soltelor.ljy.astmct.activity.mc.GoodsFastSearchActivity;
import com.soltelor.ljy.astmct.activity.mc.GoodsFastSubmitActivity;
import com.soltelor.ljy.astmct.activity.mc.GoodsManagerActivity;
import com.soltelor.ljy.astmct.activity.mc.GoodsSearchActivity;
import com.soltelor.ljy.astmct.activity.mc.ShopQrcodeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GoodsTest extends AppTest {

    /** The activity {@code from} started last, created and resumed; its controller (to pause / resume it). */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // peekNextStartedActivity only looks, and getNextStartedActivity then consumes the intent,
        // so a later call on the same activity sees the following one.
        waitUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the activity from that intent. The controller is
        // returned so callers can pause or resume the activity around other screens.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The merchant's goods manager, opened from the home's on-shelf tile, both tabs loaded. */
    static ActivityController<GoodsManagerActivity> goodsManager() {
        HPActivity home = login(MERCHANT_PHONE);
        View v = McHomeTest.mcHome(home).getView();
        click(v.findViewById(R.id.ll_goods_manager_sale));
        ActivityController<GoodsManagerActivity> c = open(home, GoodsManagerActivity.class);
        // Waits until both tab titles contain a space, the "label count" form that assertions such
        // as "已上架 3" expect, so both counts are in before the caller reads them.
        waitUntil(() -> title(c.get(), 0).contains(" ") && title(c.get(), 1).contains(" "));
        return c;
    }

    static String title(GoodsManagerActivity a, int tab) {
        return ((ViewPager) a.findViewById(R.id.goods_manager_pager)).getAdapter().getPageTitle(tab).toString();
    }

    /**
     * Linear scan of the goods table by id string. It answers null when no row matches, which the
     * delete test relies on.
     */
    static JsonObject goods(String id) {
        for (JsonElement e : table("goods")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray table(String name) {
        // Each call makes a fresh admin GET of the whole table and returns its items array, so
        // repeated calls inside a wait see current values.
        return JsonParser.parseString(StubServer.admin("GET", "/__stub/table/" + name, null)).getAsJsonObject().getAsJsonArray("items");
    }

    /** Taps row {@code pos} of a list the way the user does (the clickable item of the row the list shows). */
    static void tapRow(android.widget.AbsListView lv, int pos, int itemId) {
        // shownRow gives the row as the list lays it out, and the item is scrolled into view
        // before the click, as a user's tap would need.
        click(scrollTo(shownRow(lv, pos).findViewById(itemId)));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void goodsListShowsOnAndOffShelfWithCounts() {
        GoodsManagerActivity m = goodsManager().get();
        // The seed data has three goods on shelf and one off, so the titles read 3 and 1.
        assertEquals("已上架 3", title(m, 0));
        assertEquals("未上架 1", title(m, 1));
        // opened from the on-shelf tile: the first tab
        assertEquals(0, ((ViewPager) m.findViewById(R.id.goods_manager_pager)).getCurrentItem());
    }

    @Test
    public void tabsKeepTheirCountsAndRefreshAfterRecreate() {
        ActivityController<GoodsManagerActivity> c = goodsManager();
        c.recreate(); // a rotation
        // Recreate replaces the activity, so the wait calls c.get() each time instead of holding
        // the old instance.
        waitUntil(() -> "已上架 3".equals(title(c.get(), 0)));
        JsonObject g = goods("5004");
        g.addProperty("salesStatus", "Sold");
        // Goods 5004 is switched to Sold directly on the stub server, keyed by id. The EventBus
        // post below then triggers the refresh without any tap, and the on-shelf count must go
        // from 3 to 4.
        StubServer.admin("POST", "/__stub/put/goods?key=id", g.toString());
        EventBus.getDefault().post("true"); // what saving a goods on sale posts
        waitUntil(() -> "已上架 4".equals(title(c.get(), 0)));
    }

    @Test
    public void searchFindsGoodsAndKeepsHistory() {
        GoodsManagerActivity m = goodsManager().get();
        click(m, R.id.bar_search_img);
        GoodsSearchActivity s = next(m, GoodsSearchActivity.class);
        ListView results = s.findViewById(R.id.goods_search_lv);
        ListView history = s.findViewById(R.id.goods_search_history_lv);
        // History stays hidden while nothing has been searched yet.
        assertEquals(View.GONE, s.findViewById(R.id.goods_search_history_sv).getVisibility());
        ((EditText) s.findViewById(R.id.goods_search_content_edt)).setText("牛奶");
        click(s, R.id.goods_search_sure_txt);
        waitUntil(() -> results.getVisibility() == View.VISIBLE);
        // Exactly one goods matches the first word.
        assertEquals(1, results.getAdapter().getCount());
        // emptying the box shows the history; tapping an entry puts it back in the box
        ((EditText) s.findViewById(R.id.goods_search_content_edt)).setText("");
        assertEquals(View.VISIBLE, s.findViewById(R.id.goods_search_history_sv).getVisibility());
        // The first word is the only history entry, and tapping its name text puts it back in the
        // box.
        assertEquals(1, history.getAdapter().getCount());
        tapRow(history, 0, R.id.tv_search_history_name);
        assertEquals("牛奶", text(s, R.id.goods_search_content_edt));
        // a second search with no hit: empty result, both words in the history
        ((EditText) s.findViewById(R.id.goods_search_content_edt)).setText("榴莲");
        click(s, R.id.goods_search_sure_txt);
        // The no-hit search is awaited through the result count reaching zero.
        waitUntil(() -> results.getAdapter().getCount() == 0);
        ((EditText) s.findViewById(R.id.goods_search_content_edt)).setText("");
        // Both words are now in history. Deleting row 0 leaves 1, and the clean button then hides
        // the whole history section.
        assertEquals(2, history.getAdapter().getCount());
        tapRow(history, 0, R.id.img_search_history_delete);
        assertEquals(1, history.getAdapter().getCount());
        click(s, R.id.goods_search_clean_txt);
        assertEquals(View.GONE, s.findViewById(R.id.goods_search_history_sv).getVisibility());
        // a result row opens the goods' detail
        ((EditText) s.findViewById(R.id.goods_search_content_edt)).setText("苹果");
        click(s, R.id.goods_search_sure_txt);
        waitUntil(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1);
        tapRow(results, 0, R.id.product_item);
        // A result row opens GoodsDetailActivity with the goods id as its goodsId extra.
        assertEquals("5001", next(s, GoodsDetailActivity.class).getIntent().getStringExtra("goodsId"));
    }

    @Test
    public void detailPutsOffAndOnShelfShowsQrAndDeletes() {
        ActivityController<GoodsManagerActivity> mc = goodsManager();
        GoodsManagerActivity m = mc.get();
        ListView onShelf = m.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.goods_lv);
        // Finds the milk row by building each row view from the adapter, not from what the list
        // shows on screen. The last match wins, and milk stays -1 when nothing matches.
        int milk = -1;
        for (int i = 0; i < onShelf.getAdapter().getCount(); i++) {
            View row = onShelf.getAdapter().getView(i, null, onShelf);
            if (((TextView) row.findViewById(R.id.product_desc_txt)).getText().toString().contains("牛奶")) {
                milk = i;
            }
        }
        tapRow(onShelf, milk, R.id.product_item);
        // The manager is paused before the detail opens, so it sits behind the detail. Each later
        // resume() is followed by a wait on the tab counts to see the reload.
        mc.pause();
        GoodsDetailActivity d = next(m, GoodsDetailActivity.class);
        waitUntil(() -> text(d, R.id.goods_detail_name_txt).contains("牛奶"));
        // An on-shelf goods shows its price with the currency sign and two decimals, the off-shelf
        // action, and the QR section.
        assertEquals("￥39.90", text(d, R.id.goods_detail_price_txt));
        assertEquals("下架", text(d, R.id.goods_detail_off_shelf_txt));
        assertEquals(View.VISIBLE, d.findViewById(R.id.goods_detail_qr_code_ly).getVisibility());

        click(d, R.id.goods_detail_qr_code_txt);
        Intent qr = Shadows.shadowOf(d).getNextStartedActivity();
        assertEquals(ShopQrcodeActivity.class.getName(), qr.getComponent().getClassName());
        // The QR content is the goods id itself, 5002 for the milk goods.
        assertEquals("5002", qr.getStringExtra("qrContent"));

        click(d, R.id.goods_detail_off_shelf_txt);
        waitUntil(() -> "上架".equals(text(d, R.id.goods_detail_off_shelf_txt)));
        // Taking the goods off shelf flips the button label, stores Unsold on the server and hides
        // the QR section.
        assertEquals("Unsold", goods("5002").get("salesStatus").getAsString());
        assertEquals(View.GONE, d.findViewById(R.id.goods_detail_qr_code_ly).getVisibility());
        // back in the list, the goods moved to the other tab
        mc.resume();
        // One goods moved off shelf: 3-1 = 2 on and 1+1 = 2 off.
        waitUntil(() -> "已上架 2".equals(title(m, 0)) && "未上架 2".equals(title(m, 1)));
        // Paused again, so the manager only sees the next changes at the following resume; its
        // titles are not checked after the re-shelving.
        mc.pause();

        click(d, R.id.goods_detail_off_shelf_txt);
        waitUntil(() -> "下架".equals(text(d, R.id.goods_detail_off_shelf_txt)));
        assertEquals("Sold", goods("5002").get("salesStatus").getAsString());

        click(d, R.id.goods_detail_more_img);
        // The more menu is a PopupWindow, found as the application's latest one.
        PopupWindow pop = Shadows.shadowOf(d.getApplication()).getLatestPopupWindow();
        click(pop.getContentView().findViewById(R.id.delete_layout));
        waitUntil(d::isFinishing);
        assertTrue(ShadowToast.showedToast("删除成功"));
        // After deletion the row is gone from the server table, so goods() answers null.
        assertNull(goods("5002"));
        mc.resume();
        // The milk goods was back on shelf (3 on, 1 off) when deleted, so the counts settle at 2
        // on and 1 off.
        waitUntil(() -> "已上架 2".equals(title(m, 0)) && "未上架 1".equals(title(m, 1)));
    }

    @Test
    public void puttingTheLastOffShelfGoodsOnShelfEmptiesThatTab() {
        ActivityController<GoodsManagerActivity> mc = goodsManager();
        GoodsManagerActivity m = mc.get();
        // Switches to the off-shelf tab by tapping it; that tab's list lives in the manager's
        // second fragment.
        tapTab(m.findViewById(R.id.goods_manager_tabs), 1);
        ListView offShelf = m.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.goods_lv);
        tapRow(offShelf, 0, R.id.product_item);
        mc.pause();
        GoodsDetailActivity d = next(m, GoodsDetailActivity.class);
        // An off-shelf goods offers the on-shelf action, so this label marks the detail as loaded.
        waitUntil(() -> "上架".equals(text(d, R.id.goods_detail_off_shelf_txt)));
        click(d, R.id.goods_detail_off_shelf_txt);
        waitUntil(() -> "下架".equals(text(d, R.id.goods_detail_off_shelf_txt)));
        mc.resume();
        // The only off-shelf goods moves over: 3+1 = 4 on and 1-1 = 0 off. The off-shelf adapter
        // is checked to be empty as well as the title.
        waitUntil(() -> "已上架 4".equals(title(m, 0)));
        waitUntil(() -> "未上架 0".equals(title(m, 1)));
        assertEquals(0, offShelf.getAdapter().getCount());
    }


    /** Picks a picture from the album for the grid {@code gridId}: add tile → dialog "相册" → the album answers a file. */
    static void pickPicture(Activity a, int gridId) throws Exception {
        Shadows.shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        android.widget.GridView grid = a.findViewById(gridId);
        // The add tile is taken to be the grid's last cell, hence count-1. In the add flow the
        // grid starts with that tile alone, so one pick takes it from 1 to 2.
        int last = grid.getAdapter().getCount() - 1;
        tapRow(grid, last, R.id.imageView_add);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));   // the dialog slides in
        click(dialog.findViewById(R.id.pic_select_album_txt));
        // The album choice starts an activity for result. Its request is kept so that the answer
        // can be delivered to that same request.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // nanoTime in the name keeps two picks in one test from writing the same file.
        java.io.File png = new java.io.File(a.getCacheDir(), "pick" + System.nanoTime() + ".png");
        // A 4x4 ARGB bitmap is enough to give a valid PNG file to upload.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick with RESULT_OK and the file's Uri as data.
        Shadows.shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
    }

    @Test
    public void addGoodsWithPicturesDescriptionAndCategoryPutsItOnShelf() throws Exception {
        ActivityController<GoodsManagerActivity> mc = goodsManager();
        GoodsManagerActivity m = mc.get();
        click(m, R.id.bar_add_img);
        // The add button opens a popup; this entry adds goods by hand, while the fast test below
        // takes the other entry.
        click(Shadows.shadowOf(m.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.goods_more_myself_ly));
        mc.pause();
        AddGoodsActivity add = next(m, AddGoodsActivity.class);
        ((EditText) add.findViewById(R.id.add_goods_introduce_edt)).setText("橙子 2kg");
        ((EditText) add.findViewById(R.id.add_goods_price_edt)).setText("19.9");
        ((EditText) add.findViewById(R.id.add_goods_stock_edt)).setText("20");

        click(add, R.id.add_goods_category_ly);
        GoodsCategoryActivity cat = next(add, GoodsCategoryActivity.class);
        android.support.v7.widget.RecyclerView rv = cat.findViewById(R.id.goods_category_recyclerview);
        // The merchant has three categories in the seed data, and the first is picked.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        click(shownRow(rv, 0).findViewById(R.id.layout_content));
        // Here the chosen category shows on the add screen right after the click. The
        // fast-shelving test instead delivers the category screen's result by hand.
        assertTrue(cat.isFinishing());
        assertEquals("水果", text(add, R.id.add_goods_category_txt));

        click(add, R.id.add_goods_desc_ly);
        DescActivity desc = next(add, DescActivity.class);
        ((EditText) desc.findViewById(R.id.add_desc_edt)).setText("赣南脐橙");
        click(desc, R.id.bar_save);
        assertEquals("赣南脐橙", text(add, R.id.add_goods_desc_txt));

        pickPicture(add, R.id.add_goods_pics_gv);
        android.widget.GridView pics = add.findViewById(R.id.add_goods_pics_gv);
        // Each grid holds its add tile plus the picked pictures, so one pick takes the count from
        // 1 to 2.
        waitUntil(() -> pics.getAdapter().getCount() == 2);
        pickPicture(add, R.id.add_goods_detail_pics_gv);
        android.widget.GridView detailPics = add.findViewById(R.id.add_goods_detail_pics_gv);
        waitUntil(() -> detailPics.getAdapter().getCount() == 2);

        click(add, R.id.add_goods_shelves_txt);
        waitUntil(add::isFinishing);
        assertTrue(ShadowToast.showedToast("添加成功"));
        // Finds the new goods by name; if none matches, g stays null and the next assertion throws
        // a NullPointerException.
        JsonObject g = null;
        for (JsonElement e : table("goods")) {
            if ("橙子 2kg".equals(e.getAsJsonObject().get("gdName").getAsString())) {
                g = e.getAsJsonObject();
            }
        }
        assertEquals("Sold", g.get("salesStatus").getAsString());
        // The price typed as 19.9 is read back from the server as 19.90.
        assertEquals("19.90", g.get("price").getAsString());
        // 4001 belongs to the first category picked above. The two images are the one head picture
        // and the one detail picture.
        assertEquals("4001", g.get("goodsClassId").getAsString());
        assertEquals("赣南脐橙", g.get("descript").getAsString());
        assertEquals(2, g.getAsJsonArray("images").size());
        // the uploaded picture is served back
        String url = g.getAsJsonArray("images").get(0).getAsJsonObject().get("imgUrl").getAsString();
        // Fetches the first image's URL path from the stub server. The stub's reply for a missing
        // file contains "no such file", so its absence shows the upload arrived.
        assertFalse(StubServer.admin("GET", android.net.Uri.parse(url).getPath(), null).contains("no such file"));
        mc.resume();
        // The new goods is on shelf: 3+1 = 4.
        waitUntil(() -> "已上架 4".equals(title(m, 0)));
    }

    @Test
    public void editGoodsChangesPriceAndPictures() throws Exception {
        ActivityController<GoodsManagerActivity> mc = goodsManager();
        GoodsManagerActivity m = mc.get();
        // Opens whichever goods is first on shelf; the id is then read from the detail's intent
        // rather than assumed.
        tapRow(m.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.goods_lv), 0, R.id.product_item);
        mc.pause();
        ActivityController<GoodsDetailActivity> dc = open(m, GoodsDetailActivity.class);
        GoodsDetailActivity d = dc.get();
        waitUntil(() -> !text(d, R.id.goods_detail_name_txt).isEmpty());
        String id = d.getIntent().getStringExtra("goodsId");
        // The server's image count before editing, compared against after saving.
        int images = goods(id).getAsJsonArray("images").size();
        click(d, R.id.goods_detail_more_img);
        click(Shadows.shadowOf(d.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_layout));
        // The detail is paused while the edit screen covers it, then resumed at the end to check
        // that it shows the new price.
        dc.pause();
        AddGoodsActivity edit = next(d, AddGoodsActivity.class);
        EditText price = edit.findViewById(R.id.add_goods_price_edt);
        // The edit screen opens prefilled with the stored price.
        assertEquals(goods(id).get("price").getAsString(), price.getText().toString());
        price.setText("9.99");
        // remove the first stored head picture (on the server at once), add a new one
        android.widget.GridView pics = edit.findViewById(R.id.add_goods_pics_gv);
        int shown = pics.getAdapter().getCount();
        tapRow(pics, 0, R.id.image_delete);
        // Deleting a stored picture reaches the server before any save: the server count drops by
        // one, and so does the grid.
        waitUntil(() -> goods(id).getAsJsonArray("images").size() == images - 1);
        waitUntil(() -> pics.getAdapter().getCount() == shown - 1);
        pickPicture(edit, R.id.add_goods_pics_gv);
        // The new pick brings the grid back to its starting count.
        waitUntil(() -> pics.getAdapter().getCount() == shown);
        click(edit, R.id.bar_save);
        waitUntil(edit::isFinishing);
        assertTrue(ShadowToast.showedToast("修改成功"));
        assertEquals("9.99", goods(id).get("price").getAsString());
        // One picture removed and one added leaves the server's count where it started.
        assertEquals(images, goods(id).getAsJsonArray("images").size());
        dc.resume();
        waitUntil(() -> "￥9.99".equals(text(d, R.id.goods_detail_price_txt)));
    }

    @Test
    public void fastShelvingFromATemplate() {
        ActivityController<GoodsManagerActivity> mc = goodsManager();
        GoodsManagerActivity m = mc.get();
        click(m, R.id.bar_add_img);
        // This popup entry is fast shelving from a template.
        click(Shadows.shadowOf(m.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.goods_more_fast_ly));
        GoodsFastSearchActivity search = next(m, GoodsFastSearchActivity.class);
        EditText kw = search.findViewById(R.id.goods_search_content_edt);
        kw.setText("酸奶");
        kw.requestFocus();
        Shadows.shadowOf(search).setCurrentFocus(kw);   // Robolectric's activity does not follow the window's focus
        // The search runs on an Enter key from the focused box, not on a button.
        kw.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        android.support.v7.widget.RecyclerView rv = search.findViewById(R.id.recyclerview);
        // Exactly one template matches the keyword.
        waitUntil(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 1);
        click(shownRow(rv, 0).findViewById(R.id.tv_select));
        GoodsFastSubmitActivity submit = next(search, GoodsFastSubmitActivity.class);
        // The submit screen is prefilled with the template's name and price.
        assertEquals("酸奶 200g*6", text(submit, R.id.add_goods_introduce_edt));
        assertEquals("25.00", text(submit, R.id.add_goods_price_edt));
        // the category picked from the merchant's categories comes back as the result
        click(scrollTo(submit.findViewById(R.id.add_goods_category_ly)));
        // The category screen's intent is peeked, not consumed. next() can still open it, and the
        // same intent is used below to deliver the result.
        Intent pickCat = Shadows.shadowOf(submit).peekNextStartedActivity();
        GoodsCategoryActivity cat = next(submit, GoodsCategoryActivity.class);
        android.support.v7.widget.RecyclerView cats = cat.findViewById(R.id.goods_category_recyclerview);
        waitUntil(() -> cats.getAdapter().getItemCount() == 3);
        click(shownRow(cats, 1).findViewById(R.id.layout_content));
        // Hands the category screen's result code and intent back to the submit screen by hand,
        // which fills the category label from them; here the second category is picked.
        Shadows.shadowOf(submit).receiveResult(pickCat, Shadows.shadowOf(cat).getResultCode(), Shadows.shadowOf(cat).getResultIntent());
        assertEquals("乳品", text(submit, R.id.add_goods_category_txt));
        ((EditText) submit.findViewById(R.id.add_goods_price_edt)).setText("23.5");
        click(submit, R.id.add_goods_shelves_txt);
        waitUntil(submit::isFinishing);
        assertTrue(ShadowToast.showedToast("上架成功"));
        JsonObject g = null;
        for (JsonElement e : table("goods")) {
            // Template goods are found by gdtId 6002. Rows without gdtId become the string "null"
            // through String.valueOf and do not match.
            if ("6002".equals(String.valueOf(e.getAsJsonObject().has("gdtId") ? e.getAsJsonObject().get("gdtId").getAsString() : null))) {
                g = e.getAsJsonObject();
            }
        }
        // The edited price 23.5 comes back as 23.50, and the second category's id is 4002.
        assertEquals("23.50", g.get("price").getAsString());
        assertEquals("4002", g.get("goodsClassId").getAsString());
        assertEquals("Sold", g.get("salesStatus").getAsString());
    }
}
