/*
 * Builds a vertical tab widget: a horizontal strip of titles on top, a thin divider, and a
 * ViewPager of page views below, all driven by one list of TitleViewPageModel. Tapping a title
 * moves the pager, and every page change goes through onPageSelected. That handler may scroll the
 * title strip, then calls selectPage to move the selected flag, redraw the titles and notify the
 * SwitchTitlePageListener. setPageList, or setFragmentList which builds the list, must be called
 * before any page shows. setEqual resizes the titles only once a list has been set.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.frame.R;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.BaseFragment;
import com.soltelor.ljy.frame.manager.WindowManager;
import com.soltelor.ljy.frame.util.MathUtil;

import java.util.ArrayList;

/**
 * 
 * 类作用描述 Title和Content联合的viewpage结构
 */
public class TitleViewPage extends LinearLayout {

	private Context ct;
	private ViewPager contentViewPage;
	private PagerAdapter contentPagerAdapter;
	private HorizontalListView titleListView;

	private TitlesAdapter titlesAdapter;
	private ArrayList<TitleViewPageModel> pageList;

	/**
	 * The model whose select flag was last set; selectPage clears it before marking the new one.
	 */
	private TitleViewPageModel selectTitleViewPageModel;

	/**
	 * Starts as the measured item width and is replaced by the equal share in setEqual;
	 * scrollTitleListView assumes every title has this width.
	 */
	private int titleHeight;
	private int titleWidth;

	// viewpage切换回调

	private SwitchTitlePageListener switchTitlePageListener;

	// 标题是否等分：true 时每个title宽度一样
	private boolean isEqual;
	// 列表左右滑动，是否需要滑动列表
	private boolean isScroll = true;

	private int currentScrollWidth = 0;

	// 是否禁止viewpage的触摸滑动
	private boolean isStopScroll;
	
	/**
	 * Index of the first selected model found by setPageList; if a new list has none selected, the
	 * previous value is kept.
	 */
	private int currentIndex;

