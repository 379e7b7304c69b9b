/*
 * Common response plus details for one merchant: delivery and coupon state strings, opening and
 * closing times, an address, an array of service area names and a list of recommended Goods. Every
 * value stays as text, and nothing here parses or checks it.
 */
package com.soltelor.ljy.chat.bean;

import java.io.Serializable;
import java.util.List;

public class HttpQueryNearbyMerchantWelcomeInfoRspBean extends HttpCommonRspBean {
    private String deliveryState;
    /**
     * Kept as the raw string received. No time format is enforced, so comparing it with closeAt
     * needs parsing first.
     */
    private String openAt;
    private String closeAt;
    private String address;
    private String couponState;
    /**
     * This is an array, unlike recommandGoodsList, which is a List; both are null until set.
     */
    private String[] serveAreaName;
    private List<Goods> recommandGoodsList;

    public String getDeliveryState() {
        return deliveryState;
    }

    public void setDeliveryState(String deliveryState) {
        this.deliveryState = deliveryState;
    }

    public String getOpenAt() {
        return openAt;
    }

    public void setOpenAt(String openAt) {
        this.openAt = openAt;
    }

    public String getCloseAt() {
        return closeAt;
    }

    public void setCloseAt(String closeAt) {
        this.closeAt = closeAt;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCouponState() {
        return couponState;
    }

    public void setCouponState(String couponState) {
        this.couponState = couponState;
    }

    public String[] getServeAreaName() {
        return serveAreaName;
    }

    public void setServeAreaName(String[] serveAreaName) {
        this.serveAreaName = serveAreaName;
    }

    public List<Goods> getRecommandGoodsList() {
        return recommandGoodsList;
    }

    public void setRecommandGoodsList(List<Goods> recommandGoodsList) {
        this.recommandGoodsList = recommandGoodsList;
    }

    /**
     * Pairs a name with a price. The price is a String, so a value like "12.50" keeps its written
     * form and must be parsed before any arithmetic.
     */
    public static class Goods implements Serializable {
        private String gdName;
        private String price;

        public String getGdName() {
            return gdName;
        }

        public void setGdName(String gdName) {
            this.gdName = gdName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
