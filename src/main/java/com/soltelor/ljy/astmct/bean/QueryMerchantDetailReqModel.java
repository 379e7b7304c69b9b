/*
 * Request body that names one merchant by its id, held as a string.
 */
package com.soltelor.ljy.astmct.bean;

import java.io.Serializable;

public class QueryMerchantDetailReqModel implements Serializable {
    private String merchantId;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
