/*
 * Shows a menu of three marketing-activity entries that slide up and fade in, while a cancel
 * button rotates as they appear. The entries open the cash-coupon, full-cut and
 * limited-time-discount screens. Cancel and the back key rotate the button back and then close the
 * screen with no transition. The slide-in runs once, on the first window focus change, because it
 * needs the laid-out heights of the views. Each entry's path and timing is kept in a
 * PopViewAnimation that is built once and replayed.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.manager.WindowManager;
import com.soltelor.ljy.frame.util.MathUtil;

import java.util.ArrayList;

/**
 * 创建营销活动
 */
@LAYOUT(R.layout.activity_create_market_activity)
public class CreateMarketActivityActivity extends BaseActivity {

    /**
     * All four fields set isBindListener, and onClick below handles exactly these four ids.
     */
    @ID(value = R.id.market_cancle_rl, isBindListener = true)
    private RelativeLayout cancleRl;
    @ID(value = R.id.market_coupons_ly, isBindListener = true)
    private LinearLayout couponsLy;
    @ID(value = R.id.market_discount_activity_ly, isBindListener = true)
    private LinearLayout discountActivityLy;
    @ID(value = R.id.market_limitime_discount_ly, isBindListener = true)
    private LinearLayout limitimeDiscountLy;


    /**
     * Set on the first focus change so that the pop-in and the rotation run only once per activity
     * instance.
     */
    private boolean isNotFirst;

    private ArrayList<PopViewAnimation> popViewAnimations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the coupon block the full window width and its own content height inside the
        // RelativeLayout. This relies on the @ID fields already being bound when super.onCreate
        // returns.
        couponsLy.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.getWindowWidth(this), RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on the first focus change whether focus was gained or lost. By then layout has
        // happened, so getHeight() on the cancel button and the entries returns real sizes rather
        // than 0.
        if (!isNotFirst) {
            isNotFirst = true;
            popMarketActivity();
            rotateCancle();
        }
    }

    /**
     * 弹出营销活动选择
     */
    private void popMarketActivity() {
        // The animations are computed on the first call only and reused afterwards, so the sizes
        // measured then are kept.
        if (this.popViewAnimations == null) {
            this.popViewAnimations = new ArrayList<PopViewAnimation>();
            ArrayList<View> views = new ArrayList<View>();
            views.add(couponsLy);
            views.add(discountActivityLy);
            views.add(limitimeDiscountLy);
            for (int i = 0; i < views.size(); i++) {
                // Entries sit in three equal columns: with a 1080 px wide window each column is
                // 360 px, so entries 0, 1 and 2 move at x = 0, 360 and 720.
                int linelayout8left = WindowManager.getWindowWidth(this) / 3;
                PopViewAnimation view = new PopViewAnimation();
                view.setStartX(i * linelayout8left);
                view.setStartY(WindowManager.getWindowHeight(this));
                view.setEndX(i * linelayout8left);
                // The end offset lifts each entry by 70 dp plus the cancel button's height plus
                // its own height, measured up from the window height. The start offset is the full
                // window height. Both are translation offsets added to the view's laid-out
                // position, not absolute coordinates.
                view.setEndY(WindowManager.getWindowHeight(this) - MathUtil.diptopx(this, 70) - cancleRl.getHeight() - views.get(i).getHeight());
                // Durations grow by 50 ms per entry (300, 350 and 400 ms), so later entries arrive
                // slightly after earlier ones.
                view.setDuring(300 + 50 * i);
                view.setView(views.get(i));
                this.popViewAnimations.add(view);
            }
        }
        for (int i = 0; i < this.popViewAnimations.size(); i++) {
            this.popViewAnimations.get(i).startAnimation();
        }
    }

    /**
     * 旋转取消按钮
     */
    private void rotateCancle() {
        // Turns the cancel button from 22 to 45 degrees about its centre in 250 ms; fill-after
        // keeps it at 45 once the rotation finishes.
        RotateAnimation rotateAnimation = new RotateAnimation(22, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(250);
        rotateAnimation.setFillAfter(true);
        cancleRl.startAnimation(rotateAnimation);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.market_cancle_rl:
                close();
                break;
            case R.id.market_coupons_ly:    //创建代金券
                addCoupons();
                break;
            case R.id.market_discount_activity_ly:  //创建满减活动
                addDiscountActivity();
                break;
            case R.id.market_limitime_discount_ly:  //创建限时折扣
                addLimitDiscount();
                break;
        }
    }

    /**
     * 添加优惠券
     */
    private void addCoupons() {
        startActivity(new Intent(this, AddCashCouponActivity.class));
    }

    /**
     * 添加满减活动
     */
    private void addDiscountActivity() {
        startActivity(new Intent(this, AddFullCutActivity.class));
    }

    /**
     * 添加限时折扣
     */
    private void addLimitDiscount() {
        startActivity(new Intent(this, AddLimitimeDiscountActivity.class));
    }

    /**
     * 关闭
     */
    private void close() {
        // Reverses rotateCancle, from 45 back to 22 degrees, and the screen closes only when this
        // rotation ends.
        RotateAnimation rotateAnimation = new RotateAnimation(45, 22, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(250);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finishBase();       //结束activity
                // Passing 0 for both animations suppresses the default activity exit transition.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotateAnimation.setFillAfter(true);
        cancleRl.startAnimation(rotateAnimation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through close() so the button animates before the screen
        // finishes; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 弹出动画
     */
    public class PopViewAnimation {
        private int startX;
        private int startY;
        private int endX;
        private int endY;
        private long during;
        private View view;

        public PopViewAnimation() {
        }

        /**
         * 开始动画
         */
        public void startAnimation() {
            // The translationX, translationY and alpha animators run together over the same
            // duration. They move the view from its start offset to its end offset while fading it
            // from transparent to opaque.
            ObjectAnimator animatorx = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
            ObjectAnimator animatory = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
            AnimatorSet set = new AnimatorSet();
            set.play(animatorx).with(animatory).with(animatorAlpha);
            set.setDuration(during);
            set.start();
        }

        public int getStartX() {
            return startX;
        }

        public void setStartX(int startX) {
            this.startX = startX;
        }

        public int getStartY() {
            return startY;
        }

        public void setStartY(int startY) {
            this.startY = startY;
        }

        public int getEndX() {
            return endX;
        }

        public void setEndX(int endX) {
            this.endX = endX;
        }

        public int getEndY() {
            return endY;
        }

        public void setEndY(int endY) {
            this.endY = endY;
        }

        public long getDuring() {
            return during;
        }

        public void setDuring(long during) {
            this.during = during;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }
    }
}
