/*
 * Response for a list of delivery orders: the common code and message plus one row per order. Each
 * row pairs the seller's name, phone and pickup address with the buyer's name, phone and arrival
 * address. It also carries the order number, a status code, the delivery amount and a pickup code,
 * all as strings.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.io.Serializable;
import java.util.List;

public class HttpAstListRspBean extends HttpCommonRspBean {
    /**
     * Null if never set, so callers must check it before iterating.
     */
    private List<Data> resultList;

    public List<Data> getResultList() {
        return resultList;
    }

    public void setResultList(List<Data> resultList) {
        this.resultList = resultList;
    }

    /**
     * deliveryStatus: 00 / 01 / 02; deliveryAmt 单位为分
     */
    public static class Data implements Serializable {
        private String deliveryOrderNo;
        /**
         * Kept as text, so "00" and "0" differ; comparisons must match the exact two-character
         * code.
         */
        private String deliveryStatus;
        private String seller;
        private String sellerPhone;
        private String pickupAddress;
        private String buyer;
        private String buyerPhone;
        private String arrivedAddress;
        /**
         * A string in cents; it must be parsed and divided by 100 for display, e.g. "350" is 3.50.
         */
        private String deliveryAmt;
        /**
         * Held as a string, so any leading zeros in the code are kept.
         */
        private String pickupCode;

        public String getDeliveryOrderNo() {
            return deliveryOrderNo;
        }

        public void setDeliveryOrderNo(String deliveryOrderNo) {
            this.deliveryOrderNo = deliveryOrderNo;
        }

        public String getDeliveryStatus() {
            return deliveryStatus;
        }

        public void setDeliveryStatus(String deliveryStatus) {
            this.deliveryStatus = deliveryStatus;
        }

        public String getSeller() {
            return seller;
        }

        public void setSeller(String seller) {
            this.seller = seller;
        }

        public String getSellerPhone() {
            return sellerPhone;
        }

        public void setSellerPhone(String sellerPhone) {
            this.sellerPhone = sellerPhone;
        }

        public String getPickupAddress() {
            return pickupAddress;
        }

        public void setPickupAddress(String pickupAddress) {
            this.pickupAddress = pickupAddress;
        }

        public String getBuyer() {
            return buyer;
        }

        public void setBuyer(String buyer) {
            this.buyer = buyer;
        }

        public String getBuyerPhone() {
            return buyerPhone;
        }

        public void setBuyerPhone(String buyerPhone) {
            this.buyerPhone = buyerPhone;
        }

        public String getArrivedAddress() {
            return arrivedAddress;
        }

        public void setArrivedAddress(String arrivedAddress) {
            this.arrivedAddress = arrivedAddress;
        }

        public String getDeliveryAmt() {
            return deliveryAmt;
        }

        public void setDeliveryAmt(String deliveryAmt) {
            this.deliveryAmt = deliveryAmt;
        }

        public String getPickupCode() {
            return pickupCode;
        }

        public void setPickupCode(String pickupCode) {
            this.pickupCode = pickupCode;
        }
    }
}
