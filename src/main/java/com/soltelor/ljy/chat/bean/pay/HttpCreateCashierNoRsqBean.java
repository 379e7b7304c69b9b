/*
 * Five strings for a cashier request: bizNo, bizEntity, payeeUsrNo and two amounts. bizNo is also
 * the field name that HttpPayPwdValidateRsqBean sends.
 */
package com.soltelor.ljy.chat.bean.pay;

import java.io.Serializable;

public class HttpCreateCashierNoRsqBean implements Serializable {
    private String bizNo;
    /**
     * Free text; no allowed values are listed or checked here.
     */
    private String bizEntity;
    private String payeeUsrNo;
    /**
     * The amounts are text, so the caller must fix their format, such as the number of decimal
     * places, before setting them.
     */
    private String changeAmt;
    private String extraAmt;

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public String getBizEntity() {
        return bizEntity;
    }

    public void setBizEntity(String bizEntity) {
        this.bizEntity = bizEntity;
    }

    public String getPayeeUsrNo() {
        return payeeUsrNo;
    }

    public void setPayeeUsrNo(String payeeUsrNo) {
        this.payeeUsrNo = payeeUsrNo;
    }

    public String getChangeAmt() {
        return changeAmt;
    }

    public void setChangeAmt(String changeAmt) {
        this.changeAmt = changeAmt;
    }

    public String getExtraAmt() {
        return extraAmt;
    }

    public void setExtraAmt(String extraAmt) {
        this.extraAmt = extraAmt;
    }
}
