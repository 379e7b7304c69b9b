/*
 * Request with a shop's editable details: a description, two phone fields and business start and
 * end times, all strings that are null until set. The times are named startBusyTime and
 * endBusyTime here but startBusinessTime and endBusinessTime in HttpMcShopDataRspBean.Data, and
 * the description is desc here but descript there, so copying values between the two must map
 * names by hand.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpShopDataReqBean implements Serializable {
    private String desc;
    private String phone;
    private String telephone;
    private String startBusyTime;
    private String endBusyTime;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getStartBusyTime() {
        return startBusyTime;
    }

    public void setStartBusyTime(String startBusyTime) {
        this.startBusyTime = startBusyTime;
    }

    public String getEndBusyTime() {
        return endBusyTime;
    }

    public void setEndBusyTime(String endBusyTime) {
        this.endBusyTime = endBusyTime;
    }
}
