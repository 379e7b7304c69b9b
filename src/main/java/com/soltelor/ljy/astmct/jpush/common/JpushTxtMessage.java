/*
 * Shows a plain text push. A notice brings the app to the foreground. A non-notice arriving while
 * the app is in the foreground posts itself under pushDialog. extendOperation shows the alert as a
 * short toast.
 */
package com.soltelor.ljy.astmct.jpush.common;

import android.content.Context;

import com.soltelor.ljy.astmct.application.MyApplication;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.util.COptUtil;

/**
 * 类描述：Jpush消息文本通知
 *
 */
public class JpushTxtMessage extends JpushMessage {
    @Override
    public void parseMessage() {

    }

    @Override
    public void handleMessage(Context context, boolean isNotice) {
        //消息通知
        if (isNotice) {
            // Unlike the dialog messages, this branch acts without checking the foreground state
            // first.
            MyApplication.instance().intoApplicationForeground(context);
        } else {
            // APP 在前台运行
            if (MyApplication.instance().isAppOnForeground()) {
                MessageManager.manager().sendMessageCommon("pushDialog", this);
            }
        }
    }

    @Override
    public void extendOperation(Context context) {
        COptUtil.showShortToast(context, getAlert());
    }
}
