// Stand-in for the WheelView library (com.pl.wheelview), which no registry here serves; the
// tree's com/pl/whellview/R.java is that library's own R (attribute ids), not the widget.
// Own code, only the members this app calls: a vertical wheel of text items. Dragging turns it,
// releasing snaps to the nearest item and reports it through OnSelectListener.endSelect; a tap
// above or below the middle line moves to that item.
package com.pl.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

public class WheelView extends View {

    public interface OnSelectListener {
        /** the wheel came to rest on item id */
        void endSelect(int id, String text);

        /** item id passed the middle line while dragging */
        void selecting(int id, String text);
    }

    private static final int ITEM_NUMBER = 5;

    private ArrayList<String> data = new ArrayList<>();
    private int selected = 0;
    private float offset = 0;
    private float downY;
    private float lastY;
    private boolean moved;
    private final float unitHeight;
    private final int touchSlop;
    private final Paint normalPaint;
    private final Paint selectedPaint;
    private final Paint linePaint;
    private OnSelectListener onSelectListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        unitHeight = 40 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setTextSize(14 * scaled);
        normalPaint.setColor(0xFF999999);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(18 * scaled);
        selectedPaint.setColor(0xFF333333);
        linePaint = new Paint();
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(density);
    }

    public void setData(ArrayList<String> data) {
        this.data = data != null ? data : new ArrayList<String>();
        selected = 0;
        offset = 0;
        invalidate();
    }

    /** shows item index in the middle without reporting it */
    public void setDefault(int index) {
        if (data.isEmpty()) {
            return;
        }
        selected = Math.max(0, Math.min(index, data.size() - 1));
        offset = 0;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (ITEM_NUMBER * unitHeight), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - unitHeight / 2, getWidth(), centerY - unitHeight / 2, linePaint);
        canvas.drawLine(0, centerY + unitHeight / 2, getWidth(), centerY + unitHeight / 2, linePaint);
        int half = ITEM_NUMBER / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float itemCenter = centerY + i * unitHeight + offset;
            Paint paint = Math.abs(itemCenter - centerY) < unitHeight / 2 ? selectedPaint : normalPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(data.get(index), centerX, itemCenter - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = event.getY();
                lastY = downY;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    scrollBy(event.getY() - lastY);
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // tap: move by the rows between the middle line and the touch point
                    int rows = Math.round((event.getY() - getHeight() / 2f) / unitHeight);
                    select(selected + rows);
                }
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, data.get(selected));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                break;
        }
        return true;
    }

    private void scrollBy(float dy) {
        offset += dy;
        // dragging down brings earlier items to the middle
        while (offset > unitHeight / 2 && selected > 0) {
            offset -= unitHeight;
            select(selected - 1);
        }
        while (offset < -unitHeight / 2 && selected < data.size() - 1) {
            offset += unitHeight;
            select(selected + 1);
        }
        if ((selected == 0 && offset > 0) || (selected == data.size() - 1 && offset < 0)) {
            offset = 0;
        }
        invalidate();
    }

    private void select(int index) {
        int newIndex = Math.max(0, Math.min(index, data.size() - 1));
        if (newIndex != selected) {
            selected = newIndex;
            if (onSelectListener != null) {
                onSelectListener.selecting(selected, data.get(selected));
            }
        }
    }
}
