/*
 * Holds the result of a completed-order query: the common response fields inherited from
 * HttpCommonRspBean, a page count and a list of order rows. Each row is a Data object with plain
 * get/set pairs. Every value except the display flag is kept as a String, so callers must parse
 * amounts, ratings and times themselves. Nothing here validates or converts data.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.util.List;

public class HttpQryCompleteOrderRspBean extends HttpCommonRspBean {

    /**
     * The page count is a String, not a number, so it must be parsed before any paging arithmetic;
     * it stays null until set.
     */
    private String pages;
    /**
     * Null until set; an empty list and a missing list are different states for callers to handle.
     */
    private List<Data> resultList;


    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public List<Data> getResultList() {
        return resultList;
    }

    public void setResultList(List<Data> resultList) {
        this.resultList = resultList;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing
     * HttpQryCompleteOrderRspBean instance.
     */
    public class Data {

        /**
         * Destination address of the order; it has no inline note, unlike most fields below.
         */
        private String arrivedAddress;
        private String commentStar;//	评论星级
        private String createTm;//	订单日期
        private String pickupAddress;//	取货详细位置信息
        /**
         * The fee is a String, so summing or comparing fees needs parsing first, and a null or
         * non-numeric value must be handled there.
         */
        private String deliveryAmt;//	配送费用
        private String buyer;//	顾客
        private String deliveryOrderNo;//	配送单号
        private String deliveryOrderSubType;//	订单子类型
        private String deliveryOrderType;//	订单类型
        private String deliveryStatus;//	配送状态
        /**
         * A primitive flag that defaults to false when no value is set.
         */
        private boolean isDisplayTime;//	是否展示时间组件
        private String seller;//	店铺名称
        /**
         * Has no inline note and is reached only through getSettleStatus and setSettleStatus.
         */
        private String settleStatus;
        private String finishTm;//	收货时间
        private String snagType;//	抢单方式（订单归属）

        /**
         * With this is/set pair the bean property is named displayTime rather than isDisplayTime,
         * which matters to anything that maps properties by name.
         */
        public boolean isDisplayTime() {
            return isDisplayTime;
        }

        public void setDisplayTime(boolean displayTime) {
            isDisplayTime = displayTime;
        }

        public String getDeliveryOrderNo() {
            return deliveryOrderNo;
        }

        public void setDeliveryOrderNo(String deliveryOrderNo) {
            this.deliveryOrderNo = deliveryOrderNo;
        }

        public String getDeliveryAmt() {
            return deliveryAmt;
        }

        public void setDeliveryAmt(String deliveryAmt) {
            this.deliveryAmt = deliveryAmt;
        }

        public String getSeller() {
            return seller;
        }

        public void setSeller(String seller) {
            this.seller = seller;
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

        public String getArrivedAddress() {
            return arrivedAddress;
        }

        public void setArrivedAddress(String arrivedAddress) {
            this.arrivedAddress = arrivedAddress;
        }

        public String getProductOrderTime() {
            return productOrderTime;
        }

        public void setProductOrderTime(String productOrderTime) {
            this.productOrderTime = productOrderTime;
        }

        /**
         * Declared after its accessors, which Java allows; it belongs to the same row as the
         * fields above.
         */
        private String productOrderTime;

        public String getCommentStar() {
            return commentStar;
        }

        public void setCommentStar(String commentStar) {
            this.commentStar = commentStar;
        }

        public String getDeliveryStatus() {
            return deliveryStatus;
        }

        public void setDeliveryStatus(String deliveryStatus) {
            this.deliveryStatus = deliveryStatus;
        }

        public String getFinishTm() {
            return finishTm;
        }

        public void setFinishTm(String finishTm) {
            this.finishTm = finishTm;
        }

        public String getDeliveryOrderType() {
            return deliveryOrderType;
        }

        public void setDeliveryOrderType(String deliveryOrderType) {
            this.deliveryOrderType = deliveryOrderType;
        }

        public String getSettleStatus() {
            return settleStatus;
        }

        public void setSettleStatus(String settleStatus) {
            this.settleStatus = settleStatus;
        }

        public String getDeliveryOrderSubType() {
            return deliveryOrderSubType;
        }

        public void setDeliveryOrderSubType(String deliveryOrderSubType) {
            this.deliveryOrderSubType = deliveryOrderSubType;
        }

        public String getCreateTm() {
            return createTm;
        }

        public void setCreateTm(String createTm) {
            this.createTm = createTm;
        }

        public String getSnagType() {
            return snagType;
        }

        public void setSnagType(String snagType) {
            this.snagType = snagType;
        }
    }
}
