/*
 * Pairs a bizNo, named as in HttpCreateCashierNoRsqBean, with a payPwd string; both are kept as
 * set.
 */
package com.soltelor.ljy.chat.bean.pay;

import java.io.Serializable;

public class HttpPayPwdValidateRsqBean implements Serializable {
    private String bizNo;
    private String payPwd;

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public String getPayPwd() {
        return payPwd;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }
}
