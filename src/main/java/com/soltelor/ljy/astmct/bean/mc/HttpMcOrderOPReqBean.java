/*
 * Serializable request identifying one order by its number string, which is stored as given and is
 * null until set.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpMcOrderOPReqBean implements Serializable {
    private String orderNumber;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
