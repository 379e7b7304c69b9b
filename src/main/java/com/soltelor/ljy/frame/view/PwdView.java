/*
 * Accepts up to six numeric characters in an EditText and draws, instead of the normal text, a
 * bordered strip of six cells with a dot or digit in each filled cell. A length filter caps the
 * input, and the TextWatcher redraws on every change and reports the current text, adding a
 * completion call when six characters are present. Setters store colors and stroke width in the
 * Paint objects and the backgroundColor field that onDraw reads, and each one requests a redraw.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * 6位数字密码输入框：画成6个格子，密码模式下每位显示为圆点。
 * 每次输入变化回调 isPwdInput，输满6位回调 completePwdInput。
 */
public class PwdView extends EditText {

    private static final int PWD_LENGTH = 6;

    /**
     * Outer border of the strip.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Separator lines between cells.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cell background, colored from backgroundColor on each draw.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paints both the dots and the digits.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private boolean isPwd = true;
    private int backgroundColor = Color.WHITE;
    private PwdCompleteListener pwdCompleteListener;

    public PwdView(Context context) {
        this(context, null);
    }

    public PwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.LTGRAY);
        strokePaint.setStrokeWidth(2);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Takes the EditText's text size at construction, so a later setTextSize does not change
        // the drawn digits.
        textPaint.setTextSize(getTextSize());

        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter stops input at six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        setCursorVisible(false);
        // No cursor and no long-press, so no selection handles or text menu appear over the drawn
        // cells.
        setLongClickable(false);
        setGravity(Gravity.CENTER);
        // The view background is removed so only the drawn strip shows.
        setBackground(null);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws before the listener check so the cells update even with no listener set.
                invalidate();
                if (pwdCompleteListener == null) {
                    return;
                }
                String pwd = s.toString();
                pwdCompleteListener.isPwdInput(pwd);
                // Fires on every change that leaves exactly six characters, after isPwdInput has
                // been called.
                if (pwd.length() == PWD_LENGTH) {
                    pwdCompleteListener.completePwdInput(pwd);
                }
            }
        });
    }

    /**
     * true：每位显示为圆点；false：显示数字
     */
    public void setPwd(boolean isPwd) {
        this.isPwd = isPwd;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    /**
     * 格子的背景色（控件本身保持透明）
     */
    @Override
    public void setBackgroundColor(int color) {
        // Does not call the superclass, so the view background stays null and the color is used
        // only for the cells.
        backgroundColor = color;
        invalidate();
    }

    /**
     * 格子之间分隔线的颜色
     */
    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setPwdCompleteListener(PwdCompleteListener pwdCompleteListener) {
        this.pwdCompleteListener = pwdCompleteListener;
    }

    /**
     * 清空已输入的内容
     */
    public void rest() {
        // Goes through the TextWatcher, so the listener gets isPwdInput with an empty string.
        setText("");
    }

    /**
     * 高度未指定时格子为正方形
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An exact height is kept; otherwise the height grows to make cells square, e.g. width 360
        // with no padding gives 60.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / PWD_LENGTH
                    + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), height));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is inset by half the stroke so the border is not clipped at the view
        // edges.
        float half = strokePaint.getStrokeWidth() / 2;
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        fillPaint.setColor(backgroundColor);
        canvas.drawRect(rect, fillPaint);
        canvas.drawRect(rect, strokePaint);
        float cellWidth = rect.width() / PWD_LENGTH;
        // Five lines split the strip into six equal cells.
        for (int i = 1; i < PWD_LENGTH; i++) {
            float x = rect.left + cellWidth * i;
            canvas.drawLine(x, rect.top, x, rect.bottom, linePaint);
        }
        String pwd = getText().toString();
        float centerY = rect.centerY();
        for (int i = 0; i < pwd.length(); i++) {
            float centerX = rect.left + cellWidth * i + cellWidth / 2;
            if (isPwd) {
                // Dot radius is an eighth of the smaller of cell width and height, e.g. 7.5 for 60
                // x 60 cells.
                canvas.drawCircle(centerX, centerY, Math.min(cellWidth, rect.height()) / 8, textPaint);
            } else {
                // ascent is negative, so subtracting half of descent + ascent moves the baseline
                // down and centers the digit vertically.
                canvas.drawText(pwd.substring(i, i + 1), centerX, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
    }

    /**
     * 密码输入的回调
     */
    public interface PwdCompleteListener {
        /** 输满6位 */
        void completePwdInput(String pwdStr);

        /** 输入有变化（当前已输入的内容） */
        void isPwdInput(String pwdStr);
    }
}
