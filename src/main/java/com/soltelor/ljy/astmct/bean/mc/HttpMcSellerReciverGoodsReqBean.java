/*
 * Request pairing an order number with an arrivedCode string. Both are stored unchecked, so a
 * missing code shows up only as null or empty text.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpMcSellerReciverGoodsReqBean implements Serializable {
    private String orderNumber;
    private String arrivedCode;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getArrivedCode() {
        return arrivedCode;
    }

    public void setArrivedCode(String arrivedCode) {
        this.arrivedCode = arrivedCode;
    }
}
