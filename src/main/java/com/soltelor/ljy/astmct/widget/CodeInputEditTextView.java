/*
 * A numeric text field that hides its cursor and paints its own three-slot code display in place
 * of the normal text. Each slot is a circle with a fixed 28dp radius: the left one is centred at x
 * = height/2, the middle one at width/2 and the right one at width - 28dp. Slots that hold a digit
 * are filled orange and show that digit in white; empty slots are grey outlines. A text watcher
 * repaints after every edit and calls the listener's done() when the text reaches exactly three
 * characters. onDraw never calls the superclass, so only this custom drawing appears.
 */
package com.soltelor.ljy.astmct.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.frame.util.MathUtil;

public class CodeInputEditTextView extends AppCompatEditText {
    /**
     * Grey outline paint for the empty state. It is rebuilt on each draw of that state.
     */
    Paint paint;
    /**
     * Orange fill paint for the filled slots. It is created once in initView and shared by every
     * drawing branch.
     */
    Paint mPaint;

    /**
     * Takes effect on the next edit, because the watcher reads the field on every change.
     */
    public void setInputDoneListener(inputDoneListener inputDoneListener) {
        mInputDoneListener = inputDoneListener;
    }

    /**
     * May stay null. The watcher then only repaints.
     */
    inputDoneListener mInputDoneListener;

    public CodeInputEditTextView(Context context) {
        super(context);
        initView();
    }

    public CodeInputEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CodeInputEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared setup for all three constructors, so the view looks and behaves the same however it
     * is inflated.
     */
    private void initView() {
        setBackgroundResource(R.color.white);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The cursor is hidden because onDraw paints circles over the whole view, so a caret would
        // have no matching text position.
        setCursorVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Forces onDraw to run again, so the slots match the new length.
                invalidate();
                if (mInputDoneListener != null) {
                    // Only a length of exactly three fires the callback. A paste that jumps
                    // straight to four characters does not fire it, and onDraw then clears that
                    // text.
                    if (editable.length() == 3) {
                        mInputDoneListener.done();
                    }
                }

            }
        });

        mPaint = new Paint();
        mPaint.setColor(0xFFFF7114);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();

        // With no text, all three slots are drawn as grey outlines. With a height of 56dp, the
        // left centre lands at 28dp, so each circle touches its nearest edge.
        if (TextUtils.isEmpty(text)) {
            canvas.drawColor(0xFFFFFFFF);
            paint = new Paint();
            paint.setColor(0xFFD9D9D9);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(2);
            canvas.drawCircle(getHeight() / 2, getHeight() / 2, MathUtil.diptopx(getContext(), 28), paint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, MathUtil.diptopx(getContext(), 28), paint);
            canvas.drawCircle(getWidth() - MathUtil.diptopx(getContext(), 28), getHeight() / 2, MathUtil.diptopx(getContext(), 28), paint);
        } else if (text.length() == 1) {
            canvas.drawColor(0xFFFFFFFF);
            canvas.drawCircle(getHeight() / 2, getHeight() / 2, MathUtil.diptopx(getContext(), 28), mPaint);
            // This square has sides equal to the height and starts at the left edge. Its centerX
            // is height/2, which matches the left circle's centre.
            Rect rect = new Rect(0, 0, this.getHeight(), this.getHeight());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(3);
            paint.setTextSize(80);
            paint.setColor(0xFFFFFFFF);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Centres the text vertically. With a rect height of 168px, fm.top = -84 and fm.bottom
            // = 22, the result is (168 - 22 + 84) / 2 = 115.
            int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
// 下面这行是实现水平居中
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text.substring(0, 1), rect.centerX(), baseline, paint);


            // With one digit entered, the middle and right slots stay as grey outlines.
            Paint paint1 = new Paint();
            paint1.setColor(0xFFD9D9D9);
            paint1.setStyle(Paint.Style.STROKE);
            paint1.setAntiAlias(true);
            paint1.setStrokeWidth(2);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, MathUtil.diptopx(getContext(), 28), paint1);
            canvas.drawCircle(getWidth() - MathUtil.diptopx(getContext(), 28), getHeight() / 2, MathUtil.diptopx(getContext(), 28), paint1);

        } else if (text.length() == 2) {
            canvas.drawColor(0xFFFFFFFF);
            canvas.drawCircle(getHeight() / 2, getHeight() / 2, MathUtil.diptopx(getContext(), 28), mPaint);
            Rect rect1 = new Rect(0, 0, this.getHeight(), this.getHeight());
            Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint1.setStrokeWidth(3);
            paint1.setTextSize(80);
            paint1.setColor(0xFFFFFFFF);
            Paint.FontMetricsInt fontMetrics1 = paint1.getFontMetricsInt();
            int baseline1 = (rect1.bottom + rect1.top - fontMetrics1.bottom - fontMetrics1.top) / 2;
// 下面这行是实现水平居中
            paint1.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text.substring(0, 1), rect1.centerX(), baseline1, paint1);


            // The second slot is filled. Its rect spans the full width, so centerX = width/2
            // matches the middle circle.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, MathUtil.diptopx(getContext(), 28), mPaint);
            Rect rect = new Rect(0, 0, this.getWidth(), this.getHeight());
            paint1.setStrokeWidth(3);
            paint1.setTextSize(80);
            paint1.setColor(0xFFFFFFFF);
            // The vertical bounds are the same as the first rect, so the baseline comes out the
            // same and both digits share one line.
            baseline1 = (rect.bottom + rect.top - fontMetrics1.bottom - fontMetrics1.top) / 2;
