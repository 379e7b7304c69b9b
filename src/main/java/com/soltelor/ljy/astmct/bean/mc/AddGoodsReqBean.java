/*
 * Serializable request body for adding a goods item. Every value, price and total included, is a
 * String, so callers must format the numbers before sending and the bean does no range or format
 * checks. Fields start null, and any left unset stay null.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class AddGoodsReqBean implements Serializable {
    /**
     * Item description, exposed through getDesc and setDesc.
     */
    private String desc;
    private String gdName;
    private String gdClass;
    private String shId;
    private String gdtId;
    /**
     * Kept as a String like price below; zero, negative or non-numeric text is passed on
     * unchecked.
     */
    private String total;
    private String goodsClassId;
    private String price;

    public String getGdtId() {
        return gdtId;
    }

    public void setGdtId(String gdtId) {
        this.gdtId = gdtId;
    }

    public String getShId() {
        return shId;
    }

    public void setShId(String shId) {
        this.shId = shId;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getGoodsClassId() {
        return goodsClassId;
    }

    public void setGoodsClassId(String goodsClassId) {
        this.goodsClassId = goodsClassId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGdName() {
        return gdName;
    }

    public void setGdName(String gdName) {
        this.gdName = gdName;
    }

    public String getGdClass() {
        return gdClass;
    }

    public void setGdClass(String gdClass) {
        this.gdClass = gdClass;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
