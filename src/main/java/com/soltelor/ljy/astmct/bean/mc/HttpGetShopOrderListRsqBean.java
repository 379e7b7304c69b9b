/*
 * Request for a page of one buyer's orders at one merchant, identified by the merchantId and
 * buyerUserId strings.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpGetShopOrderListRsqBean implements Serializable {
    private String merchantId;
    private String buyerUserId;
    /**
     * pageNo and pageSize are primitive ints, so an unset request holds 0 for both rather than
     * null; set each explicitly.
     */
    private int pageNo;
    private int pageSize;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getBuyerUserId() {
        return buyerUserId;
    }

    public void setBuyerUserId(String buyerUserId) {
        this.buyerUserId = buyerUserId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
