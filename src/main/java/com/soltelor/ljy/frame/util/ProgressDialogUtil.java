/*
 * A loading dialog that can't be cancelled, showing a spinning image and a message. Its layout is
 * set in onCreate, and the spin animation starts 250 ms later. show and dismiss only act when the
 * context is an Activity that is not finishing, and they log rather than rethrow exceptions. The
 * loading flag follows each call that goes through.
 */
package com.soltelor.ljy.frame.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.frame.R;

public class ProgressDialogUtil extends Dialog {
    ImageView loadingImage;
    private Context context ;
    private String message ;//显示的内容
    private TextView tipTextView ;//提示文字
    private boolean loading ;//是否在加载

    public ProgressDialogUtil(Context context, String message) {
        super(context, R.style.loading_safeDialog);
        this.context = context;
        this.message = message;
        // Back presses and outside taps don't close the dialog, so only dismiss removes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public ProgressDialogUtil(Context context) {
        super(context, R.style.loading_safeDialog);
        this.context = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_safeprogressdialog);
        findViews();
    }

    private void findViews() {
        loadingImage = (ImageView)findViewById(R.id.safe_dialog_icon);
        ImageView dialog_shield_imageView = (ImageView) findViewById(R.id.dialog_shield);
        tipTextView = (TextView) findViewById(R.id.safe_dialog_message);
        dialog_shield_imageView.setVisibility(View.GONE);
        loadingImage.setImageResource(R.mipmap.pop_loading_pci);
        // The message is read only when the views are first built, so a later setMessage doesn't
        // change the text on screen; updateMsg does.
        if (!TextUtils.isEmpty(message)){
            tipTextView.setText(message);
        } else {
            tipTextView.setText("加载中");
        }
        // Posted with a delay of 250 ms on a Handler created on the current thread.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.safeloading_animation);
                loadingImage.clearAnimation();
                loadingImage.startAnimation(loadingAnimation);
            }
        }, 250);
    }

    @Override
    public void show() {
        try{
            // With a context that is not an Activity, show does nothing and loading stays false.
            if (context!=null&&context instanceof Activity){
                if (!((Activity) context).isFinishing()){
                    loading = true;
                    super.show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try{
            if (context!=null&&context instanceof Activity){
                // When the activity is finishing the dismiss is skipped, and loading stays true.
                if (!((Activity) context).isFinishing()){
                    loading = false ;
                    super.dismiss();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void updateMsg(String msg){
        // Before onCreate has run, tipTextView is null and the call is ignored.
        if (tipTextView!=null)
            tipTextView.setText(msg);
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
        this.message = message;
    }
}
