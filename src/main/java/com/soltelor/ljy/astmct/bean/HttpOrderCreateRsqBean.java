/*
 * Request body for creating a payment order, naming the buyer, the goods, the two prices, and two
 * yes/no flags. Every field is a plain string and is sent exactly as set.
 */
package com.soltelor.ljy.astmct.bean;

import java.io.Serializable;

/**
 * 收款单: isSelfpick / pushedByApp 取 "YES" / "NO"
 */
public class HttpOrderCreateRsqBean implements Serializable {
    private String buyerUserId;
    /**
     * The setter stores any string it is given, so callers must pass exactly YES or NO themselves.
     */
    private String isSelfpick;
    private String goodsDesc;
    /**
     * Both prices are kept as strings and sent as given; the bean does no arithmetic, rounding or
     * formatting on them.
     */
    private String goodsPrice;
    private String deliveryPrice;
    private String pushedByApp;

    public String getBuyerUserId() {
        return buyerUserId;
    }

    public void setBuyerUserId(String buyerUserId) {
        this.buyerUserId = buyerUserId;
    }

    public String getIsSelfpick() {
        return isSelfpick;
    }

    public void setIsSelfpick(String isSelfpick) {
        this.isSelfpick = isSelfpick;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public String getPushedByApp() {
        return pushedByApp;
    }

    public void setPushedByApp(String pushedByApp) {
        this.pushedByApp = pushedByApp;
    }
}
