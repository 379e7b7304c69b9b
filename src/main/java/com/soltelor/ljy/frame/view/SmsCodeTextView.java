/*
 * Counts down sixty seconds after startLoop: it disables itself, shows the remaining seconds and
 * ticks once a second on a main-looper Handler until zero, then restores the text saved at start
 * and enables itself again. The tick is removed when the view detaches and posted again on
 * reattach, so the count pauses while detached. SmsCodeImp is told when the countdown starts and
 * ends.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 发送验证码按钮：startLoop() 后倒计时60秒，期间不可点击并显示剩余秒数，结束后恢复原来的文字
 */
public class SmsCodeTextView extends TextView {

    /** 倒计时秒数 */
    private static final int LOOP_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SmsCodeImp smsCodeImp;
    private CharSequence normalText;
    private int seconds;
    private boolean isSendSmsCode;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Starting at 60, the first tick shows 59 one second later, and the tick that reaches
            // 0 stops the countdown.
            seconds--;
            if (seconds > 0) {
                setText(seconds + "s后重新获取");
                // Re-posts itself each second until the count runs out.
                handler.postDelayed(this, 1000);
            } else {
                stopLoop();
            }
        }
    };

    public SmsCodeTextView(Context context) {
        super(context);
    }

    public SmsCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmsCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSmsCodeImp(SmsCodeImp smsCodeImp) {
        this.smsCodeImp = smsCodeImp;
    }

    /**
     * 是否正在倒计时（验证码已发送、还不能重发）
     */
    public boolean isSendSmsCode() {
        return isSendSmsCode;
    }

    /**
     * 开始倒计时；正在倒计时时不重复开始
     */
    public void startLoop() {
        if (isSendSmsCode) {
            return;
        }
        isSendSmsCode = true;
        // Saved so stopLoop can restore the text shown before the countdown.
        normalText = getText();
        seconds = LOOP_SECONDS;
        setEnabled(false);
        setText(seconds + "s后重新获取");
        if (smsCodeImp != null) {
            smsCodeImp.smsCodeStart();
        }
        // The text already shows 60, so the first decrement comes a second later.
        handler.postDelayed(tick, 1000);
    }

    private void stopLoop() {
        handler.removeCallbacks(tick);
        isSendSmsCode = false;
        setText(normalText);
        setEnabled(true);
        if (smsCodeImp != null) {
            smsCodeImp.smsCodeEnd();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isSendSmsCode) {
            handler.removeCallbacks(tick);
            // Removed first so a reattach never leaves two ticks posted.
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }

    /**
     * 倒计时开始与结束的回调
     */
    public interface SmsCodeImp {
        void smsCodeStart();

        void smsCodeEnd();
    }
}
