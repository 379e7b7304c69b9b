/*
 * Tests merchant goods categories: listing, adding, deleting, refusing an existing name, and
 * managing them from shop settings. names() reads the goodsClasses stub table, so server state is
 * checked apart from the UI. fromAddGoods is the shared entry: it logs in as the merchant, goes
 * through add-goods to the category list, and waits for its three seeded rows.
 */
package com.soltelor.ljy.astmct;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.mc.AddCategoryActivity;
import com.soltelor.ljy.astmct.activity.mc.AddGoodsActivity;
import com.soltelor.ljy.astmct.activity.mc.GoodsCategoryActivity;
import com.soltelor.ljy.astmct.activity.mc.McInformationActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CategoryTest extends AppTest {

    /**
     * Collects clsName from each goodsClasses row in table order. A row without clsName fails with
     * NullPointerException.
     */
    static List<String> names() {
        List<String> out = new ArrayList<>();
        for (JsonElement e : GoodsTest.table("goodsClasses")) {
            out.add(e.getAsJsonObject().get("clsName").getAsString());
        }
        return out;
    }

    /** The category list opened from the add-goods screen of the merchant home. */
    static GoodsCategoryActivity fromAddGoods() {
        HPActivity home = login(MERCHANT_PHONE);
        click(McHomeTest.mcHome(home).getView().findViewById(R.id.goods_manager_goods_add_ly));
        AddGoodsActivity add = next(home, AddGoodsActivity.class);
        click(add, R.id.add_goods_category_ly);
        GoodsCategoryActivity cat = next(add, GoodsCategoryActivity.class);
        RecyclerView rv = cat.findViewById(R.id.goods_category_recyclerview);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        return cat;
    }

    /**
     * Returns the category name shown in row pos, read through shownRow.
     */
    static String rowName(RecyclerView rv, int pos) {
        return ((TextView) shownRow(rv, pos).findViewById(R.id.category_name_txt)).getText().toString();
    }

    @Test
    public void categoriesAreListedAddedAndDeleted() {
        GoodsCategoryActivity cat = fromAddGoods();
        RecyclerView rv = cat.findViewById(R.id.goods_category_recyclerview);
        assertEquals("水果", rowName(rv, 0));
        click(cat, R.id.goods_category_add_txt);
        AddCategoryActivity add = next(cat, AddCategoryActivity.class);
        ((EditText) add.findViewById(R.id.add_category_edt)).setText("零食");
        click(add, R.id.bar_save);
        // Saving finishes the add screen. The list then holds 4 rows, with the new one last at
        // position 3.
        waitUntil(add::isFinishing);
        assertTrue(names().contains("零食"));
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("零食", rowName(rv, 3));

        // edit mode: the row's delete icon removes it on the server
        click(cat, R.id.bar_save);
        click(shownRow(rv, 3).findViewById(R.id.category_delete_img));
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertFalse(names().contains("零食"));
    }

    @Test
    public void aCategoryNameThatExistsIsRefused() {
        GoodsCategoryActivity cat = fromAddGoods();
        click(cat, R.id.goods_category_add_txt);
        AddCategoryActivity add = next(cat, AddCategoryActivity.class);
        // An empty name is refused on the spot with a toast and no server call. The seeded name 水果
        // is refused later by the server, so the screen stays open and the table keeps 3 rows.
        click(add, R.id.bar_save);
        assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_category_edt)).setText("水果");
        click(add, R.id.bar_save);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("分类已存在"));
        assertFalse(add.isFinishing());
        assertEquals(3, names().size());
    }

    @Test
    public void shopSettingsOpenTheCategoriesToManageThem() {
        HPActivity home = login(MERCHANT_PHONE);
        click(McHomeTest.mcHome(home).getView().findViewById(R.id.mc_detail_name_txt));
        // The controller is kept so the settings screen can be paused and resumed around the
        // category list.
        ActivityController<McInformationActivity> ic = GoodsTest.open(home, McInformationActivity.class);
        McInformationActivity info = ic.get();
        waitUntil(() -> info.findViewById(R.id.base_set_goods_category_txt) != null
                && ((TextView) info.findViewById(R.id.base_set_goods_category_txt)).getText().toString().contains("水果"));
        // The category row sits on tab 1 and must be scrolled into view before it can be tapped.
        ShopSettingsTest.tab(info, 1);
        click(scrollTo(info.findViewById(R.id.base_set_goods_category_ly)));
        // The settings are paused while the list is open and resumed after it finishes. The
        // category summary must then include the new 零食.
        ic.pause();
        GoodsCategoryActivity cat = next(info, GoodsCategoryActivity.class);
        RecyclerView rv = cat.findViewById(R.id.goods_category_recyclerview);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        // here rows are not picked
        click(shownRow(rv, 0).findViewById(R.id.layout_content));
        assertFalse(cat.isFinishing());
        click(cat, R.id.goods_category_add_txt);
        AddCategoryActivity add = next(cat, AddCategoryActivity.class);
        ((EditText) add.findViewById(R.id.add_category_edt)).setText("零食");
        click(add, R.id.bar_save);
        waitUntil(add::isFinishing);
        cat.finish();
        ic.resume();
        waitUntil(() -> ((TextView) info.findViewById(R.id.base_set_goods_category_txt)).getText().toString().contains("零食"));
    }
}
