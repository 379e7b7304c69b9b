/*
 * Full-screen translucent Dialog that places a caller's view in a LinearLayout container, slides
 * it in from one edge (or shows it centred), and slides it back out before the dialog really
 * closes. The public constructors size the window, apply defaults, store the view and build the
 * container, in that order. showDialog resolves the view's layout params with filter and plays a
 * TranslateAnimation. When the slide ends, it moves the view to layoutRect and installs
 * outside-tap closing and the caller's callbacks. closeDialog plays the reverse slide and
 * dismisses when it ends; dismiss() is routed through it.
 */
package com.soltelor.ljy.frame.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.soltelor.ljy.frame.util.MathUtil;

/**
 * 自定义对话框视图 Dialog+ 动画效果
 */
public class AnimationDialog extends Dialog {

    /**
     * 子布局视图
     */
    private View animationView;

    /**
     * <h1>动画拉动向</h1>
     */
    private PullStyle pullStyle;

    /**
     * <h1>动画时间</h1>
     */
    private long duration;

    /**
     * <h1>是否返回键盘取消</h1>
     */
    private boolean isBackKeyClose;

    /**
     * <h1>外部点击事件取消</h1>
     */
    private boolean isOutSideCancle;

    /**
     * <h1>动画结束回调监听</h1>
     */
    private AnimationListener animationListener;

    /**
     * <h1>进入动画结束或从中间显示时的事件设置监听</h1>
     */
    private EventSetListener eventSetListener;

    /**
     * <h1>save实例数据Key & 对话框动画矩形图</h1>
     */
    final String LX = "lx", LY = "ly", LW = "lw", LH = "lh";

    /**
     * <h1>动画矩形图</h1>
     */
    private Rect layoutRect;

    /**
     * <h1>Dialog背景</h1>
     */
    private int backGround;

