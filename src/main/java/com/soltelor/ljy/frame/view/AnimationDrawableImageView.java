/*
 * ImageView that plays the frame animation set as its background and can report when one pass
 * should be over. The listener overload adds up the durations of all frames, posts onDone after
 * that delay on the view's message queue, and then starts the drawable. The plain overload only
 * starts it. If the background is not an AnimationDrawable, nothing starts and the listener is
 * never called.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimationDrawableImageView extends ImageView {

    public AnimationDrawableImageView(Context context) {
        this(context, null);
    }

    public AnimationDrawableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationDrawableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 启动帧动画
     *
     * @param onAnimationListener 帧动画播放完毕监听
     */
    public void startAnimation(final OnAnimationListener onAnimationListener) {
        Drawable drawable = getBackground();
        if (drawable instanceof AnimationDrawable) {
            final AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            int num = animationDrawable.getNumberOfFrames();

            // For example, three frames of 100 ms give a 300 ms delay. The delay covers one pass
            // only, so with a looping drawable onDone fires while the frames keep running.
            long time = 0;
            for (int i = 0; i < num; i++) {
                time += animationDrawable.getDuration(i);
            }

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (onAnimationListener != null) {
                        onAnimationListener.onDone();
                    }
                }
            }, time);

            animationDrawable.start();
        }
    }

    /**
     * 启动帧动画
     */
    public void startAnimation() {
        Drawable drawable = getBackground();
        if (drawable instanceof AnimationDrawable) {
            final AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    public interface OnAnimationListener {
        void onDone();
    }

}
