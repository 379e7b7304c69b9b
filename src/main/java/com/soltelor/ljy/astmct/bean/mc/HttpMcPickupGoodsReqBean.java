/*
 * Carries the orderNumber and pickupCode of a pickup goods request. Both are Strings passed on as
 * stored, with no format or empty check here.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpMcPickupGoodsReqBean implements Serializable {
    private String orderNumber;
    private String pickupCode;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPickupCode() {
        return pickupCode;
    }

    public void setPickupCode(String pickupCode) {
        this.pickupCode = pickupCode;
    }
}
