/*
 * Row that slides left to reveal a delete view. The delete view is found on the first measure, and
 * its width is cached on each bounds change in layout, which also resets the row to closed. Down
 * and move events notify the listener. Up or cancel snaps the row open or closed from its scroll
 * position, setting isOpen and telling the listener only when it opens. closeMenu closes an open
 * row from outside.
 */
package com.soltelor.ljy.astmct.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.soltelor.ljy.astmct.R;

/**
 * 左滑出“删除”按钮的列表行。
 * 布局：本控件内放一个横向 LinearLayout，里面先是撑满屏宽的内容区，后面是 id 为 tv_delete 的删除按钮；
 * 左滑超过按钮一半宽度松手则展开，否则收回。
 */
public class SlidingButtonView extends HorizontalScrollView {

    private View deleteView;
    /**
     * Stays zero until the first changed layout, or when tv_delete is missing; in that case the
     * row never stays open.
     */
    private int deleteWidth;
    private boolean isOpen = false;
    private IonSlidingButtonListener slidingButtonListener;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No overscroll glow and no scroll bar while sliding.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (deleteView == null) {
            deleteView = findViewById(R.id.tv_delete);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // 行被复用或重新布局时回到收起状态
            scrollTo(0, 0);
            isOpen = false;
            // onMeasure runs before onLayout, so deleteView has already been looked up here.
            deleteWidth = deleteView != null ? deleteView.getWidth() : 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (slidingButtonListener != null) {
                    // Fired on each down and each move event, not once per gesture.
                    slidingButtonListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                changeScrollx();
                // Returning true skips HorizontalScrollView's own handling of the release, such as
                // a fling, so the snap sets the final position.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 根据松手时滑出的距离决定展开或收起
     */
    private void changeScrollx() {
        // Halfway rule: with deleteWidth = 160, a release at scrollX 80 opens the row and a
        // release at 79 closes it.
        if (deleteWidth > 0 && getScrollX() >= deleteWidth / 2) {
            smoothScrollTo(deleteWidth, 0);
            isOpen = true;
            if (slidingButtonListener != null) {
                slidingButtonListener.onMenuIsOpen(this);
            }
        } else {
            smoothScrollTo(0, 0);
            isOpen = false;
        }
    }

    /**
     * 收起删除按钮
     */
    public void closeMenu() {
        if (!isOpen) {
            return;
        }
        smoothScrollTo(0, 0);
        isOpen = false;
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        slidingButtonListener = listener;
    }

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);
    }
}
