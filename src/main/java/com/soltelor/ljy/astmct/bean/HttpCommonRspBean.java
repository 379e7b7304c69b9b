/*
 * Base for response beans that carry a result code and a message; the order, area, notice, phone,
 * location, icon and hot-fix responses here all inherit both fields.
 */
package com.soltelor.ljy.astmct.bean;

import java.io.Serializable;

/**
 * 所有接口返回的公共部分: rspCd (00000 为成功), rspInf 提示信息
 */
public class HttpCommonRspBean implements Serializable {
    /**
     * Held as a String, so the leading zeros of a code such as 00000 are kept.
     */
    private String rspCd;
    private String rspInf;

    public String getRspCd() {
        return rspCd;
    }

    public void setRspCd(String rspCd) {
        this.rspCd = rspCd;
    }

    public String getRspInf() {
        return rspInf;
    }

    public void setRspInf(String rspInf) {
        this.rspInf = rspInf;
    }
}