	public TitleViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		ct = context;
		init();
	}
	
	public TitleViewPage(Context context) {
		super(context);
		ct = context;
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		inititles();
		initContent();
	}

	/**
	 * 类作用描述 初始化顶部的Title列表
	 */
	private void inititles() {
		titleListView = new HorizontalListView(getCt());
		View tempView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_select_title, null);
		// The item layout is inflated only to measure it, so the strip height and the default
		// title width match the real rows.
		titleWidth = MathUtil.getMeasureSize(tempView)[0];
		titleHeight = MathUtil.getMeasureSize(tempView)[1];

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				titleHeight);
		addView(titleListView, lp);
		titlesAdapter = new TitlesAdapter();
		titlesAdapter.setContext(getCt());
		titleListView.setAdapter(titlesAdapter);
		titleListView.setBackgroundResource(R.color.white);
		titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 不需要滑动当前的列表的任何结构
				isScroll = false;
				// On the resulting page selection, scrollTitleListView sees the cleared flag and
				// sets it back to true instead of scrolling, since a tapped title is already on
				// screen.
				contentViewPage.setCurrentItem(position, true);
			}
		});

		// A 1dp divider with a fixed colour between the title strip and the pager.
		View line = new View(getContext());
		int lineW = MathUtil.diptopx(getContext(), 1);
		line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineW));
		line.setBackgroundColor(0xFFE7E6E6);
		addView(line);
	}

	/**
	 * 类作用描述 选择某个item
	 * 
	 * @param index
	 */
	public void selectPage(final int index) {
		// 点击后，选择哪个页面
		if (selectTitleViewPageModel != null) {
			selectTitleViewPageModel.setSelect(false);
		}

		// index must be a valid position. The model flag drives the highlight drawn in
		// TitlesAdapter.view, so the adapter must be notified to redraw; the listener always
		// receives null as its object array.
		selectTitleViewPageModel = titlesAdapter.getData(index);
		selectTitleViewPageModel.setSelect(true);
		titlesAdapter.notifyDataSetChanged();

		if (switchTitlePageListener != null) {
			switchTitlePageListener.switchTitlePage(index, null);
		}

	}

	/**
	 * 类作用描述 选择某一页
	 * 
	 * @param index
	 */
	public void selectPageItem(int index) {
		// ViewPager fires onPageSelected only when the item actually changes, so when index is
		// already current selectPage is called directly to still highlight it and notify the
		// listener.
		boolean unchanged = contentViewPage.getCurrentItem() == index;
		contentViewPage.setCurrentItem(index);
		if (unchanged) {
			selectPage(index);
		}
	}

	/**
	 * 类作用描述 滑动列表
	 * 
	 * @param index
	 */
	private void scrollTitleListView(final int index) {
		if (isScroll) {
			// The scroll is posted to the main looper and runs in a later message, not inside the
			// current selection handling.
			Handler handler = new Handler(getContext().getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Right edge of the selected title. Example: titleWidth 200 and index 4 give
					// 1000; with the strip at x 0 and a 720 px window that edge is off screen, so
					// the strip scrolls to 800, the title's left edge. It also scrolls back when
					// the current scroll is past that left edge.
					int selectViewX = titleWidth * (index + 1);
					if (selectViewX - titleListView.getCurrentX() > WindowManager
							.getWindowWidth(getContext()) || titleListView.getCurrentX() > titleWidth * index) {
						titleListView.scrollTo(titleWidth * index);
					}
				}
			});
		} else {
			// Restores the flag cleared by a title tap, so the next swipe scrolls the strip again.
			isScroll = true;
		}
	}

	/**
	 * 类作用描述 初始化viewpage
	 */
	private void initContent() {
		contentViewPage = new ViewPager(getCt()) {
			/**
			 * 类作用描述 禁止viewpage滑动
			 */
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				// When isStopScroll is set both touch paths return false, so swipes never move
				// pages while setCurrentItem from title taps still does.
				if (!isStopScroll) {
					return super.onTouchEvent(ev);
				}
				return false;
			}

			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				if (!isStopScroll) {
					return super.onInterceptTouchEvent(ev);
				}
				return false;
			}
		};

		android.view.ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(contentViewPage, lp);
		contentViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// With equal widths the titles together fill exactly the window width, so the
				// strip needs no scrolling.
				if (!isEqual) {
					scrollTitleListView(arg0);
				}
				selectPage(arg0);
			}
		});
	}

	/************************************ 顶部的TitleListView Adapter **************************************/

	private static class TitlesAdapter extends
			BaseAdapter<TitleViewPageModel> {
		class Holder {
			View rootView;
			TextView titleTxt;
			View titleView;
		}

		/**
		 * Zero keeps the width from the item layout; setEqual sets a fixed width per title.
		 */
		private int titleWidth;

		@Override
		public View view(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Rows are recycled; the Holder kept in the tag avoids repeated findViewById on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_select_title, null);
				holder = new Holder();
				holder.rootView = convertView
						.findViewById(R.id.select_title_root_view);
				holder.titleTxt = (TextView) convertView
						.findViewById(R.id.select_title_txt);
				holder.titleView = convertView
						.findViewById(R.id.select_title_view);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// 设置TitlePage的大小
			if (titleWidth != 0) {
				LayoutParams lp = new LinearLayout.LayoutParams(titleWidth,
						LayoutParams.WRAP_CONTENT);
				holder.rootView.setLayoutParams(lp);
			}
			TitleViewPageModel model = getData(position);
			// A selected title gets yellow text and a yellow indicator; the others get the
			// unselected text colour and a white indicator.
			if (model.isSelect()) {
				holder.titleTxt.setTextColor(getContext().getResources()
						.getColor(R.color.yellow));
				holder.titleView
						.setBackgroundResource(R.color.yellow);
			} else {
				holder.titleTxt.setTextColor(getContext().getResources()
						.getColor(R.color.txt_not_select));
				holder.titleView
						.setBackgroundResource(R.color.white);
			}
			holder.titleTxt.setText(model.getTitle());
			return convertView;
		}

		public int getTitleWidth() {
			return titleWidth;
		}

		public void setTitleWidth(int titleWidth) {
			this.titleWidth = titleWidth;
		}
	}

	/************************************ 顶部TitleListView end **************************************/

	/**
	 * 设置相关的Title
	 * 
	 * @param index
	 *            Title位置
	 * @param title
	 *            要显示的string
	 */
	public void setTitle(int index, String title) {
		// index must be within the current list; the model is changed in place and the strip
		// redrawn.
		TitleViewPageModel model = titlesAdapter.getData(index);
		model.setTitle(title);
		titlesAdapter.notifyDataSetChanged();
	}

	public Context getCt() {
		return ct;
	}

	public void setCt(Context ct) {
		this.ct = ct;
	}

	public ArrayList<TitleViewPageModel> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<TitleViewPageModel> pageList) {
		this.pageList = pageList;
		// Only the first model with select set is taken as the current page.
		for (int i = 0; i < pageList.size(); i++) {	
			TitleViewPageModel model = pageList.get(i);
			if (model.isSelect()) {
				selectTitleViewPageModel = model;
				currentIndex = i;
				break;
			}
		}
		//设置viewpager的adapter
		if(contentPagerAdapter == null){
			contentPagerAdapter = new PagerAdapter() {
				
				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}
				
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View) object);
				}
				
				@Override
				public int getItemPosition(Object object) {
					// POSITION_NONE makes the pager drop and re-create every page on
					// notifyDataSetChanged, so views from a replaced list are swapped out.
					return POSITION_NONE;
				}
				
				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					// Each model's pageView becomes the page itself; Android allows a view only
					// one parent, so it must not already be attached elsewhere.
					View view = getPageList().get(position).getPageView();
					container.addView(view);
					return view;
				}
				
				@Override
				public int getCount() {
					return getPageList() == null ? 0 : getPageList().size();
				}
			};
			contentViewPage.setAdapter(contentPagerAdapter);
		} else {
			contentPagerAdapter.notifyDataSetChanged();
		}
		
		// titlesAdapter is created during construction, so this branch runs; selectPageItem then
		// highlights currentIndex and notifies the listener even when the pager stays on the same
		// item.
		if(titlesAdapter != null){
			titlesAdapter.setList(pageList);
			selectPageItem(currentIndex);
		}
	}

	/**
	 * 设置相关的FragmentList，更新页面内容
	 * 
	 * @param fragmentList
	 */
	public void setFragmentList(ArrayList<? extends BaseFragment> fragmentList) {
		ArrayList<TitleViewPageModel> list = new ArrayList<TitleViewPage.TitleViewPageModel>();
		for (int i = 0; i < fragmentList.size(); i++) {
			BaseFragment baseFragment = fragmentList.get(i);
			// onCreateView is called directly, with no container or saved state, only so the
			// fragment builds its content view; nothing here attaches the fragment through a
			// FragmentManager.
			baseFragment.onCreateView(LayoutInflater.from(baseFragment.getContext()), null, null);
			TitleViewPageModel model = new TitleViewPageModel();
			model.setTitle(baseFragment.getPageTitle());
			model.setPageView(baseFragment.getContentView());
			// The first fragment starts selected, so setPageList opens on page 0.
			if (i == 0) {
				model.setSelect(true);
			} else {
				model.setSelect(false);
			}
			list.add(model);
		}
		setPageList(list);
	}

	public ViewPager getContentViewPage() {
		return contentViewPage;
	}

	public void setContentViewPage(ViewPager contentViewPage) {
		this.contentViewPage = contentViewPage;
	}

	public HorizontalListView getTitleListView() {
		return titleListView;
	}

	public void setTitleListView(HorizontalListView titleListView) {
		this.titleListView = titleListView;
	}

	public static class TitleViewPageModel {
		private View pageView;

		private String title;

		private boolean isSelect;

		public View getPageView() {
			return pageView;
		}

		public void setPageView(View pageView) {
			this.pageView = pageView;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

	}

	public SwitchTitlePageListener getSwitchTitlePageListener() {
		return switchTitlePageListener;
	}

	public void setSwitchTitlePageListener(
			SwitchTitlePageListener switchTitlePageListener) {
		this.switchTitlePageListener = switchTitlePageListener;
	}

	/**
	 * 选择某页的回调
	 */
	public static interface SwitchTitlePageListener {
		public void switchTitlePage(int index, Object[] objects);
	}

	/**
	 * 类作用描述 是否设置相等
	 */
	public boolean isEqual() {
		return isEqual;
	}

	public void setEqual(boolean isEqual) {
		this.isEqual = isEqual;
		if (isEqual && pageList != null && pageList.size() > 0) {
			// Example: a 1080 px window width and 4 pages give 270 px per title. Calling this
			// before setPageList changes no widths, because pageList is still null.
			titleWidth = WindowManager.getWindowWidth(getCt()) / pageList.size();
			titlesAdapter.setTitleWidth(titleWidth);
			titlesAdapter.notifyDataSetChanged();
		}
	}

	public boolean isStopScroll() {
		return isStopScroll;
	}

	public void setStopScroll(boolean isStopScroll) {
		this.isStopScroll = isStopScroll;
	}
}
