/*
 * Pairs a delivery order number with an arrival code, both strings with plain accessors. Neither
 * is checked here, so empty or null values pass through unchanged.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpCompleteDevReqBean implements Serializable {
    private String deliveryOrderNo;
    private String arrivedCode;

    public String getDeliveryOrderNo() {
        return deliveryOrderNo;
    }

    public void setDeliveryOrderNo(String deliveryOrderNo) {
        this.deliveryOrderNo = deliveryOrderNo;
    }

    public String getArrivedCode() {
        return arrivedCode;
    }

    public void setArrivedCode(String arrivedCode) {
        this.arrivedCode = arrivedCode;
    }
}
