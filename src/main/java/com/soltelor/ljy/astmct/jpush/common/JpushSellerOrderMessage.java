/*
 * Handles seller order pushes, which the factory also builds for the WdcFail id, by leading the
 * user to SystemMessageDetailActivity with the alert. With isNotice and the app in the background,
 * handleMessage opens the page. Without isNotice and with the app in the foreground, it posts
 * itself under pushDialog. extendOperation shows a two-button confirm dialog.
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
 * 类描述：卖家订单推送
 */
public class JpushSellerOrderMessage extends JpushMessage {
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
            // Created on the first call and reused after that, so the alert text is fixed when the
            // dialog is built.
            if (animationDialog == null) {
                animationDialog = AnimationDialogFactory.creatSimpleSure(context, getAlert(), "取消", "查看", new AnimationDialogFactory.AnimationDialogEventListener() {
                    @Override
                    public void clickAnimationView(View view, Object... parames) {
                        animationDialog.dismiss();
                        // The pressed button arrives as the first argument; value 1 opens the
                        // detail page, and any other value only dismisses.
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
     * 跳转到该推送消息的详情页面，若APP在前台且详情页面已在最上层则不跳转
     *
     * @param context
     */
    private void intoOrderDetail(Context context) {
        Activity activity = MyApplication.instance().getTopActivity();

        boolean isSelfDetailActi = false;
        if (activity instanceof SystemMessageDetailActivity) {
            isSelfDetailActi = true;
        }

        // False only when the detail page is on top and the app is foregrounded; a backgrounded
        // app always gets the page started.
        if (!isSelfDetailActi || !MyApplication.instance().isAppOnForeground()) {
            try {
                Intent intent = new Intent(context, SystemMessageDetailActivity.class);
                // NEW_TASK allows a non-activity context to start the page; CLEAR_TOP clears
                // activities above an existing instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                // The alert text travels under the content key.
                bundle.putString("content", getAlert());
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
