/*
 * Carries the orderNumber and refundDesc as plain Strings. Nothing here checks that either is set,
 * so an unset field stays null when the request is sent.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

/**
 * 商家退货请求数据
 */
public class HttpMcSellerRefundReqBean implements Serializable {
    private String orderNumber;
    private String refundDesc;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getRefundDesc() {
        return refundDesc;
    }

    public void setRefundDesc(String refundDesc) {
        this.refundDesc = refundDesc;
    }
}
