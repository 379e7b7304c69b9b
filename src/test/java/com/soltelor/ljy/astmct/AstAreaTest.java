/*
 * Checks the assistant's service areas: the grid on the home screen, the area screen whose two
 * ServiceAreaFragment tabs list communities, and applying for a nearby community. Each test
 * reaches the home through AstHomeTest.home() and prepares server rows through StubServer.admin.
 * It checks both the screen and the server tables, read back through AstHomeTest.row. A location
 * is given through the amap.* system properties, and whereaboutsBack removes them after every
 * test.
 */
package com.soltelor.ljy.astmct;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstCommunityActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstServiceAreaActivity;
import com.soltelor.ljy.astmct.bean.ast.HttpAstAreaListRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpRegionLocationRspBean;
import com.soltelor.ljy.astmct.fragment.ast.ServiceAreaFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static com.soltelor.ljy.astmct.AstHomeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class AstAreaTest extends AppTest {

    /**
     * The properties are JVM-wide, so a later test that sets no location would otherwise still see
     * this test's coordinates.
     */
    @After
    public void whereaboutsBack() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
        System.clearProperty("amap.adcode");
    }

    /** The home's service-area grid; answers the item view it shows once loaded (areas + the "add" tile). */
    static View gridItem(HPActivity home, int position) {
        // shownRow scrolls the grid until the item at this position is laid out and then returns
        // it.
        return shownRow((GridView) home.findViewById(R.id.ast_detail_service_scope_gv), position);
    }

    /**
     * The tab index selects among the ServiceAreaFragment instances in fragment-manager order; the
     * tests treat 0 as the authorised tab and 1 as the applying tab.
     */
    static ListView areaList(AstServiceAreaActivity a, int tab) {
        List<Fragment> fs = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServiceAreaFragment) {
                fs.add(f);
            }
        }
        // Fails if the fragment's view is not created yet, so callers first wait until both lists
        // have loaded.
        return fs.get(tab).getView().findViewById(R.id.ast_service_lv);
    }

    static String areaName(ListView lv, int i) {
        // Casts the adapter item to the area bean, so the list must hold area data rows only.
        return ((HttpAstAreaListRspBean.Data) lv.getAdapter().getItem(i)).getCommunityName();
    }

    @Test
    public void serviceAreasShowAuthorisedAndApplyingTabsAndCallTheProperty() {
        // Adds a pending application (auditStatus 0) of user 1002 for community 3002, so the
        // applying tab gets one row beside the authorised one.
        StubServer.admin("POST", "/__stub/put/serviceAreas", "{\"userId\":\"1002\",\"communityId\":\"3002\",\"auditStatus\":0}");
        HPActivity home = AstHomeTest.home();
        click(gridItem(home, 0).findViewById(R.id.name_txt));
        AstServiceAreaActivity areas = next(home, AstServiceAreaActivity.class);
        // Each fragment loads its list on its own request, so the test waits until both lists hold
        // exactly one row.
        waitUntil(() -> areaList(areas, 0).getAdapter().getCount() == 1 && areaList(areas, 1).getAdapter().getCount() == 1);
        assertEquals("幸福小区", areaName(areaList(areas, 0), 0));
        assertEquals("阳光花园", areaName(areaList(areas, 1), 0));

        ListView authorised = areaList(areas, 0);
        click(shownRow(authorised, 0).findViewById(R.id.call_telphone_img));
        // A condition that is true at once only idles the main looper, which lets the confirm
        // dialog appear.
        waitUntil(() -> true);
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("0510-66660001", ((TextView) sure.findViewById(R.id.simple_sure_title_txt)).getText().toString());
        click(sure.findViewById(R.id.simple_sure_sure_txt));
        waitUntil(() -> true);
        // Confirming the dialog starts an ACTION_CALL intent with a tel: URI of the number shown
        // in its title.
        Intent call = Shadows.shadowOf(areas).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0510-66660001", call.getDataString());
    }

    @Test
    public void applyForACommunityNearTheCurrentLocation() {
        // Sets the amap.* properties to the test's coordinates and area code; whereaboutsBack
        // clears them again.
        System.setProperty("amap.latitude", "31.5700");
        System.setProperty("amap.longitude", "120.3020");
        System.setProperty("amap.adcode", "320213");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        HPActivity home = AstHomeTest.home();
        // With one authorised area in the grid, position 1 is the add tile.
        click(gridItem(home, 1).findViewById(R.id.add_ly));
        AstCommunityActivity community = next(home, AstCommunityActivity.class);
        ListView lv = community.findViewById(R.id.listView);
        waitUntil(() -> lv.getAdapter() != null);
        ListAdapter ad = lv.getAdapter();
        // "周边小区" + the three within about 5 km, then the city's list under its index letters C, X, Y
        assertEquals("周边小区", ((HttpRegionLocationRspBean.Data) ad.getItem(0)).getName());
        assertEquals(10, ad.getCount());
        // Index 0 is the nearby header, so the nearby communities start at 1 and 阳光花园 is the
        // second of them.
        int sunshine = 2;
        assertEquals("阳光花园", ((HttpRegionLocationRspBean.Data) ad.getItem(sunshine)).getName());

        click(shownRow(lv, sunshine).findViewById(R.id.service_area_layout));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.community_property) != null);
        // Tapping the row is enough to create the application on the server, stored as pending
        // with auditStatus 0.
        assertNotNull(row("serviceAreas", "communityId", "3002"));
        assertEquals(0, row("serviceAreas", "communityId", "3002").get("auditStatus").getAsInt());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.community_property));
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.simple_sure_title_txt) != null);
        assertEquals("0510-66660002", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.simple_sure_title_txt)).getText().toString());

        // a second application for the same community is refused
        click(shownRow(lv, sunshine).findViewById(R.id.service_area_layout));
        // String.valueOf turns a missing toast text into "null" rather than throwing while the
        // test waits for the refusal.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已申请过该小区"));
    }
}
