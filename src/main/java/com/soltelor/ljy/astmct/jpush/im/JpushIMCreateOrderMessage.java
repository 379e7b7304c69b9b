package com.soltelor.ljy.astmct.jpush.im;

public class JpushIMCreateOrderMessage extends JpushIMMessage {
    
}
