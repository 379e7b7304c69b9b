/*
 * Holds the parameters of a paged income detail query: merchantId, capType and queryType as
 * Strings, plus a page number and a page size.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpMcIncomeDetailReqBean implements Serializable {
    private String merchantId;
    private String capType;
    /**
     * pageNum and pageRecord are primitives, so a value that is never set reads as 0, not null.
     */
    private int pageNum;
    private int pageRecord;
    private String queryType;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getCapType() {
        return capType;
    }

    public void setCapType(String capType) {
        this.capType = capType;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageRecord() {
        return pageRecord;
    }

    public void setPageRecord(int pageRecord) {
        this.pageRecord = pageRecord;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

}
