/*
 * Brings together three strings named like values from the other pay beans: securityJrnNo from
 * HttpPayPwdValidateRspBean, cashierJrnNo from HttpCreateCashierNoRspBean, and channelToken, which
 * the CashierChannelData comment says receives that bean as JSON.
 */
package com.soltelor.ljy.chat.bean.pay;

import java.io.Serializable;

public class HttpSubmitPayRsqBean implements Serializable {
    private String securityJrnNo;
    private String cashierJrnNo;
    private String channelToken;

    public String getSecurityJrnNo() {
        return securityJrnNo;
    }

    public void setSecurityJrnNo(String securityJrnNo) {
        this.securityJrnNo = securityJrnNo;
    }

    public String getCashierJrnNo() {
        return cashierJrnNo;
    }

    public void setCashierJrnNo(String cashierJrnNo) {
        this.cashierJrnNo = cashierJrnNo;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }
}
