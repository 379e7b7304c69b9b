package com.soltelor.ljy.astmct.jpush.im;

public class JpushIMTextMessage extends JpushIMMessage {

    private static final String TAG = JpushIMTextMessage.class.getSimpleName();
}
