/*
 * Models the shop order list response: besides the common fields from HttpCommonRspBean it carries
 * one PageInfo, whose list holds one Data row per order. Paging figures, amounts and times are all
 * strings, so any arithmetic or date handling means parsing them first. Nothing here converts or
 * checks values, and pageInfo or its list stays null until set.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.io.Serializable;
import java.util.List;

/**
 * Only pageInfo is added to the inherited fields.
 */
public class HttpShoppingOrderListRspBean extends HttpCommonRspBean {
    private PageInfo pageInfo;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * One page of results: total, pages, prePage and nextPage are text, and list holds the rows of
     * this page; no check ties the row count to total.
     */
    public static class PageInfo implements Serializable {
        private String total;
        private String prePage;
        private String pages;
        private String nextPage;
        /**
         * getList returns this same list object, so a caller that edits it changes the page held
         * here.
         */
        private List<Data> list;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getPrePage() {
            return prePage;
        }

        public void setPrePage(String prePage) {
            this.prePage = prePage;
        }

        public String getPages() {
            return pages;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public String getNextPage() {
            return nextPage;
        }

        public void setNextPage(String nextPage) {
            this.nextPage = nextPage;
        }

        public List<Data> getList() {
            return list;
        }

        public void setList(List<Data> list) {
            this.list = list;
        }
    }

    /**
     * One order row; each field, including payMoney and createTime, is a plain string stored
     * exactly as set.
     */
    public static class Data implements Serializable {
        private String orderNumber;
        private String imgUrl;
        private String descript;
        private String createTime;
        private String payMoney;
        private String processStateDesc;
        /**
         * deliveryType, grabStatus and deliveryOrderStatus are free strings with no set of allowed
         * values enforced here, so comparisons must match the exact text.
         */
        private String deliveryType;
        private String grabStatus;
        private String deliveryOrderStatus;
        /**
         * pickupCode stays null unless set, like every field here, so read it with a null check.
         */
        private String pickupCode;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getDescript() {
            return descript;
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public String getProcessStateDesc() {
            return processStateDesc;
        }

        public void setProcessStateDesc(String processStateDesc) {
            this.processStateDesc = processStateDesc;
        }

        public String getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(String deliveryType) {
            this.deliveryType = deliveryType;
        }

        public String getGrabStatus() {
            return grabStatus;
        }

        public void setGrabStatus(String grabStatus) {
            this.grabStatus = grabStatus;
        }

        public String getDeliveryOrderStatus() {
            return deliveryOrderStatus;
        }

        public void setDeliveryOrderStatus(String deliveryOrderStatus) {
            this.deliveryOrderStatus = deliveryOrderStatus;
        }

        public String getPickupCode() {
            return pickupCode;
        }

        public void setPickupCode(String pickupCode) {
            this.pickupCode = pickupCode;
        }
    }
}
