/*
 * Pairs a delivery order number with a remark about a failed pickup, both plain strings without
 * checks. Like HttpCompleteDevReqBean, it keys the request on deliveryOrderNo.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpPicUpFailReqBean implements Serializable {
    private String deliveryOrderNo;
    private String pickupFailRemark;

    public String getPickupFailRemark() {
        return pickupFailRemark;
    }

    public void setPickupFailRemark(String pickupFailRemark) {
        this.pickupFailRemark = pickupFailRemark;
    }

    public String getDeliveryOrderNo() {
        return deliveryOrderNo;
    }

    public void setDeliveryOrderNo(String deliveryOrderNo) {
        this.deliveryOrderNo = deliveryOrderNo;
    }
}
