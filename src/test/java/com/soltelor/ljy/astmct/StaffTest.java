/*
 * Covers the merchant's staff screen against the stub server: listing, viewing, deleting and
 * adding assistants, and the add form's refusals. openStaff reaches McAstActivity through the
 * home's more popup and checks that the staff entry is visible. staff reads the stub's assistants
 * table so each test compares server rows with the grid. In these tests the grid ends with an add
 * cell, so one assistant gives a count of 2.
 */
package com.soltelor.ljy.astmct;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.mc.McAddAstActivity;
import com.soltelor.ljy.astmct.activity.mc.McAstActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Staff (shop assistants): list, add, view, delete. */
public class StaffTest extends AppTest {

    /** Storage permission granted up front: the home asks for it once it is up, which would start the system dialog. */
    @Before
    public void grantStorage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static JsonArray staff() {
        return JsonParser.parseString(StubServer.admin("GET", "/__stub/table/assistants", null)).getAsJsonObject().getAsJsonArray("items");
    }

    /** Home → more → staff management. */
    static McAstActivity openStaff() {
        HPActivity home = login(MERCHANT_PHONE);
        click(home, R.id.mc_detail_more_img);
        PopupWindow more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = more.getContentView().findViewById(R.id.mc_more_shop_ast_ly);
        assertEquals(View.VISIBLE, item.getVisibility());
        click(item);
        return next(home, McAstActivity.class);
    }

    static GridView grid(McAstActivity a) {
        return a.findViewById(R.id.mc_ast_list_gv);
    }

    /** The cell the user sees at this position. */
    static View cell(McAstActivity a, int position) {
        GridView grid = grid(a);
        // Builds the cell through the adapter's getView with no recycled view, so it reflects the
        // adapter's data even if the grid has not laid out that position; taps go through shownRow
        // instead.
        return grid.getAdapter().getView(position, null, grid);
    }

    static String name(McAstActivity a, int position) {
        return ((TextView) cell(a, position).findViewById(R.id.mc_ast_name_txt)).getText().toString();
    }

    @Test
    public void staffAreListedViewedAndDeleted() {
        // Seeds one assistant for merchant 2001 before the screen opens, so the grid should hold
        // that assistant plus the add cell.
        StubServer.admin("POST", "/__stub/put/assistants", "{\"id\":\"9501\",\"merchantId\":\"2001\",\"phone\":\"13800000002\",\"realName\":\"王强\"}");
        McAstActivity staff = openStaff();
        waitUntil(() -> grid(staff).getAdapter() != null && grid(staff).getAdapter().getCount() == 2);
        assertEquals("王强", name(staff, 0));
        assertEquals("添加", name(staff, 1));

        click(shownRow(grid(staff), 0));
        McAddAstActivity view = next(staff, McAddAstActivity.class);
        assertEquals("13800000002", ((EditText) view.findViewById(R.id.mc_add_ast_mobile_edt)).getText().toString());
        assertFalse(view.findViewById(R.id.mc_add_ast_name_edt).isEnabled());

        // On the staff activity, bar_save acts as the edit toggle; the delete icon on the shown
        // row is polled until it becomes visible.
        click(staff, R.id.bar_save); // 编辑
        waitUntil(() -> shownRow(grid(staff), 0).findViewById(R.id.mc_ast_delete_img).getVisibility() == View.VISIBLE);
        click(shownRow(grid(staff), 0).findViewById(R.id.mc_ast_delete_img));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.confirm_sure_txt));
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, staff().size());
        assertEquals(View.VISIBLE, staff.findViewById(R.id.mc_ast_empty_ly).getVisibility());
    }

    @Test
    public void staffIsAdded() {
        McAstActivity staff = openStaff();
        // With no seeded assistants the grid is hidden and the empty layout serves as the add
        // entry.
        waitUntil(() -> grid(staff).getVisibility() == View.GONE);
        click(staff, R.id.mc_ast_empty_ly);
        McAddAstActivity add = next(staff, McAddAstActivity.class);
        ((EditText) add.findViewById(R.id.mc_add_ast_name_edt)).setText("孙丽");
        ((EditText) add.findViewById(R.id.mc_add_ast_mobile_edt)).setText("13700000005");
        click(add, R.id.bar_save);
        // isFinishing marks the add screen closing after a successful save; the grid is then
        // expected to refresh to the new assistant plus the add cell.
        waitUntil(add::isFinishing);
        assertEquals(1, staff().size());
        assertEquals("13700000005", staff().get(0).getAsJsonObject().get("phone").getAsString());
        waitUntil(() -> grid(staff).getAdapter() != null && grid(staff).getAdapter().getCount() == 2);
        assertEquals("孙丽", name(staff, 0));
    }

    @Test
    public void addingRefusesEmptyNameAndAKnownPhone() {
        StubServer.admin("POST", "/__stub/put/assistants", "{\"id\":\"9501\",\"merchantId\":\"2001\",\"phone\":\"13800000002\",\"realName\":\"王强\"}");
        McAstActivity staff = openStaff();
        waitUntil(() -> grid(staff).getAdapter() != null && grid(staff).getAdapter().getCount() == 2);
        // Position 1 is the add cell, which opens the same add activity with empty fields.
        click(shownRow(grid(staff), 1));
        McAddAstActivity add = next(staff, McAddAstActivity.class);
        ((EditText) add.findViewById(R.id.mc_add_ast_mobile_edt)).setText("13800000002");
        // The empty-name refusal is checked right after the tap, without waiting.
        click(add, R.id.bar_save);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.mc_add_ast_name_edt)).setText("王强");
        click(add, R.id.bar_save);
        // A phone that an assistant already has is refused with a message that starts with this
        // text, hence startsWith and the wait; the screen stays open and the table keeps one row.
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("该店员已存在"));
        assertFalse(add.isFinishing());
        assertEquals(1, staff().size());
    }
}
