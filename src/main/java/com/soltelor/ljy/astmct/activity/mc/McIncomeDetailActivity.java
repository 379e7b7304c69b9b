/*
 * Shows income and expense records on two swipeable tabs. After the toolbar is set up, onCreate
 * builds two IncomeDetailFragment pages, gives them to a TitleFragmentAdapter on the ViewPager,
 * and binds the tab strip to that pager so the tabs follow the page order.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.TitleFragmentAdapter;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.fragment.mc.IncomeDetailFragment;
import com.soltelor.ljy.astmct.widget.pagerslidingtabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;

public class McIncomeDetailActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView save;

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_income_detail);

        this.toolbar = (android.support.v7.widget.Toolbar)findViewById(R.id.tool_bar);
        this.save = (TextView)findViewById(R.id.bar_save);
        this.pagerSlidingTabStrip = (PagerSlidingTabStrip)findViewById(R.id.mc_income_detail_tabs);
        this.viewPager = (ViewPager)findViewById(R.id.mc_income_detail_pager);

        this.toolbar.setTitle("收支明细");
        this.save.setVisibility(View.GONE);
        this.setSupportActionBar(toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                McIncomeDetailActivity.this.finish();
            }
        });

        ArrayList<TitleFragment> list = new ArrayList<>();
        // List order is tab order: index 0 is income, created with type "1", and index 1 is
        // expense, created with type "2". setCurrentItem(0) opens on income.
        list.add(new IncomeDetailFragment("收入", "1"));
        list.add(new IncomeDetailFragment("支出", "2"));
        this.viewPager.setAdapter(new TitleFragmentAdapter(this.getSupportFragmentManager(), list));
        this.pagerSlidingTabStrip.setViewPager(this.viewPager);
        this.viewPager.setCurrentItem(0);
    }
}
