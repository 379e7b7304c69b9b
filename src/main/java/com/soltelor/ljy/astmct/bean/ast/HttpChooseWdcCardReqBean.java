/*
 * Carries one agrNo string, matching the field of that name in HttpBindCardCheckRspBean.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpChooseWdcCardReqBean implements Serializable {
    private String agrNo;


    public String getAgrNo() {
        return agrNo;
    }

    public void setAgrNo(String agrNo) {
        this.agrNo = agrNo;
    }
}
