package com.soltelor.ljy.astmct.jpush.im;

public class JpushIMConfirmRefundMessage extends JpushIMMessage {
}
