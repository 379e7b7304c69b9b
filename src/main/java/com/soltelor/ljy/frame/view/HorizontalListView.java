/*
 * Places one child view per adapter item side by side and shifts them all left by a scroll offset
 * that drags, flings and programmatic scrolls change. setAdapter and the data-set observer set a
 * dirty flag, and populate, called from measure, layout and setSelection, rebuilds the children
 * only while that flag is set. A GestureDetector fed from dispatchTouchEvent either moves currentX
 * directly or starts the Scroller. onLayout then reads the Scroller, clamps the offset to 0..maxX
 * and positions the children, and it re-posts a layout request while the Scroller runs, which
 * drives each animation frame.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表：条目从左到右排列，可拖动、快速滑动，点击条目回调 OnItemClickListener。
 * 每个条目各有一个子View（不回收），适用于条目不多的列表（标题栏、优惠券等）。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Starts true so the first measure pass builds the children, and populate clears it after
     * rebuilding.
     */
    private boolean dataChanged = true;
    /** 当前的横向滚动位置 */
    private int currentX;
    /**
     * Largest allowed offset, recomputed in every onLayout from total child width minus inner
     * width and never below 0; setCurrentX and fling use it as the upper bound.
     */
    private int maxX;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    /**
     * onChanged keeps the scroll position and only marks the children stale, while onInvalidated
     * also returns to the start and stops any running scroll.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            currentX = 0;
            scroller.forceFinished(true);
            requestLayout();
            invalidate();
        }
    };

    /**
     * Posted from onLayout so that each animation frame asks for the next layout; this is how
     * Scroller progress turns into movement.
     */
    private final Runnable requestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stopping a running fling on touch-down lets a finger catch a moving list, and
                // returning true is what lets the detector go on to report scroll and fling.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging left gives a
                // positive value and increases the offset; setCurrentX clamps the result.
                setCurrentX(currentX + (int) distanceX);
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // velocityX is negated because a leftward swipe must increase the offset, and the
                // fling is bounded to 0..maxX; onLayout polls the Scroller for its position.
                scroller.fling(currentX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Hit-tests children in their laid-out coordinates, and the child index equals the
                // adapter position because populate keeps exactly one child per item, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // The observer moves to the new adapter so the old one can no longer mark this view dirty.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Old children are dropped at once so populate never hands them to the new adapter as
        // convertView.
        removeAllViewsInLayout();
        currentX = 0;
        scroller.forceFinished(true);
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * 滚动到第 position 个条目的左边
     */
    @Override
    public void setSelection(int position) {
        // populate runs first so a child exists for the position. Layout puts a child at
        // paddingLeft - currentX plus the widths before it, so the target is left + currentX -
        // paddingLeft; with padding 10, currentX 50 and left 110 the target is 150.
        populate();
        if (position >= 0 && position < getChildCount()) {
            scrollTo(getChildAt(position).getLeft() + currentX - getPaddingLeft());
        }
    }

    /**
     * 当前的横向滚动位置（px）
     */
    public int getCurrentX() {
        return currentX;
    }

    /**
     * 平滑滚动到横向位置 x（px）
     */
    public void scrollTo(int x) {
        scroller.forceFinished(true);
        // The target is not clamped here; onLayout clamps every frame through setCurrentX, so a
        // target beyond maxX stops at maxX.
        scroller.startScroll(currentX, 0, x - currentX, 0);
        requestLayout();
    }

    private void setCurrentX(int x) {
        // With maxX 300, x = -20 becomes 0 and x = 350 becomes 300.
        currentX = Math.max(0, Math.min(maxX, x));
    }

    /**
     * 数据变化后按条目重建子View（adapter可复用原来的子View）
     */
    private void populate() {
        if (!dataChanged) {
            return;
        }
        dataChanged = false;
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child at the same index is passed as convertView; if the adapter returns it
            // unchanged, nothing is removed or added.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = adapter.getView(i, old, this);
            if (child != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without their own params wrap their width and fill the row height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // The in-layout add and remove methods change children without requesting another
                // layout while measure or layout is already running.
                addViewInLayout(child, i, params, true);
            }
        }
        // Drops surplus children when the count shrinks, e.g. 5 children for 3 items loses the
        // last two; with no adapter every child goes.
        while (getChildCount() > count) {
            removeViewInLayout(getChildAt(getChildCount() - 1));
        }
    }

    private void measureItem(View child, int height) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Only a positive fixed width is measured exactly; WRAP_CONTENT and MATCH_PARENT are
        // negative constants, so both measure with no width limit.
        int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        populate();
        int childHeight = 0;
        int childrenWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A height of 0 measures each child unconstrained, so the tallest natural height sets
            // the wanted height.
            measureItem(child, 0);
            childHeight = Math.max(childHeight, child.getMeasuredHeight());
            childrenWidth += child.getMeasuredWidth();
        }
        int width = resolveSize(childrenWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(childHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        populate();
        // Inner height between the paddings; children are re-measured to exactly this height so
        // all of them fill the row.
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureItem(child, height);
            totalWidth += child.getMeasuredWidth();
        }
        // E.g. children 800 px wide in a 400 px inner width give maxX 400.
        maxX = Math.max(0, totalWidth - (right - left - getPaddingLeft() - getPaddingRight()));
        // computeScrollOffset advances the Scroller and its position is adopted; otherwise the
        // current offset is re-clamped because maxX may have shrunk.
        if (scroller.computeScrollOffset()) {
            setCurrentX(scroller.getCurrX());
        } else {
            setCurrentX(currentX);
        }
        // Children start left of the padding by the offset, so offset 0 shows the first item at
        // the left edge.
        int childLeft = getPaddingLeft() - currentX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth();
        }
        if (!scroller.isFinished()) {
            // A post is used instead of calling requestLayout from inside layout, giving one step
            // per frame until the Scroller finishes.
            post(requestLayoutRunnable);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event, even one a child consumed, so a drag that starts on a
        // clickable item still scrolls the list.
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }
}
