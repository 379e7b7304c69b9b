/*
 * Hosts the order management screen: a tab strip over a pager of four order lists, plus a search
 * button that opens McSearchOrderActivity. Three tabs are OrderShopFragment instances filtered by
 * status arguments, and the fourth is OrderScanFragment. onResume posts an OrderRefreshEvent on
 * EventBus on every resume except the first, so subscribers can reload when the user comes back
 * from another screen.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.event.OrderRefreshEvent;
import com.soltelor.ljy.astmct.adapter.mc.TitleFragmentAdapter;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.fragment.mc.OrderScanFragment;
import com.soltelor.ljy.astmct.fragment.mc.OrderShopFragment;
import com.soltelor.ljy.astmct.widget.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.soltelor.ljy.frame.util.MathUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单管理
 */

public class OrderManagerActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView save;

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewPager;

    private ImageView tv_right_left_text;

    /**
     * Stays false until the first onResume has run, which follows onCreate, so the initial display
     * posts no refresh event.
     */
    boolean needRefresh = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView)findViewById(R.id.bar_save);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.order_manager_tabs);
        viewPager = (ViewPager) findViewById(R.id.order_manager_pager);
        toolbar.setTitle("订单管理");

        tv_right_left_text = (ImageView) findViewById(R.id.right_left_text);
        tv_right_left_text.setVisibility(View.VISIBLE);
        tv_right_left_text.setImageResource(R.mipmap.nav_search_button_black);
        tv_right_left_text.setOnClickListener(this);
        // Adds 16dp of right padding, converted to pixels, to the search icon.
        tv_right_left_text.setPadding(0,0, MathUtil.diptopx(getApplicationContext(),16),0);
        save.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //viewpage适配器
        ArrayList<TitleFragment> fragments = new ArrayList<TitleFragment>();
        // Each shop tab gets a title, a status argument and an extra filter; the refund tab pairs
        // ALL with RefundApply.
        fragments.add(new OrderShopFragment("进行中","Ongoing",""));
        fragments.add(new OrderShopFragment("已完成","Close",""));
        fragments.add(new OrderShopFragment("申请退款","ALL","RefundApply"));
        fragments.add(new OrderScanFragment("扫码付"));
        viewPager.setAdapter(new TitleFragmentAdapter(getSupportFragmentManager(), fragments));
        // Binds the tab strip to the pager so the tabs follow page changes.
        pagerSlidingTabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.right_left_text:
                startActivity(new Intent(this, McSearchOrderActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: opening the screen runs onResume once with needRefresh false, so nothing is
        // posted; returning from search resumes with true and posts the event.
        if(needRefresh)
        EventBus.getDefault().post(new OrderRefreshEvent());
        needRefresh=true;
    }
}
