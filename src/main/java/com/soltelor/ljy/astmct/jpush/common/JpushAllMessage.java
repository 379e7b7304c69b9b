/*
 * Built for the ALL id; parsing and handling are overridden with empty bodies.
 */
package com.soltelor.ljy.astmct.jpush.common;

import android.content.Context;

/**
 * 类描述：Jpush消息通知
 *
 */
public class JpushAllMessage extends JpushMessage {

    @Override
    public void parseMessage() {
    }

    @Override
    public void handleMessage(Context context, boolean isNotice) {
    }
}
