/*
 * One step of the payment process, started and stopped with a context and untyped arguments.
 */
package com.soltelor.ljy.chat.mvc.pay;

import android.content.Context;

/**
 * 支付中的一个步骤：startFlow 开始（通常弹出对应的对话框或发起请求），stopFlow 结束。
 */
public interface IMPayFlow {

    void startFlow(Context context, Object... objects);

    void stopFlow(Context context, Object... objects);
}
