/*
 * Robolectric tests of the merchant's marketing tools against the stub server, covering cash
 * coupons, full-reduction activities and limited-time discounts. tools opens
 * MarketingToolsActivity from the merchant home and waits for the coupon tab's count; couponDetail
 * then opens one coupon by its listed name. Each test fills a form, checks the validation toast
 * for wrong input, publishes, and finds the saved record by name in a stub table. createMenu and
 * pickGoods cover the shared steps of opening the create menu and picking goods.
 */
package com.soltelor.ljy.astmct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.mc.AddCashCouponActivity;
import com.soltelor.ljy.astmct.activity.mc.AddFullCutActivity;
import com.soltelor.ljy.astmct.activity.mc.AddGoodsGoMarketActivity;
import com.soltelor.ljy.astmct.activity.mc.AddLimitimeDiscountActivity;
import com.soltelor.ljy.astmct.activity.mc.CreateMarketActivityActivity;
import com.soltelor.ljy.astmct.activity.mc.DescActivity;
import com.soltelor.ljy.astmct.activity.mc.MarketingToolsActivity;
import com.soltelor.ljy.astmct.adapter.mc.DiscountActivityAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MarketingTest extends AppTest {

    /**
     * Scans the coupons table by name; it answers null when the coupon is absent, as after a
     * delete.
     */
    static JsonObject coupon(String name) {
        for (JsonElement e : GoodsTest.table("coupons")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Opens the time picker of {@code viewId}, moves the date by {@code days} and confirms. */
    static void pickTime(Activity a, int viewId, int days) {
        click(a, viewId);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The DatePicker is taken from the dialog's decor view tree.
        DatePicker dp = find(d.getWindow().getDecorView(), DatePicker.class);
        Calendar c = Calendar.getInstance();
        // days may be negative, e.g. -1 for yesterday, and Calendar.add carries across month and
        // year ends.
        c.add(Calendar.DAY_OF_MONTH, days);
        // Calendar months count from 0 as DatePicker's do, so they pass straight through.
        dp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Marketing tools from the merchant home, coupon list loaded. */
    static MarketingToolsActivity tools(HPActivity home) {
        click(McHomeTest.mcHome(home).getView().findViewById(R.id.mc_detail_marketing_tools_ly));
        MarketingToolsActivity t = next(home, MarketingToolsActivity.class);
        // Waits until the tab title carries its count after a space, which marks the coupon list
        // as loaded.
        waitUntil(() -> title(t).contains(" "));
        return t;
    }

    static String title(MarketingToolsActivity t) {
        return ((ViewPager) t.findViewById(R.id.marketing_tools_pager)).getAdapter().getPageTitle(0).toString();
    }

    static RecyclerView couponList(MarketingToolsActivity t) {
        // The coupon list lives in the pager's first fragment.
        return t.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.coupons_lv);
    }

    /** Opens the detail of the coupon named {@code name} from the list. */
    static AddCashCouponActivity couponDetail(MarketingToolsActivity t, String name) {
        RecyclerView rv = couponList(t);
        // Walks the rows by index through shownRow and clicks the first one whose name label
        // matches.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = shownRow(rv, i);
            if (name.equals(((TextView) row.findViewById(R.id.coupons_detail_name_txt)).getText().toString())) {
                click(row);
                AddCashCouponActivity d = next(t, AddCashCouponActivity.class);
                // Waiting for the name field to show the name makes sure the detail has loaded
                // before it is returned.
                waitUntil(() -> name.equals(GoodsTest.text(d, R.id.add_cash_coupon_name_edt)));
                return d;
            }
        }
        throw new AssertionError("no coupon " + name);
    }

    @Test
    public void couponIsCreatedListedPausedResumedAndDeleted() {
        HPActivity home = login(MERCHANT_PHONE);
        MarketingToolsActivity t = tools(home);
        // The seed data holds one coupon.
        assertEquals("优惠券 1", title(t));
        assertEquals(1, couponList(t).getAdapter().getItemCount());

        click(t, R.id.marketing_tools_add_rl);
        CreateMarketActivityActivity menu = next(t, CreateMarketActivityActivity.class);
        click(menu, R.id.market_coupons_ly);
        AddCashCouponActivity add = next(menu, AddCashCouponActivity.class);
        ((EditText) add.findViewById(R.id.add_cash_coupon_name_edt)).setText("满100减10");
        ((EditText) add.findViewById(R.id.add_cash_coupon_value_flu_edt)).setText("10");
        ((EditText) add.findViewById(R.id.add_cash_coupon_value_sub_edt)).setText("10");
        click(add, R.id.add_cash_coupon_publish_txt);
        // A threshold of 10, equal to the face value of 10, is refused; it must be greater, so 100
        // is used next.
        assertEquals("满减金额需大于券面金额", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_cash_coupon_value_flu_edt)).setText("100");
        // The coupon starts yesterday and ends 30 days from today.
        pickTime(add, R.id.add_cash_coupon_startime_txt, -1);
        pickTime(add, R.id.add_cash_coupon_endtime_txt, 30);
        ((EditText) add.findViewById(R.id.add_cash_coupon_limit_receive_edt)).setText("1");
        ((EditText) add.findViewById(R.id.add_cash_coupon_provide_total_edt)).setText("50");
        click(add, R.id.add_cash_coupon_desc_ly);
        DescActivity desc = next(add, DescActivity.class);
        ((EditText) desc.findViewById(R.id.add_desc_edt)).setText("全场可用");
        click(desc, R.id.bar_save);
        click(add, R.id.add_cash_coupon_publish_txt);
        waitUntil(add::isFinishing);
        assertTrue(ShadowToast.showedToast("发布成功"));
        JsonObject k = coupon("满100减10");
        assertEquals("Published", k.get("postStatus").getAsString());
        assertEquals(100.0, k.get("threshold").getAsDouble(), 0);
        assertEquals(50, k.get("postTotal").getAsInt());
        // the list reloads
        MarketingToolsActivity list = t;
        // The list reloads to 1+1 = 2 coupons.
        waitUntil(() -> "优惠券 2".equals(title(list)) && couponList(list).getAdapter().getItemCount() == 2);

        AddCashCouponActivity detail = couponDetail(t, "满100减10");
        assertEquals("全场可用", GoodsTest.text(detail, R.id.add_cash_coupon_desc_txt));
        assertEquals("暂停", GoodsTest.text(detail, R.id.add_cash_coupon_pause_txt));
        click(detail, R.id.add_cash_coupon_pause_txt);
        waitUntil(detail::isFinishing);
        assertEquals("PausePublish", coupon("满100减10").get("postStatus").getAsString());

        // The tools screen is opened again from the home. With the new coupon paused, the title
        // shows 1, yet the coupon can still be opened from the list.
        t = tools(home);
        assertEquals("优惠券 1", title(t));
        detail = couponDetail(t, "满100减10");
        // A paused coupon offers 开始 (start) instead of 暂停 (pause), and the same button publishes
        // it again.
        assertEquals("开始", GoodsTest.text(detail, R.id.add_cash_coupon_pause_txt));
        click(detail, R.id.add_cash_coupon_pause_txt);
        waitUntil(detail::isFinishing);
        assertEquals("Published", coupon("满100减10").get("postStatus").getAsString());

        detail = couponDetail(t, "满50减5");
        click(detail, R.id.add_cash_coupon_delete_txt);
        // Deletion asks for confirmation in a dialog first.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.simple_sure_sure_txt));
        AddCashCouponActivity d = detail;
        waitUntil(d::isFinishing);
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertNull(coupon("满50减5"));
    }

    @Test
    public void publishingASavedCouponFromItsDetailPublishesThatCoupon() {
        // An unpublished coupon with id 7002 is put into the stub table before login, so the list
        // shows it.
        StubServer.admin("POST", "/__stub/put/coupons", "{\"id\":7002,\"shopsId\":2001,\"name\":\"满30减3\",\"money\":3.0,"
                + "\"threshold\":30.0,\"conditions\":\"所有人可领\",\"desc\":\"周末可用\",\"useRange\":\"全店通过\",\"eachUserCount\":1,"
                + "\"postTotal\":20,\"postCount\":0,\"startTime\":\"2024-01-01 00:00:00\",\"endTime\":\"2030-12-31 23:59:59\","
                + "\"postStatus\":\"Unpublished\"}");
        MarketingToolsActivity t = tools(login(MERCHANT_PHONE));
        AddCashCouponActivity detail = couponDetail(t, "满30减3");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.add_cash_coupon_publish_txt).getVisibility());
        click(detail, R.id.add_cash_coupon_publish_txt);
        waitUntil(detail::isFinishing);
        // Publishing must update that coupon, not add one: the table still holds just the seed
        // coupon and 7002, and 7002 is now Published.
        assertEquals(2, GoodsTest.table("coupons").size());
        assertEquals(7002, coupon("满30减3").get("id").getAsInt());
        assertEquals("Published", coupon("满30减3").get("postStatus").getAsString());
    }

    /** Picks the on-shelf goods at {@code rows} in the goods picker that {@code from} opened; answers their names. */
    static java.util.List<String> pickGoods(Activity from, int... rows) {
        AddGoodsGoMarketActivity pick = next(from, AddGoodsGoMarketActivity.class);
        RecyclerView rv = pick.findViewById(R.id.add_goods_gomarket_recyclerview);
        // The picker lists three goods; each chosen row's select image is tapped, and saving then
        // closes the picker.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int r : rows) {
            View row = shownRow(rv, r);
            click(row.findViewById(R.id.add_goods_isselect_img));
        }
        click(pick, R.id.bar_save);
        assertTrue(pick.isFinishing());
        return names;
    }

    static CreateMarketActivityActivity createMenu() {
        MarketingToolsActivity t = tools(login(MERCHANT_PHONE));
        click(t, R.id.marketing_tools_add_rl);
        return next(t, CreateMarketActivityActivity.class);
    }

    @Test
    public void fullReductionIsCreatedForPickedGoods() {
        CreateMarketActivityActivity menu = createMenu();
        click(menu, R.id.market_discount_activity_ly);
        AddFullCutActivity add = next(menu, AddFullCutActivity.class);
        ((EditText) add.findViewById(R.id.add_fullcut_name_edt)).setText("满60减8");
        click(add, R.id.add_fullcut_publish_txt);
        // With only a name filled in, publishing is refused until goods are picked.
        assertEquals("请选择活动商品", ShadowToast.getTextOfLatestToast());
        click(add, R.id.goods_add_rl);
        // Rows 0 and 1 give the two goods checked in goodsIds below.
        pickGoods(add, 0, 1);
        ((EditText) add.findViewById(R.id.add_fullcut_sub_edt)).setText("8");
        ((EditText) add.findViewById(R.id.add_fullcut_expire_edt)).setText("."); // a lone point is no amount
        click(add, R.id.add_fullcut_publish_txt);
        assertEquals("请输入满减金额", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_fullcut_expire_edt)).setText("60");
        // Runs from today to ten days from today.
        pickTime(add, R.id.add_fullcut_startime_txt, 0);
        pickTime(add, R.id.add_fullcut_endtime_txt, 10);
        click(add, R.id.add_fullcut_desc_ly);
        DescActivity desc = next(add, DescActivity.class);
        ((EditText) desc.findViewById(R.id.add_desc_edt)).setText("水果牛奶满减");
        click(desc, R.id.bar_save);
        click(add, R.id.add_fullcut_publish_txt);
        waitUntil(add::isFinishing);
        assertTrue(ShadowToast.showedToast("发布成功"));
        JsonObject a = null;
        for (JsonElement e : GoodsTest.table("activities")) {
            if ("满60减8".equals(e.getAsJsonObject().get("name").getAsString())) {
                a = e.getAsJsonObject();
            }
        }
        assertEquals("FullSend", a.get("type").getAsString());
        assertEquals("Published", a.get("activityPostStatus").getAsString());
        assertEquals(2, a.getAsJsonArray("goodsIds").size());
        assertEquals("水果牛奶满减", a.get("desc").getAsString());
    }

    @Test
    public void pausingAnOngoingFullReductionSuspendsIt() {
        login(MERCHANT_PHONE);
        // The first seeded activity is marked Ongoing only in this local copy. It is then handed
        // to AddFullCutActivity as its discountActivityModel extra through Gson, so the detail
        // opens as ongoing without going through any list.
        JsonObject a = GoodsTest.table("activities").get(0).getAsJsonObject(); // 满30减3, under way
        a.addProperty("validityState", "Ongoing");
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), AddFullCutActivity.class)
                .putExtra("discountActivityModel", new Gson().fromJson(a, DiscountActivityAdapter.DiscountActivityModel.class));
        AddFullCutActivity d = Robolectric.buildActivity(AddFullCutActivity.class, detail).setup().get();
        assertEquals("暂停", GoodsTest.text(d, R.id.add_fullcut_pause_txt));
        click(d, R.id.add_fullcut_pause_txt);
        // Pausing reaches the server as activityPostStatus Suspended.
        waitUntil(() -> "Suspended".equals(GoodsTest.table("activities").get(0).getAsJsonObject().get("activityPostStatus").getAsString()));
    }

    @Test
    public void limitedTimeDiscountIsCreatedWithDiscountPrices() {
        CreateMarketActivityActivity menu = createMenu();
        click(menu, R.id.market_limitime_discount_ly);
        AddLimitimeDiscountActivity add = next(menu, AddLimitimeDiscountActivity.class);
        ((EditText) add.findViewById(R.id.add_limitime_discount_name_edt)).setText("周末特价");
        pickTime(add, R.id.add_limitime_discount_startime_txt, 0);
        pickTime(add, R.id.add_limitime_discount_endtime_txt, 2);
        click(add, R.id.add_limitime_discount_add_rl);
        pickGoods(add, 0);
        RecyclerView rv = add.findViewById(R.id.add_limitime_discount_recyclerview);
        // One picked goods gives one row with a discount price field.
        assertEquals(1, rv.getAdapter().getItemCount());
        EditText price = shownRow(rv, 0).findViewById(R.id.limitime_discount_disprice_edt);
        // Publishing checks each price: an empty price is refused, then 999, which exceeds the
        // original price, is refused too, and 5 passes.
        click(add, R.id.add_limitime_discount_publish_txt);
        assertEquals("请输入折扣价格", ShadowToast.getTextOfLatestToast());
        price.setText("999");
        click(add, R.id.add_limitime_discount_publish_txt);
        assertEquals("折扣价格不能大于原价", ShadowToast.getTextOfLatestToast());
        price.setText("5");
        click(add, R.id.add_limitime_discount_publish_txt);
        waitUntil(add::isFinishing);
        assertTrue(ShadowToast.showedToast("添加成功"));
        JsonObject d = null;
        for (JsonElement e : GoodsTest.table("discounts")) {
            if ("周末特价".equals(e.getAsJsonObject().get("title").getAsString())) {
                d = e.getAsJsonObject();
            }
        }
        // The saved discount has enableStatus "1" and keeps the typed price 5 for its only goods.
        assertEquals("1", d.get("enableStatus").getAsString());
        assertEquals(5.0, d.getAsJsonArray("goodsItemList").get(0).getAsJsonObject().get("discountPrice").getAsDouble(), 0);
    }
}
