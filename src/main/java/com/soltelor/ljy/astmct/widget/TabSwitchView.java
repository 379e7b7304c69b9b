/*
 * A two-tab header sits above a ViewPager: tapping a tab selects its page, and swiping moves an
 * underline to the active tab. initView inflates the layout and wires the tab clicks, but the
 * pager has no adapter until setOnPageSelected is called. That method builds both fragments,
 * attaches the adapter through the hosting FragmentActivity's fragment manager and reports page 0.
 * Later page changes, whether from a click or a swipe, flow through the pager listener, which
 * toggles the two underline views and forwards the position.
 */
package com.soltelor.ljy.astmct.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;

public class TabSwitchView extends LinearLayout implements View.OnClickListener {

	private FrameLayout leftTabLinearLayout;
	private TextView leftTabTextView;
	private TextView leftTabNumberTextView;

	private TextView rightTabTextView;

	private ViewPager mViewPager;

	private Context context;
	private View left_line, right_line;

	private LeftFragment leftFragment;
	private RightFragment rightFragment;

	private OnPageSelected onPageSelected;

	public TabSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TabSwitchView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Inflates with this view as the parent, so the inflated children become children of this
	 * LinearLayout and findViewById finds them immediately.
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.tab_switch_view_content,
				this);

		leftTabLinearLayout = (FrameLayout) findViewById(R.id.left_tab_layout);
		leftTabTextView = (TextView) findViewById(R.id.left_tab_switch);
		leftTabNumberTextView = (TextView) findViewById(R.id.left_tab_number);

		rightTabTextView = (TextView) findViewById(R.id.right_tab_switch);

		left_line = findViewById(R.id.left_line);
		right_line = findViewById(R.id.right_line);

		// The left tab takes clicks on its whole frame, text and number badge together. The right
		// tab takes clicks on its text only.
		leftTabLinearLayout.setOnClickListener(this);
		rightTabTextView.setOnClickListener(this);
		// viewpage
		mViewPager = (ViewPager) findViewById(R.id.vp_content);
	}

	/**
	 * colorId is resolved as a ColorStateList, so the text color can follow the view's pressed or
	 * selected state.
	 */
	public void setLeftTabTextColor(int colorId) {
		ColorStateList csl = (ColorStateList) getContext().getResources()
				.getColorStateList(colorId);
		leftTabTextView.setTextColor(csl);
	}

	public void setRightTabTextColor(int colorId) {
		ColorStateList csl = (ColorStateList) getContext().getResources()
				.getColorStateList(colorId);
		rightTabTextView.setTextColor(csl);
	}

	/**
	 * Null or empty text is ignored, and the current label stays.
	 */
	public void setLeftTabText(String text) {
		if (!TextUtils.isEmpty(text)) {
			leftTabTextView.setText(text);
		}
	}

	public void setRightTabText(String text) {
		if (!TextUtils.isEmpty(text)) {
			rightTabTextView.setText(text);
		}
	}

	/**
	 * The badge is visible only while it holds text. Passing null or "" hides it and clears its
	 * text.
	 */
	public void setLeftTabNumberText(String text) {
		if (!TextUtils.isEmpty(text)) {
			leftTabNumberTextView.setVisibility(View.VISIBLE);
			leftTabNumberTextView.setText(text);
		} else {
			leftTabNumberTextView.setVisibility(View.GONE);
			leftTabNumberTextView.setText("");
		}
	}

	/**
	 * Must be called before the pager can show anything, and the view's context must be a
	 * FragmentActivity, because the adapter uses its support fragment manager. The same listener
	 * is passed to both fragments and kept for page changes.
	 */
	public void setOnPageSelected(final OnPageSelected onPageSelected) {
		this.onPageSelected = onPageSelected;
		leftFragment = new LeftFragment(onPageSelected);
		rightFragment = new RightFragment(onPageSelected);

		MyFragmentStatePagerAdapter adapter = new MyFragmentStatePagerAdapter(
				((FragmentActivity) this.context).getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		// 初始化两个子界面预先加载
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Even positions map to the left tab and odd positions to the right. With getCount
				// at 2, the position is only ever 0 or 1.
				switch (position % 2) {
				case 0:
					left_line.setVisibility(View.VISIBLE);
					right_line.setVisibility(View.INVISIBLE);
					break;
				case 1:
					left_line.setVisibility(View.INVISIBLE);
					right_line.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				if (null != onPageSelected) {
					onPageSelected.pageSelect(position);
				}
			}
		});
		// The listener is attached after setCurrentItem(0), so it never sees that first selection.
		// The initial underline state and the first callback are therefore set here by hand.
		left_line.setVisibility(View.VISIBLE);
		right_line.setVisibility(View.INVISIBLE);
		onPageSelected.pageSelect(0);
	}

	/**
	 * Returns the two fragments built in setOnPageSelected instead of creating new ones. Even
	 * positions get leftFragment and odd positions get rightFragment.
	 */
	class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
		public MyFragmentStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			switch (position % 2) {
			case 0:
				fragment = leftFragment;
				break;
			case 1:
				fragment = rightFragment;
				break;
			default:
				fragment = leftFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Exactly two pages, one per tab.
			return 2;
		}
	}
	@Override
	public void onClick(View v) {
		// Clicks on any other id do nothing. Changing the page goes through the pager listener,
		// which updates the underline.
		int id = v.getId();
		if (id == R.id.left_tab_layout) {
			mViewPager.setCurrentItem(0);
		}
		if (id == R.id.right_tab_switch) {
			mViewPager.setCurrentItem(1);
		}
	}

	/**
	 * Within this view, only pageSelect is called, with the page index 0 or 1.
	 */
	public static interface OnPageSelected {
		public View getPageView(int position);

		public void pageSelect(int position);
	}
}
