/*
 * Carries the entered SMS code together with the SMS journal number, the same field that
 * HttpApplyWdcCardSmsRspBean returns, both as strings.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpBindWdcCardReqBean implements Serializable {

    private String smsCode;
    private String smsJrnNo;

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsJrnNo() {
        return smsJrnNo;
    }

    public void setSmsJrnNo(String smsJrnNo) {
        this.smsJrnNo = smsJrnNo;
    }
}
