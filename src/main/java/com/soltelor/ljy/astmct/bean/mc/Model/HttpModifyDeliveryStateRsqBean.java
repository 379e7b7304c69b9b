/*
 * Holds an order number together with a courier number and courier company code, all strings set
 * and read with no validation or link between them.
 */
package com.soltelor.ljy.astmct.bean.mc.Model;

import java.io.Serializable;

public class HttpModifyDeliveryStateRsqBean implements Serializable {
    private String orderNumber;
    private String courierNumber;
    /**
     * Empty or null values are stored as given.
     */
    private String courierCompanyCode;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCourierNumber() {
        return courierNumber;
    }

    public void setCourierNumber(String courierNumber) {
        this.courierNumber = courierNumber;
    }

    public String getCourierCompanyCode() {
        return courierCompanyCode;
    }

    public void setCourierCompanyCode(String courierCompanyCode) {
        this.courierCompanyCode = courierCompanyCode;
    }
}
