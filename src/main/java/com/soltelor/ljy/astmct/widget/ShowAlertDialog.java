/*
 * Builds and shows a centered two-button alert dialog from a layout resource, filling in an
 * optional title, a message and the two button labels. Both public methods follow the same
 * sequence: return early if the activity is gone, climb to the top-level parent activity, create
 * and show the dialog, then install the content view and look up its views. Each button runs its
 * optional callback first and then cancels the dialog, so the callback runs while the dialog is
 * still open. The second method also hides an empty cancel button and a title divider, and lets
 * the caller align the title.
 */
package com.soltelor.ljy.astmct.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;

public class ShowAlertDialog {

    /**
     * Uses dialog_common_layout. A null or empty title hides the title view, but the cancel button
     * stays visible even when its label is empty.
     */
    public static void showCommenDialog(Activity activity, String content,
                                        String strCancel, String strConfirm, String hasTitle, boolean isOnTouchOutside,
                                        final CallInterface cancelCallback, final CallInterface confirmCallback) {
        // A finishing activity cannot host a new window, so nothing is shown and neither callback
        // ever runs.
        if (null == activity || activity.isFinishing())
            return;
        // Walks up getParent until it reaches the outermost activity, so an embedded child
        // activity builds its dialog on the top-level window.
        while (null != activity.getParent()) {
            activity = activity.getParent();
        }
        final AlertDialog dialog = new android.app.AlertDialog.Builder(activity)
                .create();
        dialog.setCanceledOnTouchOutside(isOnTouchOutside);
        // The dialog is shown before its window content is replaced. AlertDialog installs its own
        // layout when it is first shown, which would otherwise overwrite the custom view.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_common_layout);
        window.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView dialog_title = (TextView) window.findViewById(R.id.tv_title);
        TextView dialog_content = (TextView) window.findViewById(R.id.tv_msg);
        TextView dialog_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        TextView dialog_confirm = (TextView) window.findViewById(R.id.btn_ok);

        if (TextUtils.isEmpty(hasTitle)) {
            dialog_title.setVisibility(View.GONE);
        } else {
            dialog_title.setVisibility(View.VISIBLE);
            dialog_title.setText(hasTitle);
        }
        dialog_content.setText(content);

        dialog_cancel.setText(strCancel);
        dialog_confirm.setText(strConfirm);
        // A null callback only closes the dialog; a non-null one runs before cancel().
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != confirmCallback)
                    confirmCallback.execute();
                dialog.cancel();
            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != cancelCallback)
                    cancelCallback.execute();
                dialog.cancel();
            }
        });
    }

    /**
     * Same flow as showCommenDialog, but on dialog_layout. The gravity argument becomes the
     * title's layout gravity inside its LinearLayout, so Gravity.LEFT pushes the title to the
     * start.
     */
    public static void showDialog(Activity activity, String content,
                                  String strCancel, String strConfirm, String hasTitle, int gravity, boolean isOnTouchOutside,
                                  final CallInterface cancelCallback, final CallInterface confirmCallback) {
        if (null == activity || activity.isFinishing())
            return;
        while (null != activity.getParent()) {
            activity = activity.getParent();
        }
        final AlertDialog dialog = new android.app.AlertDialog.Builder(activity)
                .create();
        dialog.setCanceledOnTouchOutside(isOnTouchOutside);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_layout);
        window.setGravity(Gravity.CENTER_HORIZONTAL);

        View dialog_title_view = window.findViewById(R.id.view_title);
        TextView dialog_title = (TextView) window.findViewById(R.id.tv_title);
        TextView dialog_content = (TextView) window.findViewById(R.id.tv_msg);
        TextView dialog_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        TextView dialog_confirm = (TextView) window.findViewById(R.id.btn_ok);

        if (TextUtils.isEmpty(hasTitle)) {
            dialog_title.setVisibility(View.GONE);
            // The divider view is hidden together with the title, so no empty separator remains.
            dialog_title_view.setVisibility(View.GONE);
        } else {
            dialog_title.setVisibility(View.VISIBLE);
            dialog_title_view.setVisibility(View.VISIBLE);
            dialog_title.setText(hasTitle);
            // Fresh wrap_content params replace the ones the layout gave the title. This works
            // only while the title's parent is a LinearLayout, because the params class must match
            // the parent.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = gravity;
            dialog_title.setLayoutParams(lp);
        }

        // An empty cancel label removes that button entirely and leaves only confirm. Its listener
        // below is still attached, but a gone view cannot be clicked.
        if (TextUtils.isEmpty(strCancel)) {
            dialog_cancel.setVisibility(View.GONE);
        } else {
            dialog_cancel.setText(strCancel);
        }

        dialog_content.setText(content);
        dialog_confirm.setText(strConfirm);
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != confirmCallback)
                    confirmCallback.execute();
                dialog.cancel();
            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != cancelCallback)
                    cancelCallback.execute();
                dialog.cancel();
            }
        });
    }

    /**
     * A no-argument, no-result action, invoked from a button click before the dialog is cancelled.
     */
    public static interface CallInterface {
        public void execute();
    }
}
