package com.soltelor.ljy.astmct.jpush.im;

public class JpushIMEvaluationMessage extends JpushIMMessage {
    
}
