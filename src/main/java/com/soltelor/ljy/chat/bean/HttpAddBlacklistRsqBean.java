/*
 * Serializable holder for a single merchantId string, with a getter and setter and no checks.
 */
package com.soltelor.ljy.chat.bean;

import java.io.Serializable;

public class HttpAddBlacklistRsqBean implements Serializable {
    private String merchantId;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
