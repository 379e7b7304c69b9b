/*
 * Adds securityJrnNo, the string that HttpSubmitPayRsqBean also carries under that name.
 */
package com.soltelor.ljy.chat.bean.pay;

import com.soltelor.ljy.chat.bean.HttpCommonRspBean;

public class HttpPayPwdValidateRspBean extends HttpCommonRspBean {
    private String securityJrnNo;

    public String getSecurityJrnNo() {
        return securityJrnNo;
    }

    public void setSecurityJrnNo(String securityJrnNo) {
        this.securityJrnNo = securityJrnNo;
    }
}
