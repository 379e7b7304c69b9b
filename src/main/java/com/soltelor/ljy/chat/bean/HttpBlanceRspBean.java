/*
 * Response bean for a balance string. getBalance builds and caches a display value from the raw
 * field through MathUtil.decimalDivide with "100" and scale 2. getRealBalance returns the raw
 * value unchanged.
 */
package com.soltelor.ljy.chat.bean;

import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;

public class HttpBlanceRspBean extends HttpCommonRspBean {
    private String balance;
    private String balanceAmt;

    public String getBalance() {
        // Once cached, the value is returned even after setBalance changes the raw field, and a
        // null or empty raw value caches "--".
        if(StringUtil.isNotEmpty(balanceAmt)) {
            return balanceAmt;
        }else {
            if(StringUtil.isNotEmpty(balance)) {
                balanceAmt = MathUtil.decimalDivide(balance, "100", 2);
            }else {
                balanceAmt = "--";
            }
        }
        return balanceAmt;
    }

    public String getRealBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
