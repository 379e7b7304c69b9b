/*
 * Recording overlay that shows either a volume meter or a cancel prompt. Its constructor reads the
 * required drawable and text attributes from the caller's TypedArray and throws at once if one is
 * absent. Its views exist only after onCreate, so show must come before switchStatus or
 * updateVolume. currentStatus holds the last switchStatus value: updateVolume changes the icon
 * only in continue state, and RecorderButton reads it on release to choose between done and
 * cancel.
 */
package com.galranex.view.overlay;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galranex.recorder.R;

public class VolumeSizeDialog extends Dialog {
	private static final String TAG = VolumeSizeDialog.class.getSimpleName();

	private ImageView icon;
	private TextView recording_tv;
	/**
	 * Starts at 0, the continue value, until switchStatus is called.
	 */
	private int currentStatus;
	private final int recordDialogBackgroundRes;
	private final int volumeSizeIconRes;
	private final int volumeCancelIconRes;
	/**
	 * Index 0 is the recording prompt and index 1 the cancel prompt; exactly two are required.
	 */
	private final CharSequence[] recording_dialog_texts;
	private final int textColor;

	/**
	 * Plain int constants rather than an enum; switchStatus treats any value other than 0 as
	 * cancel.
	 */
	public static class Status {
		public static final int CONTINUE_STATUS = 0;
		public static final int CANCEL_STATUS = 1;
	}

	public VolumeSizeDialog(Context context, TypedArray typeArray) {
		super(context, R.style.speex_dialog_style);

		// -1 marks a missing attribute, since getResourceId returns the default when none is set.
		recordDialogBackgroundRes = typeArray.getResourceId(R.styleable.speex_ui_recording_dialog_background, -1);
		if(recordDialogBackgroundRes == -1) {
			throw new RuntimeException("please set recording_dialog_background attr.");
		}

		volumeSizeIconRes = typeArray.getResourceId(R.styleable.speex_ui_recording_dialog_volume_size_icon, -1);
		if(volumeSizeIconRes == -1) {
			throw new RuntimeException("please set recording_dialog_volume_size_icon attr.");
		}

		volumeCancelIconRes = typeArray.getResourceId(R.styleable.speex_ui_recording_dialog_volume_cancel_icon, -1);
		if(volumeCancelIconRes == -1) {
			throw new RuntimeException("please set recording_dialog_volume_cancel_icon attr.");
		}

		recording_dialog_texts = typeArray.getTextArray(R.styleable.speex_ui_recording_dialog_texts);
		if(recording_dialog_texts == null || recording_dialog_texts.length != 2) {
			throw new RuntimeException("please set recording_dialog_texts attr or lenth must be equal to 2.");
		}

		// Falls back to black when the attribute is not set.
		textColor = typeArray.getColor(R.styleable.speex_ui_recording_dialog_tv_color, Color.BLACK);
	}

	public int getRecordDialogBackgroundRes() {
		return recordDialogBackgroundRes;
	}

	public int getTextColor() {
		return textColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate....");

		View contentView = getLayoutInflater().inflate(R.layout.recording_layout, null);
		setContentView(contentView);
		recording_tv = (TextView) findViewById(R.id.recording_tv);
		recording_tv.setTextColor(textColor);
		View rootView = findViewById(R.id.rootView);
		icon = (ImageView) findViewById(R.id.icon);
		rootView.setBackgroundResource(recordDialogBackgroundRes);

		// A newly built layout starts in continue state.
		switchStatus(Status.CONTINUE_STATUS);
	}

	public void updateVolume(double volume) {
		if(currentStatus == Status.CONTINUE_STATUS) {
			final int level;
			// Maps volume in steps of 10 to image levels 0–5. For example, 55 gives level 2.
			// Values below 40 give level 0, and values of 80 or above give level 5.
			if (volume < 40) {
				level = 0;
			} else if (volume < 50) {
				level = 1;
			} else if (volume < 60) {
				level = 2;
			} else if (volume < 70) {
				level = 3;
			} else if (volume < 80) {
				level = 4;
			} else if (volume < 90) {
				level = 5;
			} else {
				level = 5;
			}
			// Passes the level to the current icon drawable, which chooses its image from it.
			icon.setImageLevel(level);
		}
	}

	public void switchStatus(int status) {
		final int icSrc;
		if(status == Status.CONTINUE_STATUS) {
			icSrc = volumeSizeIconRes;
		} else {
			icSrc = volumeCancelIconRes;
		}
		CharSequence text;
		if(status == Status.CONTINUE_STATUS) {
			text = recording_dialog_texts[0];
		} else {
			text = recording_dialog_texts[1];
		}
		// Text and icon are replaced together, so the prompt and the icon match the stored status.
		recording_tv.setText(text);
		icon.setImageResource(icSrc);
		currentStatus = status;
	}

	public int getCurrentStatus() {
		return currentStatus;
	}
}
