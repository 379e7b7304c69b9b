/*
 * Goods management screen with two GoodsFragment tabs in a ViewPager: on-sale items (status "1")
 * first and off-sale items ("0") second, with the starting tab chosen by the "isSell" extra. The
 * toolbar opens search, or a popup offering quick listing through GoodsFastSearchActivity or
 * manual adding through AddGoodsActivity. The activity stays registered on the default EventBus
 * from onCreate to onDestroy. Every return to the foreground after the first posts a
 * GoodsRefreshEvent, and a posted String refreshes one tab.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.event.GoodsRefreshEvent;
import com.soltelor.ljy.astmct.adapter.mc.TitleFragmentAdapter;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.fragment.mc.GoodsFragment;
import com.soltelor.ljy.astmct.widget.pagerslidingtabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description :商品管理
 */
public class GoodsManagerActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "GoodsManagerActivity";
    private Toolbar toolbar;
    private ImageView searchImg;
    private ImageView addImg;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewPager;
    private ArrayList<TitleFragment> titleFragments;
    /**
     * Defaults to false, so the off-sale tab opens unless the caller passes true.
     */
    public boolean isSell;
    /**
     * Built on the first call to more() and reused after that.
     */
    public PopupWindow morePopupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_manager);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        searchImg = (ImageView) findViewById(R.id.bar_search_img);
        addImg = (ImageView) findViewById(R.id.bar_add_img);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.goods_manager_tabs);
        viewPager = (ViewPager) findViewById(R.id.goods_manager_pager);


        toolbar.setTitle("商品管理");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                more();
            }
        });


        isSell = getIntent().getBooleanExtra("isSell", false);
        titleFragments = new ArrayList<>();
        // The adapter gets the list before it is filled; each fragment also receives the adapter
        // and tab strip.
        TitleFragmentAdapter titleFragmentAdapter = new TitleFragmentAdapter(getSupportFragmentManager(), titleFragments);
        titleFragments.add(new GoodsFragment("已上架", "1", titleFragmentAdapter, pagerSlidingTabStrip));
        titleFragments.add(new GoodsFragment("未上架", "0", titleFragmentAdapter, pagerSlidingTabStrip));
        viewPager.setAdapter(titleFragmentAdapter);

        pagerSlidingTabStrip.setViewPager(viewPager);
        // Index 0 is the on-sale tab and 1 the off-sale tab, following the order of the adds
        // above.
        if (isSell) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);

        }

        // A registration error is only logged, and the screen goes on without receiving events.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            Log.e(TAG, "onCreate: ", e);
        }
    }

    /**
     * False for the first onResume so creation posts no refresh; after that every resume, such as
     * coming back from search or adding, posts one.
     */
    boolean needRefresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            EventBus.getDefault().post(new GoodsRefreshEvent());
        }
        needRefresh = true;
    }

    private void search() {
        startActivity(new Intent(this, GoodsSearchActivity.class));
    }

    private void add() {
        startActivity(new Intent(this, AddGoodsActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGoods(String isSold) {
        titleFragments.get(isSold.equalsIgnoreCase("true") ? 0 : 1).refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    private void more() {
        if (morePopupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_shop_more_layout, null);
            LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.ll_pop_content);
            contentView.findViewById(R.id.goods_more_fast_ly).setOnClickListener(this);
            contentView.findViewById(R.id.goods_more_myself_ly).setOnClickListener(this);
            // The final true makes the window focusable, so it takes key input while shown.
            morePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            morePopupWindow.setTouchable(true);
        }
        // Shown below the add icon each time the icon is tapped.
        morePopupWindow.showAsDropDown(addImg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goods_more_fast_ly: {
                // Each option closes the popup first and then starts its screen.
                morePopupWindow.dismiss();
                Intent intent = new Intent(this, GoodsFastSearchActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.goods_more_myself_ly: {
                morePopupWindow.dismiss();
                add();
                break;
            }
            default:
                break;
        }
    }
}
