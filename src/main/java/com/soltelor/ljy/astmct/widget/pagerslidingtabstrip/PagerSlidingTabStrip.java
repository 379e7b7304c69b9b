/*
 * Shows one text tab per ViewPager page in a horizontally scrolling strip, and draws a full-width
 * underline with an indicator bar under the current tab. setViewPager registers pageListener and
 * builds the tabs. From then on the listener keeps currentPosition and currentPositionOffset up to
 * date. scrollToChild uses them to bring the current tab toward the center, and onDraw uses them
 * to slide the indicator between two tabs. Selecting a page, by swiping or by clicking a tab,
 * recolors the titles through updateTabStyles. The pager needs an adapter before setViewPager or
 * notifyDataSetChanged runs.
 */
package com.soltelor.ljy.astmct.widget.pagerslidingtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的页签条：每页一个文字页签（标题取自适配器的 getPageTitle），
 * 页签平分宽度，放不下时可横向滚动；当前页签文字高亮，底部指示条跟随翻页滑动。
 * 标题变化后调用 notifyDataSetChanged() 重建页签。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int INDICATOR_COLOR = 0xFFFF7114;
    private static final int UNDERLINE_COLOR = 0x1A000000;
    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_TEXT_COLOR = 0xFFFF7114;

    /**
     * Sole child of this scroll view. A tab's child index equals its page index, and
     * scrollToChild, onDraw and updateTabStyles all depend on that.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint;
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int tabPadding;

    private ViewPager pager;
    /**
     * Adapter count at the last rebuild. While it is zero, scrollToChild and onDraw do nothing.
     */
    private int tabCount;
    /**
     * Left page of the pair being swiped between. selectedPosition is the page whose title is
     * highlighted, so the two differ mid-swipe.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Callbacks can name a page that has no tab yet, for example when the adapter grew and
            // no rebuild has happened.
            if (tabsContainer.getChildCount() > position) {
                // Example: the tab is 200px wide and the offset is 0.5, so the strip scrolls 100px
                // past the centered position of that tab and follows the finger.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            // onDraw reads the new position and offset to move the indicator.
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the swipe settles, re-center exactly on the current item and drop the
                // fractional offset left by the last onPageScrolled.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Makes the container at least as wide as the strip, so weighted tabs stretch to fill it
        // when the titles are short.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; without this line the underline and indicator would
        // not be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // 页签都按最宽的标题量宽度：放得下时才平分，否则横向滚动，标题不被截断
        tabsContainer.setMeasureWithLargestChildEnabled(true);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        float density = getResources().getDisplayMetrics().density;
        // Converts dp to px, rounded to nearest. At density 3 the indicator is 6px, the underline
        // 3px and the padding 48px.
        indicatorHeight = (int) (2 * density + 0.5f);
        underlineHeight = (int) (1 * density + 0.5f);
        tabPadding = (int) (16 * density + 0.5f);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing before adding keeps a single registration when setViewPager is called again
        // with the same pager.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * 按适配器当前的页数和标题重建所有页签
     */
    public void notifyDataSetChanged() {
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        tabsContainer.removeAllViews();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab, so the tab count still matches the page count.
            addTextTab(i, title == null ? "" : title.toString());
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        updateTabStyles();
        // Posted because the new tabs have zero left and width until they are laid out, so
        // centering must wait for that pass.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
                invalidate();
            }
        });
    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager then reports onPageScrolled and onPageSelected, which move the strip
                // and recolor the titles.
                pager.setCurrentItem(position);
            }
        });
        // 页签平分宽度（fillViewport 使容器至少和本控件一样宽）
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selectedPosition ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View child = tabsContainer.getChildAt(position);
        // 当前页签尽量居中
        int newScrollX = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();

        // 整条底线
        rectPaint.setColor(UNDERLINE_COLOR);
        // Drawn in content coordinates and as wide as the container, so the line also runs under
        // tabs scrolled out of view.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // 指示条：在当前页签和下一页签之间按滑动比例插值
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Example: the current tab spans 0..200, the next spans 200..500 and the offset is 0.25.
        // The indicator runs from 50 to 275.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(INDICATOR_COLOR);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
    }
}
