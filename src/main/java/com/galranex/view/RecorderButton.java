/*
 * Press-and-hold control that records audio while it is held. A press takes audio focus, starts a
 * SpeexRecorder on its own thread and shows the volume dialog, and dragging above the button flips
 * that dialog into cancel state. Release or cancel stops the recorder, waits for its thread to
 * end, drops focus and reports to the OnRecordListener. The recorder calls back with volume
 * levels, which feed the dialog, and with elapsed seconds, which end the recording at the time
 * limit through a synthetic release.
 */
package com.galranex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import com.galranex.recorder.AudioController;
import com.galranex.recorder.R;
import com.galranex.recorder.SpeexRecorder;
import com.galranex.view.overlay.RecordTooShortDialog;
import com.galranex.view.overlay.VolumeSizeDialog;

import java.io.File;
import java.io.IOException;

public class RecorderButton extends Button implements SpeexRecorder.OnRecordVolumeListener{
	private static final String TAG = RecorderButton.class.getSimpleName();
	/**
	 * Compared against the whole seconds returned by getRecordTime, so only a duration of 0 counts
	 * as too short.
	 */
	private static final float MIN_RECORD_DUTATION = 1;		//1s 录音时间不短于1s
	/**
	 * Checked in onRecordDuration; reaching it dispatches a synthetic ACTION_UP.
	 */
	private static final long MAX_RECORD_DURATION = 60;		//60s 录音时间不长于60s

	/**
	 * Two labels from android:entries: index 0 is shown while idle, index 1 while recording.
	 */
	private CharSequence[] charSequences;
	private SpeexRecorder speexRecorder;
	private VolumeSizeDialog volumeSizeDialog;
	private OnRecordListener mOnRecordListener;

