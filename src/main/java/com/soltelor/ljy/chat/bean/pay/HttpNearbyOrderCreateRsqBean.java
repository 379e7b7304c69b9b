/*
 * Three ids for creating an order: a user coupon, a delivery address, and the nearbyOrderRequestId
 * that HttpAddressRsqBean also holds. All three are strings stored as set, and a null coupon id
 * gets no special handling here.
 */
package com.soltelor.ljy.chat.bean.pay;

import java.io.Serializable;

public class HttpNearbyOrderCreateRsqBean implements Serializable {
    private String userCouponId;
    private String deliveryAddressId;
    private String nearbyOrderRequestId;

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }

    public String getDeliveryAddressId() {
        return deliveryAddressId;
    }

    public void setDeliveryAddressId(String deliveryAddressId) {
        this.deliveryAddressId = deliveryAddressId;
    }

    public String getNearbyOrderRequestId() {
        return nearbyOrderRequestId;
    }

    public void setNearbyOrderRequestId(String nearbyOrderRequestId) {
        this.nearbyOrderRequestId = nearbyOrderRequestId;
    }
}
