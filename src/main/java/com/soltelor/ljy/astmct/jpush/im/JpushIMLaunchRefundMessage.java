package com.soltelor.ljy.astmct.jpush.im;

public class JpushIMLaunchRefundMessage extends JpushIMMessage {
    
}
