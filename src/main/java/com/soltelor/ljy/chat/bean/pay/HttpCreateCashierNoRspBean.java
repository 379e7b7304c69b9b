/*
 * Adds cashierJrnNo, the string that HttpSubmitPayRsqBean carries under the same field name.
 */
package com.soltelor.ljy.chat.bean.pay;

import com.soltelor.ljy.chat.bean.HttpCommonRspBean;

public class HttpCreateCashierNoRspBean extends HttpCommonRspBean {
    private String cashierJrnNo;

    public String getCashierJrnNo() {
        return cashierJrnNo;
    }

    public void setCashierJrnNo(String cashierJrnNo) {
        this.cashierJrnNo = cashierJrnNo;
    }
}
