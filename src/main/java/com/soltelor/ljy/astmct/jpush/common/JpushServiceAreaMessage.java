/*
 * Handles a service area audit push by leading the user to AstServiceAreaActivity. With isNotice
 * and the app in the background, handleMessage opens the page. Without isNotice and with the app
 * in the foreground, it posts itself under pushDialog. extendOperation shows a cancel-or-view
 * confirm dialog.
 */
package com.soltelor.ljy.astmct.jpush.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.soltelor.ljy.astmct.activity.assistant.AstServiceAreaActivity;
import com.soltelor.ljy.astmct.application.MyApplication;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.view.AnimationDialog;

/**
 * 描述：服务区域推送消息
 *
 */
public class JpushServiceAreaMessage extends JpushMessage {

    /**
     * Transient, so Gson skips it during parsing; it is built on the first extendOperation call
     * and reused after that.
     */
    private transient AnimationDialog animationDialog;

    @Override
    public void parseMessage() {

    }

    @Override
    public void handleMessage(Context context, boolean isNotice) {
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
            if (animationDialog == null) {
                animationDialog = AnimationDialogFactory.creatSimpleSure(context, getAlert(), "取消", "查看",
                        new AnimationDialogFactory.AnimationDialogEventListener() {
                    @Override
                    public void clickAnimationView(View view,Object... parames) {
                        animationDialog.dismiss();
                        // Only value 1 opens the page; other values just dismiss.
                        if ((Integer) parames[0] == 1) {
                            intoOrderDetail(context);
                        }
                    }
                });

            }
            animationDialog.showDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the service area page unless it is already on top with the app in the foreground;
     * unlike the detail pages, it receives no extras.
     */
    private void intoOrderDetail(Context context) {
        Activity activity = MyApplication.instance().getTopActivity();

        boolean isSelfDetailActi = false;
        if (activity instanceof AstServiceAreaActivity) {
            isSelfDetailActi = true;
        }

        if (!isSelfDetailActi || !MyApplication.instance().isAppOnForeground()) {
            try {
                Intent intent = new Intent(context, AstServiceAreaActivity.class);
                // NEW_TASK permits a non-activity context; CLEAR_TOP clears activities above an
                // existing instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
