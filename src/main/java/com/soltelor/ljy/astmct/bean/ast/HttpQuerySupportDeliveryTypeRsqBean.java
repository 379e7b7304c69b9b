/*
 * Request body naming the merchant whose supported delivery types are asked for.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpQuerySupportDeliveryTypeRsqBean implements Serializable {
    private String merchantId;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
