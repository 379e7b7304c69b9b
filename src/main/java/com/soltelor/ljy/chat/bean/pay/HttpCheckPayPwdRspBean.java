/*
 * Response bean for a payment password check, carrying a flag and a balance string.
 */
package com.soltelor.ljy.chat.bean.pay;

import com.soltelor.ljy.chat.bean.HttpCommonRspBean;

public class HttpCheckPayPwdRspBean extends HttpCommonRspBean {
    private boolean isPayPwd;//是否是支付密码
    private String balance;

    public boolean isPayPwd() {
        return isPayPwd;
    }

    public void setPayPwd(boolean payPwd) {
        isPayPwd = payPwd;
    }

    /**
     * Returned as stored, not divided or formatted like HttpBlanceRspBean.getBalance.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
