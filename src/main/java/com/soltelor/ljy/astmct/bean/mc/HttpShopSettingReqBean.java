package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpShopSettingReqBean implements Serializable {
    /**
     * 上门取货（0：都支持 1：只能自提）-------必填 默认为0
     */
    private int toDoor;

    /**
     * 起送价-----------必填 默认为0，当上门取货为 1时为空
     */
    private double startPrice;

    /**
     * 运费----------------必填  默认为0，当上门取货为1时为空
     */
    private double transportPrice;

    /**
     * 包装费----------------必填  默认为0
     */
    private double packPrice;

    /**
     * 营业时长-------------必填  默认24小时  24小时营业输入0--0小时 预约营业输入1--24小时
     */
    private int lengthTime;

    public int getToDoor() {
        return toDoor;
    }

    public void setToDoor(int toDoor) {
        this.toDoor = toDoor;
    }

    public double getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(double startPrice) {
        this.startPrice = startPrice;
    }

    public double getTransportPrice() {
        return transportPrice;
    }

    public void setTransportPrice(double transportPrice) {
        this.transportPrice = transportPrice;
    }

    public double getPackPrice() {
        return packPrice;
    }

    /**
     * All three prices are binary doubles, so a decimal amount such as 0.1 is stored only
     * approximately.
     */
    public void setPackPrice(double packPrice) {
        this.packPrice = packPrice;
    }

    public int getLengthTime() {
        return lengthTime;
    }

    public void setLengthTime(int lengthTime) {
        this.lengthTime = lengthTime;
    }
}
