/*
 * Builds an alert dialog in code, with no layout file: a bold centred title, a content text, and a
 * row of two buttons. Both buttons start hidden and appear only once their setter is called, so a
 * dialog can show zero, one or two buttons. The content view is fixed at 290dp wide.
 */
package com.soltelor.ljy.astmct.bean.client;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题 + 内容 + 确定/取消按钮的提示框 (版本更新等). 按钮在设置后才显示
 */
public class StyleAlertDialog extends Dialog {

    private TextView titleTxt;
    private TextView contentTxt;
    private Button positiveBtn;
    private Button negativeBtn;

    public StyleAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        // dp() multiplies by the screen density and adds 0.5 before truncating, which rounds to
        // the nearest pixel; at density 1.33, 16dp gives 21.28+0.5, which becomes 21.
        int padding = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, dp(8));

        titleTxt = new TextView(context);
        titleTxt.setTextSize(17);
        titleTxt.setTextColor(Color.BLACK);
        titleTxt.setTypeface(Typeface.DEFAULT_BOLD);
        titleTxt.setGravity(Gravity.CENTER);
        root.addView(titleTxt);

        contentTxt = new TextView(context);
        contentTxt.setTextSize(15);
        contentTxt.setTextColor(Color.DKGRAY);
        contentTxt.setPadding(0, padding, 0, padding);
        root.addView(contentTxt);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeBtn = new Button(context);
        negativeBtn.setVisibility(View.GONE);
        // Width 0 with weight 1 makes the visible buttons share the row equally; a GONE button
        // takes no space, so a single visible button fills the row. Negative sits on the left,
        // positive on the right.
        buttons.addView(negativeBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        positiveBtn = new Button(context);
        positiveBtn.setVisibility(View.GONE);
        buttons.addView(positiveBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        // At density 1.33, dp(290) gives 385.7+0.5, which becomes 386 pixels wide; the height
        // wraps the content.
        setContentView(root, new LinearLayout.LayoutParams(dp(290), LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setTitleMsg(String title) {
        titleTxt.setText(title);
    }

    public void setContent(String content) {
        contentTxt.setText(content);
    }

    /**
     * Calling the setter again replaces the text and listener. A click does not close the dialog
     * by itself, so the listener must call dismiss if needed.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveBtn.setText(text);
        positiveBtn.setOnClickListener(listener);
        positiveBtn.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeBtn.setText(text);
        negativeBtn.setOnClickListener(listener);
        negativeBtn.setVisibility(View.VISIBLE);
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
