/*
 * Courier tracking response: on top of the HttpCommonRspBean fields it holds the company name,
 * express number, an image URL and a list of CourierDetailInfo steps kept in list order.
 */
package com.soltelor.ljy.astmct.bean.mc.Model;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.util.ArrayList;

/**
 * 快递跟踪
 */
public class CourierTrackBean extends HttpCommonRspBean {
    private String deliveryCompanyName;
    private String deliveryExpressNumber;
    private String imageUrl;
    /**
     * Named context like each step's text field; getContext returns this list itself, and it is
     * null until set.
     */
    private ArrayList<CourierDetailInfo> context;

    public String getDeliveryCompanyName() {
        return deliveryCompanyName;
    }

    public void setDeliveryCompanyName(String deliveryCompanyName) {
        this.deliveryCompanyName = deliveryCompanyName;
    }

    public String getDeliveryExpressNumber() {
        return deliveryExpressNumber;
    }

    public void setDeliveryExpressNumber(String deliveryExpressNumber) {
        this.deliveryExpressNumber = deliveryExpressNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<CourierDetailInfo> getContext() {
        return context;
    }

    public void setContext(ArrayList<CourierDetailInfo> context) {
        this.context = context;
    }
}
