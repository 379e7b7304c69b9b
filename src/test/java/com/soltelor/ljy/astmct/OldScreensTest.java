/*
 * Robolectric tests that walk the merchant through the older screens reached from the drawer home.
 * Each test opens that home through DrawerHomeTest.openFromPush, taps a row of the drawer's shop
 * menu, follows the started activities with next, and then checks both what the screens show and
 * what the stub server's tables hold afterwards. The static helpers give every test the same route
 * to its screen: fromMenu opens the drawer before clicking a row, as the user would. Lists load
 * asynchronously, so tests wait with waitUntil before counting rows. The last test seeds a second
 * shop on the stub server before opening the home, so the drawer offers two shops.
 */
package com.soltelor.ljy.astmct;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.soltelor.ljy.astmct.activity.HomePageActivity;
import com.soltelor.ljy.astmct.activity.mc.AddShopAstActivity;
import com.soltelor.ljy.astmct.activity.mc.DetailDiscountActivity;
import com.soltelor.ljy.astmct.activity.mc.DiscountActivity;
import com.soltelor.ljy.astmct.activity.mc.FullReductionActivity;
import com.soltelor.ljy.astmct.activity.mc.MarketingGoodsChooseActivity;
import com.soltelor.ljy.astmct.activity.mc.ReductionActivity;
import com.soltelor.ljy.astmct.activity.mc.MarketingToolActivity;
import com.soltelor.ljy.astmct.activity.mc.VoucherAddActivity;
import com.soltelor.ljy.astmct.activity.mc.VoucherListActivity;
import com.soltelor.ljy.astmct.fragment.AstMcContentFragment;
import com.soltelor.ljy.astmct.fragment.mc.McContentFragment;
import com.soltelor.ljy.astmct.fragment.mc.McMerchantsFragment;
import com.soltelor.ljy.astmct.activity.mc.McCommodityDetailActivity;
import com.soltelor.ljy.astmct.activity.mc.McCommodityListActivity;
import com.soltelor.ljy.astmct.activity.mc.McOpenAstActivity;
import com.soltelor.ljy.astmct.activity.mc.McSearchProdActivity;
import com.soltelor.ljy.astmct.activity.mc.ShopAstActivity;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.fragment.LeftFragment;
import com.soltelor.ljy.astmct.fragment.ShopFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older merchant screens that the drawer home (opened by the "order to grab" push) still reaches. */
public class OldScreensTest extends AppTest {

    /** The merchant's drawer home, opened from the push; its shop menu. */
    static ShopFragment shopMenu() {
        // Each call opens a fresh drawer home for the merchant's phone.
        HomePageActivity home = DrawerHomeTest.openFromPush(MERCHANT_PHONE);
        // The shop menu is a ShopFragment nested inside the LeftFragment, so it is looked up as a
        // child of that fragment.
        return DrawerHomeTest.child(home, LeftFragment.class, ShopFragment.class);
    }

    /** Taps a row of the drawer's shop menu; answers the screen it opens. */
    static <T extends Activity> T fromMenu(int row, Class<T> cls) {
        ShopFragment menu = shopMenu();
        // Opens the drawer first, so the row is clicked only after the menu has been swiped open,
        // as a user would do it.
        openMenu(menu.getActivity());
        click(menu.getView().findViewById(row));
        // Returns the started screen as the requested class, so each test gets a typed activity
        // without a cast.
        return next(menu.getActivity(), cls);
    }

    /** The user swipes the drawer menu open from the left edge. */
    static void openMenu(Activity home) {
        ((DrawerLayout) home.findViewById(R.id.homepage_drawer_ly)).openDrawer(GravityCompat.START, false);
    }

    /**
     * Reads the shown text of a view by id; the cast fails if that view is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Delegates to GoodsTest.table, so both test classes read stub server tables the same way.
     */
    static JsonArray table(String name) {
        return GoodsTest.table(name);
    }

    /** The row view the user sees at {@code pos} of a list (header rows not counted). */
    static View row(ListView lv, int pos) {
        // Adds the header count so that pos 0 is the first data row; with one header, pos 0 asks
        // the adapter for position 1. The view is built fresh, with no recycled convertView.
        return lv.getAdapter().getView(pos + lv.getHeaderViewsCount(), null, lv);
    }

