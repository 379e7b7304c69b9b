/*
 * Shows a loading dialog that the user cannot cancel, with an animated image and one line of text.
 * The constructors store the context and an optional message. onCreate inflates the layout, and
 * findViews binds the views, hides the shield image, sets the text and starts the animation 250 ms
 * later. show and dismiss act only while the context is an Activity that is not finishing, and
 * they keep the loading flag in step.
 */
package com.soltelor.ljy.astmct.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;

/**
 * 安全加载动画对话框
 */
public class ProgressDialogUtil extends Dialog {
    /**
     * Used both to check the Activity's state in show and dismiss and to load the animation.
     */
    private Context context;
    ImageView loadingImage;//飞船动画(主)
    private TextView tipTextView;// 提示文字
    private String message;    //显示信息
    /**
     * Set true by show and false by dismiss; setLoading changes it without touching the dialog.
     */
    private boolean loading;

    public ProgressDialogUtil(Context context, String msg) {
        super(context, R.style.loading_safe_dialog);
        this.context = context;
        this.message = msg;
        // Back presses and outside taps cannot close the dialog, so code must call dismiss.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Without a message the default text is shown, unless setMessage runs before onCreate builds
     * the views.
     */
    public ProgressDialogUtil(Context context) {
        super(context, R.style.loading_safe_dialog);
        this.context = context;
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_safeprogressdialog);
        findViews();
    }

    private void findViews() {
        loadingImage = (ImageView) findViewById(R.id.dialog_loading_icon);
        ImageView dialog_shield = (ImageView) findViewById(R.id.dialog_shield);
        tipTextView = (TextView) findViewById(R.id.safe_dialog_message);
        dialog_shield.setVisibility(View.GONE);
        loadingImage.setImageResource(R.mipmap.pop_loading_pci);
        // An empty or null message falls back to the default loading text.
        if (!android.text.TextUtils.isEmpty(message)) {
            tipTextView.setText(message);
        } else {
            tipTextView.setText("加载中");
        }
        // The Handler posts to the looper of the thread running onCreate; clearing first restarts
        // the animation from its start.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Animation loadingAnimation = AnimationUtils.loadAnimation(
                        context, R.anim.safeloading_animation);
                loadingImage.clearAnimation();
                loadingImage.startAnimation(loadingAnimation);
            }
        }, 250);
    }

    /**
     * 显示
     */
    @Override
    public void show() {
        try {
            // A context that is not an Activity shows nothing and leaves loading false; exceptions
            // from showing are caught and printed.
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    this.loading = true;
                    super.show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 隐藏
     */
    @Override
    public void dismiss() {
        try {
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                // When the Activity is finishing, dismiss is skipped and loading stays true.
                if (!activity.isFinishing()) {
                    this.loading = false;
                    super.dismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 更新信息
     *
     * @param msg
     */
    public void updateMsg(String msg) {
        // Before onCreate the view is null and the call is ignored; the message field is not
        // updated, so the later text still comes from message.
        if (tipTextView != null) {
            this.tipTextView.setText(msg);
        }

    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        // Affects the shown text only if it is called before onCreate runs; afterwards use
        // updateMsg.
        this.message = message;
    }
}