    /**
     * <h1>布局容器</h1>
     */
    private LinearLayout linearLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_NOTHING keeps the window from resizing when the soft keyboard opens, so the sizes
        // that slide positions are computed from stay valid. The saved rectangle is then reapplied
        // to the view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        restoreInstanceState(savedInstanceState);
    }

    /**
     * The private constructors only apply defaults and build no container; just the two public
     * constructors add the view to a container.
     */
    @SuppressWarnings("unused")
    private AnimationDialog(Context context) {
        super(context);
        initDefault();
    }

    @SuppressWarnings("unused")
    private AnimationDialog(Context context, int theme) {
        super(context, theme);
        initDefault();
    }

    public AnimationDialog(Context context, View view) {
        // Sized to the full window width and to the window height minus the status bar, and
        // shifted down by the status bar height so it sits below the status bar.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.x = 0;
        attributes.y = MathUtil.getStatusBarHeight(context);
        attributes.width = com.soltelor.ljy.frame.manager.WindowManager.getWindowWidth(context);
        attributes.height = com.soltelor.ljy.frame.manager.WindowManager.getWindowHeight(context) - MathUtil.getStatusBarHeight(context);
        getWindow().setAttributes(attributes);
        // initDefault must run before addContainer, because addContainer paints the container with
        // the backGround colour that initDefault sets.
        initDefault();
        setAnimationView(view);
        addContainer();
    }

    public AnimationDialog(Context context, View view, int lx, int ly, int lw, int lh) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.x = lx;
        attributes.y = ly;
        attributes.width = lw;
        attributes.height = lh;
        attributes.alpha = 0.9f;
        getWindow().setAttributes(attributes);
        initDefault();
        setAnimationView(view);
        addContainer();
    }

    @SuppressWarnings("unused")
    private AnimationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDefault();
    }

    @Override
    public Bundle onSaveInstanceState() {
        // When a slide position exists, it replaces the default dialog state. The LW and LH keys
        // carry the rectangle's right and bottom edges, not a width and height, and
        // restoreInstanceState passes them back to Rect in the same order.
        Bundle mBundle = null;
        if (layoutRect != null) {
            mBundle = new Bundle();
            mBundle.putInt(LX, layoutRect.left);
            mBundle.putInt(LY, layoutRect.top);
            mBundle.putInt(LW, layoutRect.right);
            mBundle.putInt(LH, layoutRect.bottom);

        } else {
            mBundle = super.onSaveInstanceState();
        }
        return mBundle;
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        // Keys absent from the bundle read as 0. Any failure here, such as no animation view being
        // set, is logged at verbose level and ignored.
        try {
            if (savedInstanceState != null) {
                int x = savedInstanceState.getInt(LX);
                int y = savedInstanceState.getInt(LY);
                int w = savedInstanceState.getInt(LW);
                int h = savedInstanceState.getInt(LH);
                layoutRect = new Rect(x, y, w, h);
                getAnimationView().layout(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
            }
        } catch (Exception e) {
            Log.v("restore-exception", e.toString());
        }
    }

    public LinearLayout getContainer() {
        // Created on first use, so setPullStyle and the show and close code can reach the
        // container whether or not addContainer has run.
        if (linearLayout == null) {
            linearLayout = new LinearLayout(getContext());
        }
        return linearLayout;
    }

    private void addContainer() {
        // The container takes the window's width and height, so the offsets showDialog derives
        // from its layout params match the window. Existing children are removed first, so the
        // container holds only the animation view.
        getContainer().setLayoutParams(new LinearLayout.LayoutParams(getWindow().getAttributes().width, getWindow().getAttributes().height));
        addContentView(getContainer(), getContainer().getLayoutParams());
        getContainer().setBackgroundColor(backGround);
        if (getAnimationView() != null) {
            getContainer().removeAllViews();
            getContainer().addView(getAnimationView());
        }
    }

    private void initDefault() {
        // Defaults: slide in from the bottom, close on an outside tap, 500 ms slides and a
        // translucent black background with alpha 0xa2. isBackKeyClose is not set here, so it
        // stays false.
        setPullStyle(PullStyle.PULL_STYLE_FROM_BOTTOM);
        isOutSideCancle = true;
        setDuration(500);
        backGround = 0xa2000000;
    }


    private int filter(int value, boolean isY) {
        // Turns a layout-param size into pixels. Non-negative values pass through unchanged. In
        // Android layout params, -1 is MATCH_PARENT and -2 is WRAP_CONTENT. So -1 becomes the
        // window's height or width, and -2 or lower becomes the size MathUtil.getMeasureSize
        // reports for the view (index 1 for height, index 0 for width). For example, a height of
        // 400 stays 400, while MATCH_PARENT in a window 1800 high gives 1800.
        int result = value;
        if (value < 0) {
            if (isY) {
                if (value <= -2) {
                    result = MathUtil.getMeasureSize(getAnimationView())[1];
                } else {
                    result = getWindow().getAttributes().height;
                }
            } else {
                if (value <= -2) {
                    result = MathUtil.getMeasureSize(getAnimationView())[0];
                } else {
                    result = getWindow().getAttributes().width;
                }

            }
        }
        return result;
    }

    /**
     * <h1>显示对话框</h1>
     */
    public void showDialog() {
        // show() runs first so the window exists before the animation starts. Each sliding case
        // builds a TranslateAnimation in container coordinates, plus the rectangle the view should
        // occupy when the slide ends. For a bottom slide with a container 1800 high and a view 600
        // high, the view moves from offset 1800 to 1200 and layoutRect becomes (0, 1200, width,
        // 1800). Any exception is logged at info level and swallowed.
        try {
            show();
            TranslateAnimation animation = null;
            switch (pullStyle) {
                case PULL_STYLE_FROM_BOTTOM:
                    animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, getContainer().getLayoutParams().height, Animation.ABSOLUTE, getContainer().getLayoutParams().height - filter(getAnimationView().getLayoutParams().height, true));
                    layoutRect = new Rect(0, getContainer().getLayoutParams().height - filter(getAnimationView().getLayoutParams().height, true), filter(getAnimationView().getLayoutParams().width, false), getContainer().getLayoutParams().height);
                    break;
                case PULL_STYLE_FROM_TOP:
                    // The top and left slides start one view height or width beyond the edge and
                    // end at offset 0, so the view finishes at the container's top-left corner.
                    animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -filter(getAnimationView().getLayoutParams().height, true), Animation.ABSOLUTE, 0);
                    layoutRect = new Rect(0, 0, filter(getAnimationView().getLayoutParams().width, false), filter(getAnimationView().getLayoutParams().height, true));
                    break;
                case PULL_STYLE_FROM_LEFT:
                    animation = new TranslateAnimation(Animation.ABSOLUTE, -filter(getAnimationView().getLayoutParams().width, false), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                    layoutRect = new Rect(0, 0, filter(getAnimationView().getLayoutParams().width, false), filter(getAnimationView().getLayoutParams().height, true));
                    break;
                case PULL_STYLE_FROM_RIGHT:
                    // Starts at the container's right edge and stops one view width in from it;
                    // layoutRect spans from there to the right edge.
                    animation = new TranslateAnimation(Animation.ABSOLUTE, getContainer().getLayoutParams().width, Animation.ABSOLUTE, getContainer().getLayoutParams().width - filter(getAnimationView().getLayoutParams().width, false), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                    layoutRect = new Rect(getContainer().getLayoutParams().width - filter(getAnimationView().getLayoutParams().width, false), 0, getContainer().getLayoutParams().width, filter(getAnimationView().getLayoutParams().height, true));
                    break;
                case PULL_STYLE_FROM_CENTER:
                    // A centred view has no entry animation, so the outside-tap listener and
                    // setEvent are installed at once, and intoAnimation is not called.
                    if (isOutSideCancle) {
                        getContainer().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeDialog();
                            }
                        });
                    }
                    if (getEventSetListener() != null) {
                        getEventSetListener().setEvent(getAnimationView());
                    }
                    break;
            }
            // Only the four sliding styles create an animation; for the centred style, animation
            // stays null and this block is skipped.
            if (pullStyle == PullStyle.PULL_STYLE_FROM_TOP || pullStyle == PullStyle.PULL_STYLE_FROM_BOTTOM || pullStyle == PullStyle.PULL_STYLE_FROM_LEFT || pullStyle == PullStyle.PULL_STYLE_FROM_RIGHT) {
                animation.setDuration(getDuration());
                // Fill-after holds the view at its end offset until onAnimationEnd clears the
                // animation and lays the view out at layoutRect. The view's real position then
                // matches where it is drawn, which also decides where it receives touches.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getAnimationView().clearAnimation();
                        getAnimationView().layout(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
                        if (getAnimationListener() != null) {
                            getAnimationListener().intoAnimation(getAnimationView());
                        }
                        // The outside-tap listener is set only after the slide ends, so a tap
                        // during the entry does not start closing. When outside taps are off, any
                        // earlier listener is cleared.
                        if (isOutSideCancle) {
                            getContainer().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    closeDialog();
                                }
                            });
                        } else {
                            getContainer().setOnClickListener(null);
                        }
                        if (getEventSetListener() != null) {
                            getEventSetListener().setEvent(getAnimationView());
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                getAnimationView().startAnimation(animation);
            }
        } catch (Exception e) {
            Log.i(getClass().getSimpleName(), e.toString());
        }
    }

    @Override
    public void show() {

        try {
            // Failures from Dialog.show are logged and swallowed instead of reaching the caller.
            super.show();
        } catch (Exception e) {
            Log.i(getClass().getSimpleName(), e.toString());
        }
    }

    /**
     * <h1>关闭对话框</h1>
     */
    public void closeDialog() {
        // Each exit animation starts at offset 0, the view's laid-out position, and moves the view
        // past its edge. A bottom slide moves it down by the view height, a top slide moves it up
        // by that height, and a left slide moves it left by the view width.
        TranslateAnimation animation = null;
        try {
            switch (pullStyle) {
                case PULL_STYLE_FROM_BOTTOM:
                    animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, filter(getAnimationView().getLayoutParams().height, true));
                    break;
                case PULL_STYLE_FROM_TOP:
                    animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -filter(getAnimationView().getLayoutParams().height, true));
                    break;
                case PULL_STYLE_FROM_LEFT:
                    animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -filter(getAnimationView().getLayoutParams().width, false), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                    break;
                case PULL_STYLE_FROM_RIGHT:
                    // Reverses the entry slide, moving the view from its laid-out position right
                    // by its own width.
                    animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, filter(getAnimationView().getLayoutParams().width, false), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                    break;
            }
            if (pullStyle == PullStyle.PULL_STYLE_FROM_TOP || pullStyle == PullStyle.PULL_STYLE_FROM_BOTTOM || pullStyle == PullStyle.PULL_STYLE_FROM_LEFT || pullStyle == PullStyle.PULL_STYLE_FROM_RIGHT) {
                animation.setDuration(getDuration());
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getAnimationView().clearAnimation();
                        // Calls Dialog's own dismiss. This class's dismiss() leads back to
                        // closeDialog, which would start the exit animation again instead of
                        // closing.
                        AnimationDialog.super.dismiss();
                        if (getAnimationListener() != null) {
                            getAnimationListener().outAnimation(getAnimationView());
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                getAnimationView().startAnimation(animation);
            } else {
                // The centred style closes at once, with no exit animation and no outAnimation
                // callback.
                super.dismiss();
            }
        } catch (Exception e) {
            Log.i(getClass().getSimpleName(), e.toString());
        }
    }

    @Override
    public void dismiss() {
        try {
            // Every dismiss request, including the one Dialog.cancel makes, goes through the exit
            // animation.
            closeDialog();
        } catch (Exception e) {
            Log.i(getClass().getSimpleName(), e.toString());
        }
    }

    public View getAnimationView() {
        return animationView;
    }

    public void setAnimationView(View animationView) {
        this.animationView = animationView;
    }

    public PullStyle getPullStyle() {
        return pullStyle;
    }

    public void setPullStyle(PullStyle pullStyle) {
        // Sets the window gravity for the chosen edge. The bottom style leaves the gravity
        // unchanged, and the centre style also centres the container's children. A null style
        // makes the switch throw NullPointerException.
        this.pullStyle = pullStyle;
        switch (pullStyle) {
            case PULL_STYLE_FROM_BOTTOM:
                break;
            case PULL_STYLE_FROM_TOP:
                getWindow().setGravity(Gravity.TOP);
                break;
            case PULL_STYLE_FROM_LEFT:
                getWindow().setGravity(Gravity.LEFT);
                break;
            case PULL_STYLE_FROM_RIGHT:
                getWindow().setGravity(Gravity.RIGHT);
                break;
            case PULL_STYLE_FROM_CENTER:
                getWindow().setGravity(Gravity.CENTER);
                getContainer().setGravity(Gravity.CENTER);
                break;
        }
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isBackKeyClose() {
        return isBackKeyClose;
    }

    public void setBackKeyClose(boolean backKeyClose) {
        isBackKeyClose = backKeyClose;
    }

    public boolean isOutSideCancle() {
        return isOutSideCancle;
    }

    public void setOutSideCancle(boolean outSideCancle) {
        // Read when showDialog runs and again when the entry slide ends, so set it before calling
        // showDialog.
        isOutSideCancle = outSideCancle;
    }

    public EventSetListener getEventSetListener() {
        return eventSetListener;
    }

    /**
     * setEvent receives the animation view after the entry slide ends, or right away for the
     * centred style.
     */
    public void setEventSetListener(EventSetListener eventSetListener) {
        this.eventSetListener = eventSetListener;
    }

    public AnimationListener getAnimationListener() {
        return animationListener;
    }

    /**
     * intoAnimation is called after the entry slide ends, and outAnimation after the exit slide
     * has dismissed the dialog. Neither is called for the centred style.
     */
    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isBackKeyClose) {
                closeDialog();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 动画拉升风格
     */
    public enum PullStyle {

        /**
         * {@link Animation} 从下往上拉动
         */
        PULL_STYLE_FROM_BOTTOM,
        /**
         * {@link Animation} 从上往下拉动
         */
        PULL_STYLE_FROM_TOP,
        /**
         * {@link Animation} 从左往右拉动
         */
        PULL_STYLE_FROM_LEFT,
        /**
         * {@link Animation} 从右往左拉动
         */
        PULL_STYLE_FROM_RIGHT,
        /**
         * {@link Animation} 视图出现在中间
         */
        PULL_STYLE_FROM_CENTER;
    }

    /**
     * 对话框动画监听器
     */
    public interface AnimationListener {
        /**
         * 对话框进入动画
         *
         * @param view 子布局视图
         * @param obj  备用参数拓展
         */
        void intoAnimation(View view, Object... obj);

        /**
         * 对话框退出动画
         *
         * @param view 子布局视图
         * @param obj  备用参数拓展
         */
        void outAnimation(View view, Object... obj);
    }

    /**
     * 进入动画结束后，或以 PULL_STYLE_FROM_CENTER 显示时，可在此为子布局视图设置事件
     */
    public interface EventSetListener {
        /**
         * 为子布局视图设置事件
         *
         * @param view 子布局视图
         * @param obj  备用参数拓展
         */
        void setEvent(View view, Object... obj);
    }

}
