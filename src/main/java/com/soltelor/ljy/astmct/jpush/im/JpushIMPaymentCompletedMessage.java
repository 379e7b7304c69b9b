package com.soltelor.ljy.astmct.jpush.im;

import android.content.Context;

import com.soltelor.ljy.astmct.application.MyApplication;
import com.soltelor.ljy.chat.mvc.IMMsg;

public class JpushIMPaymentCompletedMessage extends JpushIMMessage {

    @Override
    protected void optIMMsg(Context context, IMMsg imMsg, boolean isNotice) {
        super.optIMMsg(context, imMsg, isNotice);

        if (!isNotice) {
            MyApplication.instance().getSoundController()
                    .playSound();
        }
    }
}
