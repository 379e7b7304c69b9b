/*
 * Hosts the marketing-tools screen on a support Toolbar above a tabbed ViewPager that holds a
 * single coupons page. The add row opens the screen for creating a marketing activity, and the
 * navigation icon closes this one.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.TitleFragmentAdapter;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.fragment.mc.CouponsFragment;
import com.soltelor.ljy.astmct.widget.pagerslidingtabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MarketingToolsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView save;
    private RelativeLayout addRl;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_marketing_tools);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);

        addRl = (RelativeLayout) findViewById(R.id.marketing_tools_add_rl);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.marketing_tools_tabs);
        viewPager = (ViewPager) findViewById(R.id.marketing_tools_pager);

        toolbar.setTitle("营销工具");
        // The toolbar's save text has no use on this screen, so it is hidden.
        save.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });

        ArrayList<TitleFragment> fragments = new ArrayList<>();
        TitleFragmentAdapter titleFragmentAdapter = new TitleFragmentAdapter(getSupportFragmentManager(), fragments);
        // The coupons fragment is built with its tab title, the adapter and the tab strip.
        fragments.add(new CouponsFragment("优惠券", titleFragmentAdapter, pagerSlidingTabStrip));

        // The pager gets its adapter before setViewPager, so the strip has pages to build its tabs
        // from.
        viewPager.setAdapter(titleFragmentAdapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    /**
     * Opens the creation screen without waiting for a result.
     */
    private void add() {
        Intent intent = new Intent(MarketingToolsActivity.this, CreateMarketActivityActivity.class);
        startActivity(intent);
    }
}