    /** Rows of a list without its header and footer views. */
    static int rows(ListView lv) {
        // A list that has no adapter yet counts as 0 rows, so waits that poll this method can run
        // before the data is bound. For example, an adapter count of 5 with one header and one
        // footer gives 3.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void oldGoodsListShowsTabsAndDetailPutsGoodsOffShelf() {
        McCommodityListActivity list = fromMenu(R.id.shop_commodity_management_ly, McCommodityListActivity.class);
        // The list screen builds its tab pager and its list adapter only after loading, so the
        // test waits for all three before reading rows.
        waitUntil(() -> list.getTitleViewpage() != null && list.findViewById(R.id.commodity_content_lv) != null
                && ((ListView) list.findViewById(R.id.commodity_content_lv)).getAdapter() != null);
        ListView lv = list.findViewById(R.id.commodity_content_lv);
        assertEquals(3, rows(lv));
        View first = row(lv, 0);
        assertEquals("红富士苹果 1kg", ((TextView) first.findViewById(R.id.product_desc_txt)).getText().toString());
        // row builds a detached view that is only for reading, so the tap goes through shownRow to
        // reach the view the list actually displays.
        click(shownRow(lv, 0).findViewById(R.id.product_item));
        McCommodityDetailActivity detail = next(list, McCommodityDetailActivity.class);
        waitUntil(() -> "红富士苹果 1kg".equals(text(detail, R.id.textView_commodityName)));
        assertEquals("下架", text(detail, R.id.button_commit));
        // Keeps the goods id from the detail screen's intent, so the server record can be checked
        // after the status change.
        String id = detail.getIntent().getStringExtra("goodsID");
        click(detail, R.id.button_commit);
        // The button label switching shows that the off-shelf request has returned; only then is
        // the stored salesStatus read.
        waitUntil(() -> "上架".equals(text(detail, R.id.button_commit)));
        assertEquals("Unsold", GoodsTest.goods(id).get("salesStatus").getAsString());
    }

    @Test
    public void oldGoodsSearchFindsGoodsAndOpensDetail() {
        McCommodityListActivity list = fromMenu(R.id.shop_commodity_management_ly, McCommodityListActivity.class);
        // The title bar's right text opens the goods search screen.
        click(list, R.id.right_left_text);
        McSearchProdActivity search = next(list, McSearchProdActivity.class);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("牛奶");
        click(search, R.id.tv_title_sure);
        ListView lv = search.findViewById(R.id.commodity_content_lv);
        // Waits for the search results; the keyword matches exactly one seeded goods item.
        waitUntil(() -> rows(lv) == 1);
        click(shownRow(lv, 0).findViewById(R.id.product_item));
        McCommodityDetailActivity detail = next(search, McCommodityDetailActivity.class);
        waitUntil(() -> "纯牛奶 250ml*12".equals(text(detail, R.id.textView_commodityName)));
    }

    @Test
    public void oldStaffScreenAddsAndDeletesAnAssistant() {
        ShopAstActivity staff = fromMenu(R.id.shop_ast_ly, ShopAstActivity.class);
        // The staff list starts empty, so the empty-state layout and its add link are shown first.
        waitUntil(() -> staff.findViewById(R.id.shop_ast_empty_ly).getVisibility() == View.VISIBLE);
        click(staff, R.id.shop_ast_empty_add_txt);
        AddShopAstActivity add = next(staff, AddShopAstActivity.class);
        ((EditText) add.findViewById(R.id.add_shop_ast_name_edt)).setText("孙丽");
        ((EditText) add.findViewById(R.id.add_shop_ast_mobile_edt)).setText("13700000005");
        click(add, R.id.add_shop_ast_submit_btn);
        // The add screen finishes once the submission is done; the stored row and the refreshed
        // list are checked only after that.
        waitUntil(add::isFinishing);
        assertEquals("13700000005", table("assistants").get(0).getAsJsonObject().get("phone").getAsString());
        ListView lv = staff.findViewById(R.id.shop_ast_lv);
        assertEquals(1, rows(lv));
        assertEquals("孙丽", ((TextView) row(lv, 0).findViewById(R.id.shop_ast_name_txt)).getText().toString());

        // Tapping the title's right text turns on edit mode, which relabels the add button as the
        // delete action.
        click(staff.getTitleManager().getRightText()); // 编辑
        assertEquals("删除", text(staff, R.id.shop_ast_add_txt));
        // Selects the only row before the delete action, so that row is removed and the empty
        // state comes back.
        click(shownRow(lv, 0));
        click(staff, R.id.shop_ast_add_txt);
        waitUntil(() -> staff.findViewById(R.id.shop_ast_empty_ly).getVisibility() == View.VISIBLE);
        assertEquals(0, table("assistants").size());
    }

