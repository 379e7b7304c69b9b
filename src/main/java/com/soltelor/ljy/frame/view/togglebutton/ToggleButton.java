/*
 * Draws a pill-shaped switch from one position value between 0 for off and 1 for on: the track
 * color blends toward the on color, a white inner pill shrinks, and the round knob slides right. A
 * click flips toggleOn, animates position for 200 ms and notifies the listener, while setToggleOn
 * and setToggleOff jump at once without notifying. Any running animation is cancelled before a new
 * animation or jump, so only one animator writes position at a time.
 */
package com.soltelor.ljy.frame.view.togglebutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.soltelor.ljy.frame.util.MathUtil;

/**
 * 开关按钮：点击切换开/关并回调 OnToggleChanged；setToggleOn/Off 只改显示，不回调
 */
public class ToggleButton extends View {

    /**
     * Colors are ARGB with full alpha.
     */
    private static final int ON_COLOR = 0xff4ebb7f;
    private static final int OFF_BORDER_COLOR = 0xffdadbda;
    private static final int OFF_COLOR = 0xffffffff;
    private static final int SPOT_COLOR = 0xffffffff;
    private static final long ANIMATION_MS = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Default size and border width in pixels, converted from dp.
     */
    private final int defaultWidth;
    private final int defaultHeight;
    private final int borderWidth;

    private boolean toggleOn;
    /** 0 = 关，1 = 开；动画过程中在两者之间 */
    private float position;
    private ValueAnimator animator;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultWidth = MathUtil.diptopx(context, 50);
        defaultHeight = MathUtil.diptopx(context, 30);
        borderWidth = MathUtil.diptopx(context, 2);
        // Clickable so a tap reaches performClick.
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // Toggles before super.performClick, so an OnClickListener already sees the new state.
        toggle();
        return super.performClick();
    }

    /**
     * 切换开关并回调
     */
    private void toggle() {
        toggleOn = !toggleOn;
        animateTo(toggleOn ? 1f : 0f);
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    public void setToggleOn() {
        toggleOn = true;
        jumpTo(1f);
    }

    public void setToggleOff() {
        toggleOn = false;
        jumpTo(0f);
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    private void jumpTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        position = target;
        invalidate();
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current position, so reversing mid-animation, e.g. at 0.4, runs smoothly
        // back to 0.
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses 50 x 30 dp unless the parent's spec requires another size.
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec), resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        // 底色：关时白底灰边，开时由灰边逐渐填满开的颜色
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(OFF_BORDER_COLOR, ON_COLOR, position));
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The inner pill's half-height shrinks linearly with position: height 30 px, border 2 and
        // position 0.5 give 6.5, and at position 1 it is 0 and is not drawn.
        float inner = (1 - position) * (height / 2 - borderWidth);
        if (inner > 0) {
            paint.setColor(OFF_COLOR);
            rect.set(radius - inner, height / 2 - inner, width - radius + inner, height / 2 + inner);
            canvas.drawRoundRect(rect, inner, inner, paint);
        }
        // 圆点
        float spotRadius = radius - borderWidth;
        // The knob center moves from radius to width - radius; with width 100 and height 60 it is
        // at 50 when position is 0.5.
        float spotX = radius + (width - 2 * radius) * position;
        paint.setColor(OFF_BORDER_COLOR);
        // A slightly larger circle in the border color is drawn first, so the white knob gets a
        // thin outline.
        canvas.drawCircle(spotX, radius, spotRadius + borderWidth / 2f, paint);
        paint.setColor(SPOT_COLOR);
        canvas.drawCircle(spotX, radius, spotRadius, paint);
    }

    private static int blend(int from, int to, float ratio) {
        // Each channel is shifted down, masked to 0..255 and interpolated linearly, so ratio 0
        // gives from and ratio 1 gives to.
        int a = (int) (((from >>> 24) & 0xff) + (((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * ratio);
        int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * ratio);
        int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * ratio);
        int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * 用户切换开关时的回调
     */
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
