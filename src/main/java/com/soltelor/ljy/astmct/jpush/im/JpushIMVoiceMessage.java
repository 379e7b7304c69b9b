package com.soltelor.ljy.astmct.jpush.im;

public class JpushIMVoiceMessage extends JpushIMMessage {

}