    @Test
    public void ownerJoinsAsAssistant() {
        // The confirm button adds the merchant itself as an assistant; afterwards both the local
        // user's role and the server's assistants table reflect it.
        McOpenAstActivity join = fromMenu(R.id.shop_open_help_ly, McOpenAstActivity.class);
        click(join, R.id.confirm_btn);
        waitUntil(join::isFinishing);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("ShopOwnerAndAssistant", UserManager.getUser(join).getRoleType());
        assertEquals(MERCHANT_PHONE, table("assistants").get(0).getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void oldMarketingToolsListAndCreateACoupon() {
        MarketingToolActivity tools = fromMenu(R.id.shop_marketing_tools_ly, MarketingToolActivity.class);
        // Waits until the tools screen has loaded its summary, which counts one running activity.
        waitUntil(() -> "1项进行中".equals(text(tools, R.id.ast_delivery_goods_desc_txt)));
        click(tools, R.id.voucher);
        VoucherListActivity coupons = next(tools, VoucherListActivity.class);
        ListView lv = coupons.findViewById(R.id.listView_voucherList);
        waitUntil(() -> rows(lv) == 1);
        // Counts the stored coupons before saving, so the later assertion checks for exactly one
        // new row.
        int before = table("coupons").size();

        click(coupons.getTitleManager().getRightText()); // 添加
        VoucherAddActivity add = next(coupons, VoucherAddActivity.class);
        ((EditText) add.findViewById(R.id.editText_voucherName)).setText("满50减5");
        ((EditText) add.findViewById(R.id.editText_desc)).setText("全店通用");
        ((EditText) add.findViewById(R.id.editText_money)).setText("5");
        ((EditText) add.findViewById(R.id.editText_postTotal)).setText("100");
        ((EditText) add.findViewById(R.id.editText_eachUserCount)).setText("1");
        ((EditText) add.findViewById(R.id.editText_threshold)).setText("50");
        // All six fields are filled before saving; on success the screen shows a toast and
        // finishes.
        click(add, R.id.button_save);
        waitUntil(add::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, table("coupons").size());
    }

    @Test
    public void oldFullReductionToolListsActivitiesAndOffersAllGoodsOnSale() {
        MarketingToolActivity tools = fromMenu(R.id.shop_marketing_tools_ly, MarketingToolActivity.class);
        click(tools, R.id.full_reduction_activity);
        FullReductionActivity list = next(tools, FullReductionActivity.class);
        waitUntil(() -> rows(list.findViewById(R.id.listView_voucherList)) == 1);
        click(list.getTitleManager().getRightText()); // 添加
        ReductionActivity add = next(list, ReductionActivity.class);
        // The goods-type row sits below the fold, so it is scrolled into view before the click
        // that opens the goods chooser.
        click(scrollTo(add.findViewById(R.id.linearLayout_types)));
        MarketingGoodsChooseActivity choose = next(add, MarketingGoodsChooseActivity.class);
        waitUntil(() -> rows(choose.findViewById(R.id.listView_commList)) == 3); // one page holds all three
    }

    @Test
    public void oldDiscountListOpensItsDetail() {
        MarketingToolActivity tools = fromMenu(R.id.shop_marketing_tools_ly, MarketingToolActivity.class);
        click(tools, R.id.discount);
        DiscountActivity discounts = next(tools, DiscountActivity.class);
        waitUntil(() -> discounts.findViewById(R.id.list_view) != null && rows(discounts.findViewById(R.id.list_view)) == 1);
        ListView lv = discounts.findViewById(R.id.list_view);
        // performItemClick gets the shown row, its adapter position including headers and its item
        // id, so the list's item click listener receives the same arguments a real tap would give.
        lv.performItemClick(shownRow(lv, 0), lv.getHeaderViewsCount(), lv.getAdapter().getItemId(lv.getHeaderViewsCount()));
        DetailDiscountActivity detail = next(discounts, DetailDiscountActivity.class);
        // The detail screen fills in the discount name after loading, so a non-empty name shows
        // the record has arrived.
        waitUntil(() -> text(detail, R.id.editText_disName).length() > 0);
    }

    /** An owner of two shops picks one in the drawer; its content shows and the server session follows it. */
    @Test
    public void ownerOfTwoShopsPicksOneInTheDrawer() {
        // Seeds a second shop owned by the same user before the home opens, so the drawer content
        // counts two shops.
        StubServer.admin("POST", "/__stub/put/merchants", "{\"merchantId\":\"2002\",\"merchantName\":\"邻家水果店\",\"merchantType\":\"Fruit\","
                + "\"ownerUserId\":\"1001\",\"codePaymentEnable\":\"1\",\"shopAddress\":\"无锡市梁溪区解放路2号\",\"isDoBusiness\":\"Yes\","
                + "\"setting\":{\"toDoor\":0,\"startPrice\":\"\",\"transportPrice\":\"\",\"lengthTime\":\"\"},\"acBal\":12300}");
        HomePageActivity home = DrawerHomeTest.openFromPush(MERCHANT_PHONE);
        McContentFragment first = DrawerHomeTest.child(home, AstMcContentFragment.class, McContentFragment.class);
        assertEquals("店铺数量（2）", ((TextView) first.getView().findViewById(R.id.mc_content_merchants_number_txt)).getText().toString());
        // Tapping the shop count swaps the content fragment for the shop list.
        click(first.getView().findViewById(R.id.mc_content_merchants_ly));
        McMerchantsFragment shops = DrawerHomeTest.child(home, AstMcContentFragment.class, McMerchantsFragment.class);
        ListView lv = shops.getView().findViewById(R.id.mc_merchants_lv);
        assertEquals(2, rows(lv));
        // Picks the second row, which is the newly seeded shop; the content fragment is shown
        // again afterwards.
        click(shownRow(lv, 1));
        McContentFragment content = DrawerHomeTest.child(home, AstMcContentFragment.class, McContentFragment.class);
        // The switch is checked first in the server session and then in the locally stored user,
        // so both must agree on shop 2002.
        waitUntil(() -> "2002".equals(SwitchShopTest.sessionMerchant()));
        assertEquals("2002", UserManager.getUser(home).getCurrentMerchant().getMerchantId());
        assertEquals(View.VISIBLE, content.getView().findViewById(R.id.mc_content_merchants_ly).getVisibility());
    }
}
