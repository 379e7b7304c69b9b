/*
 * Holds a pay amount and a product as strings. payAmt is text, so the caller chooses its number
 * format.
 */
package com.soltelor.ljy.chat.bean.pay;

import java.io.Serializable;

public class HttpPayCashierChannelRsqBean implements Serializable {
    private String payAmt;
    private String product;

    public String getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
