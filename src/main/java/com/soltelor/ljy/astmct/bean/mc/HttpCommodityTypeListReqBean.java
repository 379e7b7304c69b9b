/*
 * Serializable request holding one merchantId string, null until set and stored without checks.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpCommodityTypeListReqBean implements Serializable {
    private String merchantId;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
