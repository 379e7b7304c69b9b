/*
 * Four strings that describe a delivery choice for one order: the order number, a delivery type, a
 * price and an arrival time. All of them are free text, so units and formats depend on whoever
 * fills them in.
 */
package com.soltelor.ljy.chat.bean;

import java.io.Serializable;

public class HttpSellerSelectDeliveryRsqBean implements Serializable {
    private String orderNumber;
    private String deliveryType;
    /**
     * Stored as text, not as a number, so "5.00" and "5" stay different values.
     */
    private String deliveryPrice;
    private String arriveTime;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }
}
