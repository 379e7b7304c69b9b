/*
 * Adds orderNumber, the same field name that the pickup, receive, refund, delivery and
 * payment-order request beans send.
 */
package com.soltelor.ljy.chat.bean.pay;

import com.soltelor.ljy.chat.bean.HttpCommonRspBean;

public class HttpNearbyOrderCreateRspBean extends HttpCommonRspBean {
    private String orderNumber;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
