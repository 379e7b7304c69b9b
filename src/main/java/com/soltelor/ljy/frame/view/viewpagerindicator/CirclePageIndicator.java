/*
 * Draws one dot per page of the bound ViewPager's adapter and slides a filled dot across them as
 * the pager scrolls. setViewPager registers this view as the pager's page-change listener,
 * detaching it from any earlier pager first. onPageScrolled and onPageSelected write currentPage
 * and pageOffset and request a redraw, and onDraw reads both to place the filled dot. The page
 * count is read from the adapter on every measure and draw; with no pager or no adapter it is 0
 * and nothing is drawn.
 */
package com.soltelor.ljy.frame.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.soltelor.ljy.frame.util.MathUtil;

/**
 * ViewPager的圆点指示器：每页一个圆点，当前页为实心，随滑动移动
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * ARGB colours: translucent white for the unselected dots, opaque white for the current one,
     * light grey for the outlines.
     */
    private static final int PAGE_COLOR = 0x66ffffff;
    private static final int FILL_COLOR = 0xffffffff;
    private static final int STROKE_COLOR = 0xffdddddd;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, fixed at construction from MathUtil.diptopx(context, 3); every size
     * and gap below is a multiple of it.
     */
    private final float radius;

    private ViewPager viewPager;
    private int currentPage;
    /**
     * Fraction of the swipe from currentPage toward the next page, 0 when the pager rests on a
     * page.
     */
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = MathUtil.diptopx(context, 3);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(PAGE_COLOR);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(STROKE_COLOR);
        strokePaint.setStrokeWidth(1);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(FILL_COLOR);
    }

    /**
     * 绑定ViewPager（可重复调用，例如换了新的adapter之后）
     */
    public void setViewPager(ViewPager view) {
        // Without this, an earlier pager would keep moving the dot after a new one is bound.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        // The page count can change with the new pager, so the width must be measured again.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // count diameters plus count-1 gaps of 2r, plus 1 pixel; e.g. count 3 and r 6 gives 36 +
        // 24 + 1 = 61 plus padding. Math.max keeps the gap term at 0 for count 0.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 2 + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Centre-to-centre distance 4r is one diameter plus one 2r gap, matching the width
        // measured above.
        float spacing = radius * 4;
        float totalWidth = (count - 1) * spacing;
        // The dots are centred in the full view width; horizontal padding is not subtracted here.
        float startX = (getWidth() - totalWidth) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float x = startX + i * spacing;
            canvas.drawCircle(x, centerY, radius, pagePaint);
            canvas.drawCircle(x, centerY, radius, strokePaint);
        }
        // The filled dot sits between dots; e.g. currentPage 1 and pageOffset 0.5 put it at startX
        // + 1.5 * spacing, halfway between dots 1 and 2.
        canvas.drawCircle(startX + (currentPage + pageOffset) * spacing, centerY, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe position is the page on the left and positionOffset runs from 0 toward 1.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
