package com.soltelor.ljy.astmct.jpush.im;

public class JpushIMDeliveringMessage extends JpushIMMessage {
    
}
