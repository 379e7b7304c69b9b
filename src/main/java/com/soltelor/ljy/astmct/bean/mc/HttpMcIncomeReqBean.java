/*
 * Holds an income balance request: a capType String and a merchantId. Here merchantId is an int,
 * unlike the String merchantId of HttpMcIncomeDetailReqBean, so an unset id goes out as 0.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpMcIncomeReqBean implements Serializable {
    private String capType;
    private int merchantId;

    public String getCapType() {
        return capType;
    }

    public void setCapType(String capType) {
        this.capType = capType;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }
}
