/*
 * Hosts the three-page onboarding ViewPager, whose layout is given by the @LAYOUT annotation. The
 * base class's event hook runs initView, which looks up the pager, indicator and image views, and
 * then initThisData, which builds the fragment list, the adapter and the CrossfadePageTransformer.
 * A page-change listener fades the activity's own image views between pages and drifts rl_img_res
 * sideways in step with the scroll. It also keeps the three page indicators in sync and hides them
 * on the last page.
 */
package com.soltelor.ljy.astmct.activity.guide;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.guide.fragment.BaseFragment;
import com.soltelor.ljy.astmct.activity.guide.fragment.FirstFragment;
import com.soltelor.ljy.astmct.activity.guide.fragment.SecondFragment;
import com.soltelor.ljy.astmct.activity.guide.fragment.ThirdFragment;
import com.soltelor.ljy.astmct.activity.guide.view.IndicatorView;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

@LAYOUT(R.layout.activity_guide_anim)
public class GuideAnimActivity extends BaseActivity {


    private ViewPager my_view_pager;

    private List<Fragment> list;
    private MyPagerAdapter adapter;

    //三个碎片
    private BaseFragment first_fragment;
    private BaseFragment second_fragment;
    private BaseFragment third_fragment;


    private ImageView iv_mobile_content;
    private ImageView iv_self_order;
    private ImageView iv_mobile_content3;

    private IndicatorView page_1;
    private IndicatorView page_2;
    private IndicatorView page_3;

    private LinearLayout ll_indicator;

    private TextView tv_sure_btn;
    private RelativeLayout rl_img_res;

    @Override
    protected void event() {
        super.event();

        // Order matters: initThisData uses the views that initView looks up.
        initView();

        initThisData();
    }

    //初始化页面的pagerView
    private void initThisData() {

        list = new ArrayList<>();
        first_fragment = new FirstFragment();
        second_fragment = new SecondFragment();
        third_fragment = new ThirdFragment();

        page_1.setSelected(true);
        page_2.setSelected(false);
        page_3.setSelected(false);

        list.add(first_fragment);
        list.add(second_fragment);
        list.add(third_fragment);

        adapter = new MyPagerAdapter(getSupportFragmentManager(), list);

        my_view_pager.setAdapter(adapter);

        // true makes the pager draw its pages in reverse order.
        my_view_pager.setPageTransformer(true, new CrossfadePageTransformer());



        my_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page of the pair being scrolled, and positionOffset runs
                // from 0 to 1 towards the next page.
                if (position == 0) {
                    iv_mobile_content.setAlpha(1 - positionOffset);
                    iv_self_order.setAlpha(0.0F);
                    iv_mobile_content3.setAlpha(0.0F);

                    Log.i("X", "" + (positionOffsetPixels / 30));

                    // Records the drift reached on the first page so the second-page branch can
                    // continue from it. Unary minus binds before the division, so 540 px gives
                    // -18.
                    tranX = (-positionOffsetPixels / 30);

                    ViewHelper.setTranslationX(rl_img_res, -positionOffsetPixels / 30);
                    // iv_self_order stays hidden until the scroll is past 0.65 of the way, then
                    // takes the offset as its alpha; for example, 0.8 gives 0.8.
                    if (positionOffset > 0.65F) {
                        iv_self_order.setAlpha(positionOffset);
                    }

                } else if (position == 1) {

                    iv_self_order.setAlpha(1 - positionOffset);

                    iv_mobile_content3.setAlpha(0.0F);
                    // Drifts back as the scroll goes on: if tranX was left at -35, half of a 1080
                    // px page (540 px) gives -35 + 18 = -17.
                    ViewHelper.setTranslationX(rl_img_res, tranX + (positionOffsetPixels / 30));

                    if (positionOffset > 0.65F) {
                        iv_mobile_content3.setAlpha(positionOffset);
                    }

                } else {
                    // On the last page the offset stays 0, so iv_mobile_content3 is fully opaque.
                    iv_mobile_content3.setAlpha(1 - positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    page_1.setSelected(true);
                    page_2.setSelected(false);

                } else if (position == 1) {
                    page_2.setSelected(true);
                    page_1.setSelected(false);
                    page_3.setSelected(false);
                    // Coming back from the third page shows the indicator row again.
                    ll_indicator.setVisibility(View.VISIBLE);

                } else {
                    page_3.setSelected(true);
                    page_2.setSelected(false);

                    ll_indicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Drift of rl_img_res last set while scrolling the first page, in pixels; it stays 0 until
     * that page is scrolled.
     */
    int tranX = 0;


    private void initView() {
        my_view_pager = (ViewPager) findViewById(R.id.my_view_pager);

        iv_mobile_content = (ImageView) findViewById(R.id.iv_mobile_content);
        iv_self_order = (ImageView) findViewById(R.id.iv_self_order);
        iv_mobile_content3 = (ImageView) findViewById(R.id.iv_mobile_content3);

        page_1 = (IndicatorView) findViewById(R.id.page_1);
        page_2 = (IndicatorView) findViewById(R.id.page_2);
        page_3 = (IndicatorView) findViewById(R.id.page_3);

        ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);


        tv_sure_btn = (TextView) findViewById(R.id.tv_sure_btn);

        rl_img_res = (RelativeLayout) findViewById(R.id.rl_img_res);
    }

}
