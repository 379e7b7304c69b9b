/*
 * Builds a pull-down refresh header and a load-more footer in code and adds them as non-selectable
 * header and footer views. Dragging down while the first row is visible grows the header's content
 * height in onTouchEvent; on release, a height at or above mHeaderHeight starts onRefresh,
 * otherwise the header collapses. Load-more starts from a footer click, an upward drag at the last
 * row, or scrolling to the end, and startLoadMore's flags let only one load run at a time. Callers
 * end each cycle with stopRefresh or stopLoadMore, which clear the busy flags and reset the hints.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltelor.ljy.frame.util.MathUtil;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 列表总带一个刷新头（第0行）和一个“加载更多”底栏，所以 getAdapter() 返回 HeaderViewListAdapter。
 */
public class NewXListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉时的阻尼：手指移动1.8px，刷新头露出1px */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Header and footer sizes in dp, converted to pixels in init.
     */
    private static final int HEADER_HEIGHT_DP = 60;
    private static final int FOOTER_HEIGHT_DP = 50;

    private static final String HINT_PULL = "下拉刷新";
    private static final String HINT_RELEASE = "松开刷新数据";
    private static final String HINT_REFRESHING = "正在刷新...";
    private static final String HINT_LOAD_MORE = "加载更多";
    private static final String HINT_LOADING = "正在加载...";
    private static final String HINT_NO_MORE = "没有更多了";

    /**
     * 底部“加载更多”栏，调用者可以直接控制它是否显示
     */
    public View mFooterView;

    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    /**
     * Full header height in pixels; reaching it while dragging switches the hint to release, and
     * the refresh state opens the header to it.
     */
    private int mHeaderHeight;

    private IXListViewListener mListViewListener;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * -1 means no previous touch y is known yet.
     */
    private float mLastY = -1;
    /**
     * Only non-idle states let onScroll start a load, so reaching the end by a data change alone
     * does not.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    public NewXListView(Context context) {
        super(context);
        init(context);
    }

    public NewXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The list listens to its own scroll to load automatically; a later setOnScrollListener
        // call would replace this listener.
        super.setOnScrollListener(this);
        mHeaderHeight = MathUtil.diptopx(context, HEADER_HEIGHT_DP);

        // 刷新头：内容高度随下拉变化，0 时不可见
        LinearLayout headerWrapper = new LinearLayout(context);
        headerWrapper.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderProgress = createProgress(context);
        mHeaderHint = createHint(context);
        mHeaderContent.addView(mHeaderProgress);
        mHeaderContent.addView(mHeaderHint);
        // The header content starts 0 px tall and the wrapper follows its LayoutParams height, so
        // changing that height opens or closes the header.
        headerWrapper.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Header is added first, so it is list position 0 and getFirstVisiblePosition() == 0 means
        // the top is showing.
        addHeaderView(headerWrapper, null, false);

        // 加载更多：点击或滑到底部时加载
        LinearLayout footerWrapper = new LinearLayout(context);
        footerWrapper.setOrientation(LinearLayout.VERTICAL);
        LinearLayout footerContent = new LinearLayout(context);
        footerContent.setGravity(Gravity.CENTER);
        mFooterProgress = createProgress(context);
        mFooterHint = createHint(context);
        footerContent.addView(mFooterProgress);
        footerContent.addView(mFooterHint);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerWrapper.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                MathUtil.diptopx(context, FOOTER_HEIGHT_DP)));
        addFooterView(footerWrapper, null, false);
        mFooterView = footerContent;
        // The footer stays hidden until setPullLoadEnable asks to show it.
        mFooterView.setVisibility(View.GONE);

        // Sets the starting hints; the footer shows the no-more text because load-more starts
        // disabled.
        resetHeader();
        resetFooter();
    }

    private static ProgressBar createProgress(Context context) {
        // Small spinner, hidden until a refresh or load is running.
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        return progressBar;
    }

    private static TextView createHint(Context context) {
        TextView hint = new TextView(context);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setTextColor(Color.GRAY);
        hint.setPadding(MathUtil.diptopx(context, 8), 0, 0, 0);
        return hint;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * 是否允许下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // An ongoing refresh keeps the header open until stopRefresh.
        if (!enable && !mPullRefreshing) {
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * 设置上拉加载更多
     *
     * @param enable     是否还能加载更多（false 表示已全部加载）
     * @param showFooter 是否显示底部的加载栏（不能加载时显示“没有更多了”）
     */
    public void setPullLoadEnable(boolean enable, boolean showFooter) {
        mEnablePullLoad = enable;
        // Clearing the loading flag here also ends a load in progress; resetFooter runs after the
        // flag is stored because it picks its text from it.
        mPullLoading = false;
        resetFooter();
        mFooterView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }

    /**
     * 以代码方式开始刷新：显示刷新头并回调 IXListViewListener.onRefresh()
     */
    public void onRefresh() {
        // Does not check whether a refresh is already running, so each call notifies the listener
        // again.
        mPullRefreshing = true;
        setHeaderVisibleHeight(mHeaderHeight);
        mHeaderHint.setText(HINT_REFRESHING);
        mHeaderProgress.setVisibility(View.VISIBLE);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    /**
     * 刷新结束，收起刷新头
     */
    public void stopRefresh() {
        mPullRefreshing = false;
        setHeaderVisibleHeight(0);
        resetHeader();
    }

    /**
     * 加载更多结束
     */
    public void stopLoadMore() {
        mPullLoading = false;
        resetFooter();
    }

    private void startLoadMore() {
        // Skips when load-more is disabled, a load is running or no listener is set, so the
        // several triggers give one callback per cycle.
        if (!mEnablePullLoad || mPullLoading || mListViewListener == null) {
            return;
        }
        mPullLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHint.setText(HINT_LOADING);
        mListViewListener.onLoadMore();
    }

    private void resetHeader() {
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderHint.setText(HINT_PULL);
    }

    private void resetFooter() {
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint.setText(mEnablePullLoad ? HINT_LOAD_MORE : HINT_NO_MORE);
    }

    private int getHeaderVisibleHeight() {
        // The open height is the content's LayoutParams height, not its measured height, so it
        // changes as soon as it is set.
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Clamped at 0 so an upward drag past closed cannot give a negative height.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If the down event was not seen here, the first move starts from the current y
                // with a delta of 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulls only at the top and when the header is open or the finger moves down, so
                // moving back up while open shrinks it. With deltaY 10, step = 5 and 10 - 5 * 1.8
                // = 1 px is kept for the next move.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 列表在顶部时下拉：拉出刷新头
                    int step = (int) (deltaY / OFFSET_RADIO);
                    // 未换算成整像素的余量留到下一次移动
                    mLastY -= deltaY - step * OFFSET_RADIO;
                    setHeaderVisibleHeight(getHeaderVisibleHeight() + step);
                    mHeaderHint.setText(getHeaderVisibleHeight() >= mHeaderHeight ? HINT_RELEASE : HINT_PULL);
                    // Keeps the header row pinned at the top while its height changes.
                    setSelection(0);
                } else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
                    // 列表在底部时上拉：加载更多
                    startLoadMore();
                }
                break;
            default:
                // Every action other than down and move, such as up or cancel, ends the drag.
                mLastY = -1;
                if (!mPullRefreshing && getHeaderVisibleHeight() > 0) {
                    // On release an open header either starts a refresh, if it reached full height
                    // and pulling is allowed, or closes.
                    if (mEnablePullRefresh && getHeaderVisibleHeight() >= mHeaderHeight) {
                        onRefresh();
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                break;
        }
        // ListView always gets the event as well, so normal scrolling and clicks continue
        // alongside the pull handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 用户滑动到底部（出现加载更多栏）时自动加载
        if (mScrollState != SCROLL_STATE_IDLE
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    /**
     * 下拉刷新与加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