	public RecorderButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecorderButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		//获取应用的资源
		TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.speex_ui,
				defStyle, 0);

		charSequences = typeArray.getTextArray(R.styleable.speex_ui_android_entries);
		// Fails at inflation when the attribute is absent or does not have exactly two items.
		if(charSequences == null || charSequences.length != 2) {
			throw new RuntimeException("please set android:entries=@array/string-array attr or lenth must be equal to 2.");
		}

		// The dialog reads all its attributes in its constructor, so the array can be recycled
		// right after.
		volumeSizeDialog = new VolumeSizeDialog(context, typeArray);

		typeArray.recycle();

		setText(charSequences[0]);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		// Every event marks the button pressed; only release or cancel clears it.
		setPressed(true);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				try {
					boolean success = AudioController.getInstance(getContext()).requestFocus();
					// Refuses the press when focus is denied or the previous recorder's thread is
					// still running; returning false from ACTION_DOWN means the rest of this
					// gesture is not delivered here.
					if(!success || (speexRecorder != null && !speexRecorder.isExitThread())) {
						return false;
					}
					speexRecorder = new SpeexRecorder(getFilePath());
					Thread thread=new Thread(speexRecorder);
					thread.start();
					if(mOnRecordListener != null) {
						mOnRecordListener.onStartRecord();
					}

					AudioController.getInstance(getContext()).changeToSpeaker();

					speexRecorder.setOnRecordVolumeListener(this);
					speexRecorder.setRecording(true);
					volumeSizeDialog.show();
					volumeSizeDialog.switchStatus(VolumeSizeDialog.Status.CONTINUE_STATUS);

				} catch(IOException e) {
					Log.e(TAG, e.getMessage());
					// Releases the focus taken above so a failed start does not keep it.
					AudioController.getInstance(getContext()).abandonFocus();
					return false;
				}
				setText(charSequences[1]);
				break;
			case MotionEvent.ACTION_MOVE:
				// getY is relative to the button top, so this holds once the finger is at least
				// one button height above it; with a height of 100, y of -100 cancels and -99 does
				// not.
				if (event.getY() + getHeight() <= 0) {
					volumeSizeDialog.switchStatus(VolumeSizeDialog.Status.CANCEL_STATUS);
				} else {
					volumeSizeDialog.switchStatus(VolumeSizeDialog.Status.CONTINUE_STATUS);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				// An intercepted gesture is not a release: the recording stops and is discarded.
				if(speexRecorder != null) {
					volumeSizeDialog.switchStatus(VolumeSizeDialog.Status.CANCEL_STATUS);
				}
			case MotionEvent.ACTION_UP:		//录音结束
				setText(charSequences[0]);
				setPressed(false);
				if(speexRecorder != null) {
					speexRecorder.setRecording(false);
					volumeSizeDialog.dismiss();
					// Polls every 20 ms on the calling thread until the recorder thread reports
					// exit, so the duration and file name read below are final.
					while (!speexRecorder.isExitThread()) {
						try {
							Log.i(TAG, "wait record thread exit");
							Thread.sleep(20);
						} catch (InterruptedException e) {
							Log.e(TAG, "wait record thread exit." + e.getMessage());
						}
					}
					AudioController.getInstance(getContext()).abandonFocus();
					int durationTime = speexRecorder.getRecordTime();
					Log.i(TAG, "durationTime:" + durationTime);
					if(durationTime < MIN_RECORD_DUTATION) {
						final RecordTooShortDialog recordTooShortDialog = new RecordTooShortDialog(
								getContext(),
								volumeSizeDialog.getRecordDialogBackgroundRes(),
								volumeSizeDialog.getTextColor());
						recordTooShortDialog.show();
						// The too-short notice removes itself after one second; nothing is
						// reported to the listener in this case.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								recordTooShortDialog.dismiss();
							}
						}, 1000);
					} else {
						if(mOnRecordListener != null) {
							// The cancel state is whatever the last ACTION_MOVE of this press left. On cancel,
							// no file name is reported.
							if(volumeSizeDialog.getCurrentStatus() == VolumeSizeDialog.Status.CANCEL_STATUS) {
								mOnRecordListener.onUserCancel();
							} else {
								mOnRecordListener.onDone(speexRecorder.getFileName(), durationTime);
								// The reference is dropped only after a reported recording;
								// otherwise it is kept, and the next press only checks that its
								// thread has exited.
								speexRecorder = null;
							}
						}
					}
				}

				break;
			default:
				break;

		}

		return true;
	}

	private String getFilePath() {
		Context context = getContext();
		Log.i(TAG, "context:" + context);
		File dir;
		// Uses the app's external music folder when external storage is mounted or built in,
		// otherwise internal files, with a speex subfolder either way.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
				!Environment.isExternalStorageRemovable()) {
			File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
			Log.i(TAG, "externalFilesDir:" + externalFilesDir);
			dir = new File(externalFilesDir, "speex");
		} else {
			dir = new File(context.getFilesDir(), "speex");
		}

		Log.i(TAG, "dir path:" + dir.getPath());
		if(!dir.exists()) {
			// mkdir creates only the last level, and its result is just logged.
			Log.i(TAG, "mkdir:" + dir.mkdir());
		}
		// Names the file by current millis, so 12345 gives 12345_gauss.spx.
		return new File(dir, System.currentTimeMillis() + "_gauss.spx").getPath();
	}

	@Override
	public void onRecordVolume(double volume) {
		// Volume updates are dropped while the dialog is hidden.
		if(volumeSizeDialog.isShowing()) {
			volumeSizeDialog.updateVolume(volume);
		}
	}

	@Override
	public void onRecordDuration(int second) {
		Log.i(TAG, "onRecordDuration:" + second);
		if(second >= MAX_RECORD_DURATION && speexRecorder != null && speexRecorder.isRecording()) {
			// The synthetic release goes through the ACTION_UP path of onTouchEvent, so a capped
			// recording ends exactly like a lifted finger; its coordinates are not read there.
			MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(),
					MotionEvent.ACTION_UP,
					getLeft() + 5,
					getTop() + 5,
					0);
			dispatchTouchEvent(ev);
		}
	}

	public void setOnRecordListener(OnRecordListener onRecordListener) {
		mOnRecordListener = onRecordListener;
	}

	/**
	 * onStartRecord fires after the recorder thread starts; onDone and onUserCancel fire only for
	 * recordings of at least one second, chosen by the dialog status at release.
	 */
	public interface OnRecordListener {
		void onDone(String fileName, int second);
		void onStartRecord();
		void onUserCancel();
	}
}
