/*
 * Handles a guarantee push by leading the user to SystemMessageDetailActivity with the alert text.
 * handleMessage picks the route from isNotice and the foreground state. With isNotice while the
 * app is in the background, it opens the detail page directly. Without isNotice while the app is
 * in the foreground, it posts itself under pushDialog. The other two combinations do nothing.
 * extendOperation shows a help-style dialog whose option 0 opens the same page.
 */
package com.soltelor.ljy.astmct.jpush.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soltelor.ljy.astmct.activity.assistant.SystemMessageDetailActivity;
import com.soltelor.ljy.astmct.application.MyApplication;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.view.AnimationDialog;

/**
 * 类描述：物业兜底Jpush消息通知
 *
 */
public class JpushGuaranteeMessage extends JpushMessage {

    //弹出提示窗
    private transient AnimationDialog animationDialog;

    @Override
    public void parseMessage() {

    }

    @Override
    public void handleMessage(Context context, boolean isNotice) {
        //消息通知
        if (isNotice) {
            if (!MyApplication.instance().isAppOnForeground()) {
                intoOrderDetail(context);
            }
        } else {
            //APP在前台运行
            if (MyApplication.instance().isAppOnForeground()) {
                MessageManager.manager().sendMessageCommon("pushDialog", this);
            }
        }
    }

    @Override
    public void extendOperation(final Context context) {
        try {
            // The dialog is built once per instance and reused, so its text is the alert as it
            // stood on the first call.
            if (animationDialog == null) {
                animationDialog = AnimationDialogFactory.createHelpMessageView(context, getAlert(), new AnimationDialogFactory.AnimationDialogEventListener() {
                    @Override
                    public void clickAnimationView(View view, Object... parames) {
                        // The chosen option arrives as the listener's first argument; 0 opens the
                        // detail page, and every other value only closes the dialog.
                        int optStatus = (Integer) parames[0];
                        animationDialog.dismiss();
                        switch (optStatus) {
                            case 0:
                                intoOrderDetail(context);
                                break;
                            default:
                                break;
                        }
                    }
                });
                animationDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_CENTER);
            }

            // Runs on every call, so a repeated call shows the same dialog again.
            animationDialog.showDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts the detail page unless it is already the top activity while the app is in the
     * foreground. Example: if the detail page is on top but the app is backgrounded, the condition
     * is true and the page is started again.
     */
    private void intoOrderDetail(Context context) {
        Activity activity = MyApplication.instance().getTopActivity();

        boolean isSelfDetailActi = false;
        if (activity instanceof SystemMessageDetailActivity) {
            isSelfDetailActi = true;
        }

        if (!isSelfDetailActi || !MyApplication.instance().isAppOnForeground()) {
            try {
                Intent intent = new Intent(context, SystemMessageDetailActivity.class);
                // NEW_TASK lets a non-activity context start the activity; CLEAR_TOP removes any
                // activities above an existing instance of the page.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                // The page receives the push alert under the content key, not the raw payload.
                bundle.putString("content", getAlert());
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
