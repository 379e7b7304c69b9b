/*
 * Serializable holder for a single orderNumber string, which is stored exactly as set, with no
 * check for null or format.
 */
package com.soltelor.ljy.chat.bean;

import java.io.Serializable;

public class HttpBuyerPickupGoodsRsqBean implements Serializable {
    private String orderNumber;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
