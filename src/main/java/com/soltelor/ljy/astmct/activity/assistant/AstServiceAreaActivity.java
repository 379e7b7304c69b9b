/*
 * Shows the service area screen. The toolbar's back arrow finishes the activity and its text
 * button opens AstCommunityActivity. Below it, two ServiceAreaFragment tabs sit in a ViewPager
 * linked to a sliding tab strip.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.TitleFragmentAdapter;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.fragment.ast.ServiceAreaFragment;
import com.soltelor.ljy.astmct.widget.pagerslidingtabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 服务区域
 */

public class AstServiceAreaActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView save;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ast_servie_area);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.ast_service_tabs);
        viewPager = (ViewPager) findViewById(R.id.ast_service_pager);

        toolbar.setTitle("服务区域");
        // 0xff464646 is an opaque dark grey in ARGB; the toolbar's text view is reused as the
        // button for applying for more areas.
        save.setTextColor(0xff464646);
        save.setText("申请更多");
        setSupportActionBar(toolbar);
        // The navigation listener is attached after setSupportActionBar, because AppCompat
        // installs its own navigation handling on the toolbar there and would otherwise replace
        // this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AstServiceAreaActivity.this.finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AstServiceAreaActivity.this, AstCommunityActivity.class);
                startActivity(intent);
            }
        });
        ArrayList<TitleFragment> titleFragments = new ArrayList<>();
        // Each fragment gets a tab title and a status string: "1" for the authorised list and "0"
        // for the pending one, matching the tab labels.
        titleFragments.add(new ServiceAreaFragment("已授权", "1"));
        titleFragments.add(new ServiceAreaFragment("申请中", "0"));
        viewPager.setAdapter(new TitleFragmentAdapter(getSupportFragmentManager(), titleFragments));
        // The strip builds its tabs from the pager's adapter, so it is attached only after
        // setAdapter.
        pagerSlidingTabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }
}
