/*
 * Shows a two-tab pager of discount lists for the merchant's shop, loaded once the shop record
 * arrives from a GET request. onCreate binds the views and starts that request; the response
 * builds the pager adapter, so the pager has no pages until then. Tab taps and swipes meet on the
 * pager: taps set the current item, and the page-change listener shows the underline under the
 * selected tab. Both pages get the same shop and differ only by a type argument.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.fragment.mc.DiscountFragment;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.net.AuthRetryPolicy;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;

import java.io.Serializable;

public class DiscountLocalActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = DiscountLocalActivity.class.getSimpleName();
    public static final int PROGRESS_STATUE = 2;
    public static final int PAUSE_STATUS = 3;
    private Button back;
    private FrameLayout left_tab_layout;
    private TextView right_tab_switch;
    private TextView right;
    /**
     * Tab underlines, indexed like the pager pages: index 0 under the left tab, index 1 under the
     * right tab.
     */
    private View[] lines = new View[2];
    private ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_activity);
        vp = (ViewPager) findViewById(R.id.vp_content);
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText("限时折扣");
        right = (TextView) findViewById(R.id.right_text);
        right.setOnClickListener(this);
        back = (Button) findViewById(R.id.back);
        left_tab_layout = (FrameLayout) findViewById(R.id.left_tab_layout);
        right_tab_switch = (TextView) findViewById(R.id.right_tab_switch);
        left_tab_layout.setOnClickListener(this);
        right_tab_switch.setOnClickListener(this);
        back.setOnClickListener(this);
        lines[0] = findViewById(R.id.left_line);
        lines[1] = findViewById(R.id.right_line);
        // Only the left underline starts visible, matching page 0, which the response handler
        // later selects.
        lines[1].setVisibility(View.GONE);
        right.setText("新建");
        right.setVisibility(View.VISIBLE);

        // The adapter is only created in this request's response, so until it returns the tab
        // clicks move a pager that has no pages.
        sendShopRequest();
    }

    /**
     * Fetches the shop with an auth retry policy and, on success, attaches a new adapter built
     * from response.data plus a listener that keeps the underlines in step with the page.
     */
    private void sendShopRequest() {
        String url = HttpUrl.getMyShopContent();
        JsonBeanRequestEngine<ShopRequestbean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>
                (this, url, ShopRequestbean.class)
                .setRetryPolicy(new AuthRetryPolicy(this))
                .setMethod(Request.Method.GET).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<ShopRequestbean>(this) {
            @Override
            public void onResponse(ShopRequestbean response) {
                Log.i(TAG, "ShopBean:" + response);
                MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), response.data);
                vp.setAdapter(adapter);
                vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Shows the underline whose index equals the selected page and hides the
                        // other; for example, position 1 shows lines[1] and hides lines[0].
                        for (int i = 0, len = lines.length; i < len; i++) {
                            if (position == i) {
                                lines[i].setVisibility(View.VISIBLE);
                            } else {
                                lines[i].setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Forces page 0 so the pager state agrees with the underline shown in onCreate.
                vp.setCurrentItem(0);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The left tab and right tab map to pages 0 and 1, back finishes the activity, and the
        // title-bar text opens the new-discount action.
        switch (v.getId()) {
            case R.id.left_tab_layout:
                vp.setCurrentItem(0);
                break;
            case R.id.right_tab_switch:
                vp.setCurrentItem(1);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.right_text:
                intoNewDiscount();
                break;
            default:
                break;
        }
    }

    private void intoNewDiscount() {
        Toast.makeText(this, "xianjian", Toast.LENGTH_SHORT).show();
    }


    /**
     * Fixed two-page adapter; FragmentPagerAdapter keeps each fragment once created, so getItem
     * runs at most once per page while the fragments are retained.
     */
    static class MyPagerAdapter extends FragmentPagerAdapter {
        private static int NUM_ITEMS = 2;
        private final ShopRequestbean.ShopBean shopBean;

        public MyPagerAdapter(FragmentManager fragmentManager, ShopRequestbean.ShopBean shopBean) {
            super(fragmentManager);
            this.shopBean = shopBean;
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions 0 and 1 build the same fragment type with the same shop, passing "1" or
            // "2" to select the list; other positions return null, which getCount of 2 never asks
            // for.
            switch (position) {
                case 0:
                    fragment = DiscountFragment.newInstance(shopBean, "1");
                    break;
                case 1:
                    fragment = DiscountFragment.newInstance(shopBean, "2");
                    break;
            }
            return fragment;
        }

    }

    /**
     * Response shape for the shop request: the shop sits under a data field.
     */
    public static class ShopRequestbean {
        public ShopBean data;

        /**
         * Serializable so the shop can be stored in a Bundle.
         */
        public static class ShopBean implements Serializable {
            public int id;
            public String shopName;
        }
    }
}
