/*
 * Extends the common response with an SMS journal number, a field that HttpBindWdcCardReqBean also
 * carries.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

public class HttpApplyWdcCardSmsRspBean extends HttpCommonRspBean {

    private String smsJrnNo;

    public String getSmsJrnNo() {
        return smsJrnNo;
    }

    public void setSmsJrnNo(String smsJrnNo) {
        this.smsJrnNo = smsJrnNo;
    }
}
