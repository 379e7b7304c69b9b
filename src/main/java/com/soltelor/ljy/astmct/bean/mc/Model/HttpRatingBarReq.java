/*
 * Request holding a single merchant id as a string; nothing checks that it is set.
 */
package com.soltelor.ljy.astmct.bean.mc.Model;

import java.io.Serializable;

public class HttpRatingBarReq implements Serializable {
    private String merchantId;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
