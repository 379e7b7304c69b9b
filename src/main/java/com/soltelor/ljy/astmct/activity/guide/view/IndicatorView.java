/*
 * Draws a single filled dot whose colour follows the view's selected state. The caller marks the
 * current page selected.
 */
package com.soltelor.ljy.astmct.activity.guide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 引导页的圆点指示器，选中时为橙色
 */
public class IndicatorView extends View {

    private static final int COLOR_SELECTED = 0xffff7114;
    private static final int COLOR_NORMAL = 0xffd9d9d9;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Forces a redraw so onDraw picks the new colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(isSelected() ? COLOR_SELECTED : COLOR_NORMAL);
        // The circle fits the smaller side and is centred; a 20 x 10 view gets radius 5 at (10,
        // 5).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
