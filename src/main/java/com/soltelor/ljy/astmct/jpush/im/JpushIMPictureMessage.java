package com.soltelor.ljy.astmct.jpush.im;

public class JpushIMPictureMessage extends JpushIMMessage {

}