// 下面这行是实现水平居中
            paint1.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text.substring(1, 2), rect.centerX(), baseline1, paint1);


            Paint paint2 = new Paint();
            paint2.setColor(0xFFD9D9D9);
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setAntiAlias(true);
            paint2.setStrokeWidth(2);
            // Only the right slot is still empty.
            canvas.drawCircle(getWidth() - MathUtil.diptopx(getContext(), 28), getHeight() / 2, MathUtil.diptopx(getContext(), 28), paint2);


        } else if (text.length() == 3) {
            canvas.drawColor(0xFFFFFFFF);
            canvas.drawCircle(getHeight() / 2, getHeight() / 2, MathUtil.diptopx(getContext(), 28), mPaint);
            Rect rect = new Rect(0, 0, this.getHeight(), this.getHeight());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(3);
            paint.setTextSize(80);
            paint.setColor(0xFFFFFFFF);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
// 下面这行是实现水平居中
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text.substring(0, 1), rect.centerX(), baseline, paint);

            //第二个
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, MathUtil.diptopx(getContext(), 28), mPaint);
            Rect rect1 = new Rect(0, 0, this.getWidth(), this.getHeight());
            paint.setStrokeWidth(3);
            paint.setTextSize(80);
            paint.setColor(0xFFFFFFFF);
            baseline = (rect1.bottom + rect1.top - fontMetrics.bottom - fontMetrics.top) / 2;
// 下面这行是实现水平居中
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text.substring(1, 2), rect1.centerX(), baseline, paint);


            canvas.drawCircle(getWidth() - MathUtil.diptopx(getContext(), 28), getHeight() / 2, MathUtil.diptopx(getContext(), 28), mPaint);
            // The rect runs from width - 56dp to width, so its centerX is width - 28dp. That
            // matches the right circle's centre.
            Rect rect2 = new Rect(getWidth() - MathUtil.diptopx(getContext(), 56), 0, this.getWidth(), this.getHeight());
            paint.setStrokeWidth(3);
            paint.setTextSize(80);
            paint.setColor(0xFFFFFFFF);
            baseline = (rect2.bottom + rect2.top - fontMetrics.bottom - fontMetrics.top) / 2;
// 下面这行是实现水平居中
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text.substring(2, 3), rect2.centerX(), baseline, paint);


        } else {
            // Any text longer than three characters is cleared. The resulting text change fires
            // the watcher, which repaints the empty state.
            setText(null);
        }

    }

    /**
     * Callback for when the third character has been entered.
     */
    public interface inputDoneListener {
        void done();
    }

}
