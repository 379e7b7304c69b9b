/*
 * Handles JPush broadcasts by action. A new registration id is logged and a keep-live request is
 * sent. Custom messages and displayed notifications are passed on with isNotice false, and opened
 * notifications with isNotice true. handleMessage has JpushMessageFactory build a message from the
 * text and the extra JSON, then calls parseMessage before handleMessage; any other action is
 * ignored.
 */
package com.soltelor.ljy.astmct.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.soltelor.ljy.astmct.jpush.common.JpushMessage;
import com.soltelor.ljy.astmct.request.HttpFactory;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收Jpush推送：注册成功后上报，收到的消息、通知交给JpushMessageFactory生成消息后处理
 */
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JpushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A missing extras bundle becomes an empty one, so the getString calls below return null
        // instead of failing.
        if (bundle == null) {
            bundle = new Bundle();
        }
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            Log.i(TAG, "registrationId:" + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            HttpFactory.submitKeepLiveRequest(context, false);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            // 自定义消息
            handleMessage(context, bundle.getString(JPushInterface.EXTRA_MESSAGE), bundle.getString(JPushInterface.EXTRA_EXTRA), false);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            // 通知已显示
            handleMessage(context, bundle.getString(JPushInterface.EXTRA_ALERT), bundle.getString(JPushInterface.EXTRA_EXTRA), false);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            // 用户点开通知
            handleMessage(context, bundle.getString(JPushInterface.EXTRA_ALERT), bundle.getString(JPushInterface.EXTRA_EXTRA), true);
        }
    }

    private void handleMessage(Context context, String alert, String msgContent, boolean isNotice) {
        Log.i(TAG, "alert:" + alert + " content:" + msgContent + " isNotice:" + isNotice);
        JpushMessage jpushMessage = JpushMessageFactory.creatJpushMessage(alert, msgContent);
        // A null from the factory drops the push with nothing else done; otherwise the order is
        // always parse first, then handle.
        if (jpushMessage != null) {
            jpushMessage.parseMessage();
            jpushMessage.handleMessage(context, isNotice);
        }
    }
}
