/*
 * Finishes the given activity after five minutes without a call to onActivity. The constructor
 * starts the countdown, onActivity restarts it from zero, and shutdown cancels it. Posts go to a
 * main-looper Handler, so finish runs on the main thread.
 */
package com.soltelor.ljy.astmct.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面一段时间没有动静(没有扫出结果)就关闭它。创建时开始计时, onActivity 重新计时。
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Activity activity;

	private final Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public void onActivity() {
		// Removing first keeps at most one pending finish.
		handler.removeCallbacks(finishRunnable);
		handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishRunnable);
	}
}
