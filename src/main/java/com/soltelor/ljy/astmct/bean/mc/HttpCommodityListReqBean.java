/*
 * Holds the filters for a commodity list query: a keyword, a sales status and a merchantId. All
 * three are Strings that stay null when unset.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpCommodityListReqBean implements Serializable {
    private String keyword; // 模糊查询

    /**
     * ONE（1）, "已上架"),
     * ZERO（0）, "待上架"),
     */
    private String goodsSalesStatus;

    /**
     * merchantId is a String here, while HttpMcIncomeReqBean holds it as an int.
     */
    private String merchantId;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getGoodsSalesStatus() {
        return goodsSalesStatus;
    }

    public void setGoodsSalesStatus(String goodsSalesStatus) {
        this.goodsSalesStatus = goodsSalesStatus;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
