/*
 * Pairs an orderNumber with a paymentType. Both are plain strings, so the allowed values of the
 * payment type are not enforced here.
 */
package com.soltelor.ljy.chat.bean.pay;

import java.io.Serializable;

public class HttpCreateGigoldOrderRsqBean implements Serializable {
    private String orderNumber;
    private String paymentType;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
}
