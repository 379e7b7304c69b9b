/*
 * Brief notice shown after a recording under one second, reusing the volume dialog's background
 * resource and text color so both overlays match.
 */
package com.galranex.view.overlay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galranex.recorder.R;

public class RecordTooShortDialog extends Dialog {
	private final int backgroundRes;
	private final int textColor;

	public RecordTooShortDialog(Context context, int backgroundRes, int textColor) {
		super(context, R.style.speex_dialog_style);
		this.backgroundRes = backgroundRes;
		this.textColor = textColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The message text is fixed here; color and background come from the constructor
		// arguments.
		View contentView = getLayoutInflater().inflate(R.layout.the_recording_too_short_layout, null);
		TextView textView = (TextView) contentView.findViewById(R.id.tv);
		textView.setText("录音时间太短!");
		textView.setTextColor(textColor);
		textView.setBackgroundResource(backgroundRes);
		setContentView(contentView);
	}
}
