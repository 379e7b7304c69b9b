/*
 * Holds an income balance reply: rspType, a succeed flag and acBal. acBal is text, so parse it
 * before doing any arithmetic, and succeed reads false if it is never set.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

public class HttpMcIncomeRspBean extends HttpCommonRspBean {
    private String rspType;
    private String acBal;
    private boolean succeed;

    public String getRspType() {
        return rspType;
    }

    public void setRspType(String rspType) {
        this.rspType = rspType;
    }

    public String getAcBal() {
        return acBal;
    }

    public void setAcBal(String acBal) {
        this.acBal = acBal;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }
}
