/*
 * Holds one order entry for a user: description, paid amount and creation time as strings, plus a
 * process state name and its description.
 */
package com.soltelor.ljy.astmct.bean.mc.Model;

import java.io.Serializable;

/**
 * processState 为 OrderProcessState 的名称
 */
public class UserInfoOrderModel implements Serializable {
    private String descript;
    private String payMoney;
    private String createTime;
    /**
     * Stored as a plain string, so a misspelt or unknown state name is not caught here;
     * processStateDesc is set separately and may not match it.
     */
    private String processState;
    private String processStateDesc;

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProcessState() {
        return processState;
    }

    public void setProcessState(String processState) {
        this.processState = processState;
    }

    public String getProcessStateDesc() {
        return processStateDesc;
    }

    public void setProcessStateDesc(String processStateDesc) {
        this.processStateDesc = processStateDesc;
    }
}
