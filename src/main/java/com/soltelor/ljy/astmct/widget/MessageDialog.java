/*
 * A message dialog with an optional title, the content text, an OK button and an optional cancel
 * button. Each constructor stores texts and listeners, and onCreate inflates the layout and
 * applies them through findViews. The default click handler dismisses the dialog and then forwards
 * the click to the matching listener. The isDismiss flag decides whether the back key may close
 * the dialog. The one-button constructor uses the R.style.dialog theme and the two-button one uses
 * R.style.DialogStyle.
 */
package com.soltelor.ljy.astmct.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;

/**
 * 对话框
 */
public class MessageDialog extends Dialog {
    private String title;
    private String content;
    private String okButtonLabel;
    private String cancelButtonLabel;
    /**
     * Either listener may be null, in which case the button only dismisses the dialog.
     */
    View.OnClickListener okButtonListener;
    View.OnClickListener cancelButtonListener;
    private TextView titleTxt;
    private TextView contentTextView;
    private Button okButton;
    private Button cancelButton;
    /**
     * Dismisses first, then calls the caller's listener, so that listener runs while the dialog is
     * already closing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view == okButton) {
                dismiss();
                if (okButtonListener != null)
                    okButtonListener.onClick(view);
            }
            if (view == cancelButton) {
                dismiss();
                if (cancelButtonListener != null)
                    cancelButtonListener.onClick(view);
            }
        }
    };
    /**
     * Divider between the buttons. It is shown only together with the cancel button.
     */
    private View line;


    /**
     * Single-button form. The cancel label is null, so findViews hides the cancel button and the
     * divider.
     */
    public MessageDialog(Context context, String msgTitle,String content, String okButtonLabel, View.OnClickListener okButtonListener, final boolean isDismiss) {
        super(context, R.style.dialog);
        this.title = msgTitle;
        this.content = content;
        this.okButtonListener = okButtonListener;
        this.cancelButtonListener = null;
        this.okButtonLabel = okButtonLabel;
        this.cancelButtonLabel = null;
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Consuming the first back-key event stops the default cancel when isDismiss is
                // false. Other keys, and any key when isDismiss is true, return false and get
                // normal handling.
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0&& !isDismiss) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     *
     * @param content
     * @param okButtonLabel
     * @param okButtonListener
     * @param cancelButtonLabel
     * @param cancelButtonListener
     * @param isDismiss true 可以取消， false 不能取消
     */
    public MessageDialog(Context context, String msgTitle,String content, String okButtonLabel, View.OnClickListener okButtonListener, String cancelButtonLabel, View.OnClickListener cancelButtonListener, final boolean isDismiss) {
        super(context, R.style.DialogStyle);
        this.title = msgTitle;
        this.content = content;
        this.okButtonListener = okButtonListener;
        this.cancelButtonListener = cancelButtonListener;
        this.okButtonLabel = okButtonLabel;
        this.cancelButtonLabel = cancelButtonLabel;
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0&& !isDismiss) {
                    return true;
                }
                return false;
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        setContentView(R.layout.dialog_msg_center);
        findViews();
    }


    /**
     * Depends on setContentView having run. The view lookups return null before onCreate.
     */
    public void findViews() {
        okButton = (Button) findViewById(R.id.msgDialog_determin);
        cancelButton = (Button) findViewById(R.id.msgDialog_cancle);
        titleTxt = (TextView) findViewById(R.id.msgDialog_title_txt);
        contentTextView = (TextView) findViewById(R.id.msgDialog_content_txt);
        line = (View) findViewById(R.id.msgDialog_diver);


        okButton.setOnClickListener(onClickListener);

        cancelButton.setOnClickListener(onClickListener);

        // A null or empty title collapses the title row with GONE, so it takes no space.
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
            titleTxt.setVisibility(View.VISIBLE);
        }else {
            titleTxt.setVisibility(View.GONE);
        }

        contentTextView.setText(content);

        // Only null keeps the layout's own label. An empty string would blank the button.
        if (okButtonLabel != null)
            okButton.setText(okButtonLabel);

        // The cancel button and divider appear only for a non-empty label. Null and "" both give a
        // single-button dialog.
        if (!TextUtils.isEmpty(cancelButtonLabel)){
            cancelButton.setText(cancelButtonLabel);
            cancelButton.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the default handler, so this button no longer dismisses the dialog. It must be
     * called after the dialog is shown, because okButton is only assigned in onCreate.
     */
    public void setOnOkBtnClickListener(View.OnClickListener onOkBtnClickListener) {
        okButton.setOnClickListener(onOkBtnClickListener);
    }

    public void setOnCancelBtnClickListener(View.OnClickListener cancelOkBtnClickListener) {
        cancelButton.setOnClickListener(cancelOkBtnClickListener);
    }


}
