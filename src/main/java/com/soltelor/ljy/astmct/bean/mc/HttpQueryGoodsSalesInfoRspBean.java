/*
 * Holds goods sales figures as four Strings: the month and today sums, and the sold and unsold
 * counts. It extends the chat package's HttpCommonRspBean and adds no parsing, so any figure is
 * passed on exactly as text.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.chat.bean.HttpCommonRspBean;

/**
 * 查询商品销售数据
 *
 */
public class HttpQueryGoodsSalesInfoRspBean extends HttpCommonRspBean {
    private String monthSoldSum;

    private String soldCount;

    private String unSoldCount;

    private String todaySoldSum;

    /**
     * Presets all four figures to "--". An object made through this constructor therefore returns
     * that text, rather than null, from any getter whose setter is never called.
     */
    public HttpQueryGoodsSalesInfoRspBean() {
        monthSoldSum = "--";
        soldCount = "--";
        unSoldCount = "--";
        todaySoldSum = "--";
    }

    public String getMonthSoldSum() {
        return monthSoldSum;
    }

    public void setMonthSoldSum(String monthSoldSum) {
        this.monthSoldSum = monthSoldSum;
    }

    public String getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(String soldCount) {
        this.soldCount = soldCount;
    }

    public String getUnSoldCount() {
        return unSoldCount;
    }

    public void setUnSoldCount(String unSoldCount) {
        this.unSoldCount = unSoldCount;
    }

    public String getTodaySoldSum() {
        return todaySoldSum;
    }

    public void setTodaySoldSum(String todaySoldSum) {
        this.todaySoldSum = todaySoldSum;
    }


}
