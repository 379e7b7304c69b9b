/*
 * Builds a centred AnimationDialog from the dialog_simple_sure layout, with a title, an optional
 * left button and a right button, and reports clicks to an AnimationDialogEventListener. The click
 * handlers are attached inside the dialog's EventSetListener callback, so they only take effect
 * once AnimationDialog calls setEvent. They pass 0 for the left button and 1 for the right one.
 */
package com.soltelor.ljy.chat.mvc.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;

/**
 *
 * 可复用的弹出视图
 */
public class DialogFactory {

    /**
     * 一个标题，两个按钮
     */
    public static AnimationDialog creatSimpleSure(Context context, String titleStr, final String leftStr, String rightStr, final AnimationDialogEventListener animationDialogEventListener) {
        // Inflated without a parent, so the layout params are set by hand on the next line: the
        // width fills the dialog and the height wraps the content.
        final View animationView = LayoutInflater.from(context).inflate(R.layout.dialog_simple_sure, null);
        animationView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView titleTxt = (TextView) animationView.findViewById(R.id.simple_sure_title_txt);
        titleTxt.setText(titleStr);
        final TextView cancleTxt = (TextView) animationView.findViewById(R.id.simple_sure_cancle_txt);
        View diver = animationView.findViewById(R.id.simple_sure_diver);
        // An empty left label hides both the left button and its divider, leaving only the right
        // button, so the listener can then only receive index 1.
        if (StringUtil.isNotEmpty(leftStr)) {
            diver.setVisibility(View.VISIBLE);
            cancleTxt.setVisibility(View.VISIBLE);
            cancleTxt.setText(leftStr);
        } else {
            diver.setVisibility(View.GONE);
            cancleTxt.setVisibility(View.GONE);
        }
        final TextView sureTxt = (TextView) animationView.findViewById(R.id.simple_sure_sure_txt);
        sureTxt.setText(rightStr);
        AnimationDialog animationDialog = new AnimationDialog(context, animationView);
        animationDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_CENTER);
        animationDialog.setEventSetListener(new AnimationDialog.EventSetListener() {
            @Override
            public void setEvent(View view, Object... parames) {
                cancleTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (animationDialogEventListener != null) {
                            // Index 0 marks the left button; this handler does not dismiss the
                            // dialog itself, so closing it is up to the listener.
                            animationDialogEventListener.clickAnimationView(view, 0);
                        }
                    }
                });
                sureTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (animationDialogEventListener != null) {
                            animationDialogEventListener.clickAnimationView(view, 1);
                        }
                    }
                });
            }
        });
        animationDialog.setOutSideCancle(false);
        return animationDialog;
    }

    /**
     * Callback for the dialog's buttons; the first vararg is 0 for the left button or 1 for the
     * right.
     */
    public interface AnimationDialogEventListener {
        void clickAnimationView(View veiw, Object... parames);
    }
}
