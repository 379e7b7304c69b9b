package com.soltelor.ljy.astmct.jpush.im;

public class JpushIMArrivalsMessage extends JpushIMMessage {
    
}
