/*
 * Response describing one order in full, on top of the HttpCommonRspBean fields: identifiers,
 * process and payment state strings, money amounts, buyer name and image, an evaluation status,
 * the delivery types the merchant supports, and four nested blocks. Goods rows list the items
 * bought and Refund rows hold the refund apply and refuse entries. DeliveryInfo covers courier,
 * pickup and receiver details, and EvaluateInfo holds the review time and star value. All amounts,
 * counts and times are strings, every nested class is static and Serializable, and each getter
 * returns the stored object or list itself rather than a copy.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HttpShoppingOrderDetailRspBean extends HttpCommonRspBean {
    /**
     * id and orderNumber are separate strings; requests in this package such as
     * HttpShoppingOrderDetailReqBean identify an order by orderNumber.
     */
    private String id;
    private String orderNumber;
    private String createTime;
    /**
     * processState and processStateDesc are separate strings with no link enforced here, so a code
     * and its display text can disagree if only one is set.
     */
    private String processState;
    private String processStateDesc;
    private String payState;
    private String descript;
    /**
     * No relation among payMoney, totalMoney, discountAmount, transportPrice and servicePrice is
     * computed or enforced here. Any arithmetic on them, such as adding "3.00" and "0.50" to get
     * 3.50, needs each value parsed first, for example with new BigDecimal.
     */
    private String payMoney;
    private String totalMoney;
    private String discountAmount;
    private String transportPrice;
    private String servicePrice;
    private String comments;
    /**
     * Refund rows have their own userIcon field, and nothing here fills it from buyerImgUrl, so a
     * caller wanting the buyer image there copies it into each row.
     */
    private String buyerNickName;
    private String buyerImgUrl;
    /**
     * Nothing here ties evaluateStatus to whether evaluateInfo is set, so a reader should check
     * evaluateInfo for null regardless of the status text.
     */
    private String evaluateStatus;
    /**
     * Holds delivery type strings and is null until set; its getter returns the stored list, so a
     * caller's changes reach this bean.
     */
    private List<String> merSupportDeliveryTypes;
    /**
     * goodsItems and refundInfo are typed as ArrayList, unlike merSupportDeliveryTypes, so their
     * setters accept only ArrayList instances and not other List implementations.
     */
    private ArrayList<Goods> goodsItems;
    private ArrayList<Refund> refundInfo;
    /**
     * deliveryInfo and evaluateInfo are single nested objects that stay null until set, so callers
     * reading their fields must check them first.
     */
    private DeliveryInfo deliveryInfo;
    private EvaluateInfo evaluateInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProcessState() {
        return processState;
    }

    public void setProcessState(String processState) {
        this.processState = processState;
    }

    public String getProcessStateDesc() {
        return processStateDesc;
    }

    public void setProcessStateDesc(String processStateDesc) {
        this.processStateDesc = processStateDesc;
    }

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getTransportPrice() {
        return transportPrice;
    }

    public void setTransportPrice(String transportPrice) {
        this.transportPrice = transportPrice;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(String servicePrice) {
        this.servicePrice = servicePrice;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getBuyerNickName() {
        return buyerNickName;
    }

    public void setBuyerNickName(String buyerNickName) {
        this.buyerNickName = buyerNickName;
    }

    public String getBuyerImgUrl() {
        return buyerImgUrl;
    }

    public void setBuyerImgUrl(String buyerImgUrl) {
        this.buyerImgUrl = buyerImgUrl;
    }

    public String getEvaluateStatus() {
        return evaluateStatus;
    }

    public void setEvaluateStatus(String evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    public List<String> getMerSupportDeliveryTypes() {
        return merSupportDeliveryTypes;
    }

    public void setMerSupportDeliveryTypes(List<String> merSupportDeliveryTypes) {
        this.merSupportDeliveryTypes = merSupportDeliveryTypes;
    }

    public ArrayList<Goods> getGoodsItems() {
        return goodsItems;
    }

    public void setGoodsItems(ArrayList<Goods> goodsItems) {
        this.goodsItems = goodsItems;
    }

    public ArrayList<Refund> getRefundInfo() {
        return refundInfo;
    }

    public void setRefundInfo(ArrayList<Refund> refundInfo) {
        this.refundInfo = refundInfo;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(DeliveryInfo deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public EvaluateInfo getEvaluateInfo() {
        return evaluateInfo;
    }

    public void setEvaluateInfo(EvaluateInfo evaluateInfo) {
        this.evaluateInfo = evaluateInfo;
    }

    /**
     * One line item. unitPrice and quantity are strings, so a line total such as "2.50" times "4"
     * giving 10.00 requires parsing both.
     */
    public static class Goods implements Serializable {
        private String goodsName;
        private String imgUrl;
        private String unitPrice;
        private String quantity;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(String unitPrice) {
            this.unitPrice = unitPrice;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }

    /**
     * isApply: YES 为申请退款, 否则为拒绝; userIcon 由页面填入买家头像
     */
    public static class Refund implements Serializable {
        private String createTime;
        /**
         * isApply is a String rather than a boolean, so a caller's test must match the exact text,
         * case included.
         */
        private String isApply;
        private String applyOrRefuseRefundDesc;
        /**
         * Starts null, so getUserIcon returns null for every refund row until it is filled in.
         */
        private String userIcon;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getIsApply() {
            return isApply;
        }

        public void setIsApply(String isApply) {
            this.isApply = isApply;
        }

        public String getApplyOrRefuseRefundDesc() {
            return applyOrRefuseRefundDesc;
        }

        public void setApplyOrRefuseRefundDesc(String applyOrRefuseRefundDesc) {
            this.applyOrRefuseRefundDesc = applyOrRefuseRefundDesc;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }
    }

    /**
     * Holds every delivery-related field at once (courier, pickup code, express and receiver) with
     * no rule here on which are filled for a given deliveryType; fields that do not apply stay
     * null.
     */
    public static class DeliveryInfo implements Serializable {
        private String deliveryType;
        /**
         * grabStatus and deliveryOrderStatus are independent status strings, and this class holds
         * no state logic between them.
         */
        private String grabStatus;
        private String deliveryOrderStatus;
        private String deliveryManImgUrl;
        private String deliveryManNickName;
        private String deliveryManPhone;
        /**
         * pickupCode, deliveryExpressNumber and the company fields are plain strings; none is
         * checked, so an empty or null value passes through unchanged.
         */
        private String pickupCode;
        private String deliveryExpressNumber;
        private String deliveryCompanyName;
        private String deliveryCompanyUrl;
        /**
         * deliveryAddress, receiverName and receiverPhone are kept apart as strings, and no
         * combined address text is built here.
         */
        private String deliveryAddress;
        private String receiverName;
        private String receiverPhone;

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

        public String getDeliveryManImgUrl() {
            return deliveryManImgUrl;
        }

        public void setDeliveryManImgUrl(String deliveryManImgUrl) {
            this.deliveryManImgUrl = deliveryManImgUrl;
        }

        public String getDeliveryManNickName() {
            return deliveryManNickName;
        }

        public void setDeliveryManNickName(String deliveryManNickName) {
            this.deliveryManNickName = deliveryManNickName;
        }

        public String getDeliveryManPhone() {
            return deliveryManPhone;
        }

        public void setDeliveryManPhone(String deliveryManPhone) {
            this.deliveryManPhone = deliveryManPhone;
        }

        public String getPickupCode() {
            return pickupCode;
        }

        public void setPickupCode(String pickupCode) {
            this.pickupCode = pickupCode;
        }

        public String getDeliveryExpressNumber() {
            return deliveryExpressNumber;
        }

        public void setDeliveryExpressNumber(String deliveryExpressNumber) {
            this.deliveryExpressNumber = deliveryExpressNumber;
        }

        public String getDeliveryCompanyName() {
            return deliveryCompanyName;
        }

        public void setDeliveryCompanyName(String deliveryCompanyName) {
            this.deliveryCompanyName = deliveryCompanyName;
        }

        public String getDeliveryCompanyUrl() {
            return deliveryCompanyUrl;
        }

        public void setDeliveryCompanyUrl(String deliveryCompanyUrl) {
            this.deliveryCompanyUrl = deliveryCompanyUrl;
        }

        public String getDeliveryAddress() {
            return deliveryAddress;
        }

        public void setDeliveryAddress(String deliveryAddress) {
            this.deliveryAddress = deliveryAddress;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public String getReceiverPhone() {
            return receiverPhone;
        }

        public void setReceiverPhone(String receiverPhone) {
            this.receiverPhone = receiverPhone;
        }
    }

    public static class EvaluateInfo implements Serializable {
        /**
         * evaluateTime is text with no format enforced, like the other time fields in this
         * response.
         */
        private String evaluateTime;
        /**
         * star is a string, so a value such as "4" must be parsed with Integer.parseInt before
         * use, and a non-numeric value fails only then.
         */
        private String star;

        public String getEvaluateTime() {
            return evaluateTime;
        }

        public void setEvaluateTime(String evaluateTime) {
            this.evaluateTime = evaluateTime;
        }

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }
    }
}
