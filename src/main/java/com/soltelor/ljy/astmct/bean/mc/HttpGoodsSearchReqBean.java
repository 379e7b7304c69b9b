/*
 * Request for a keyword search over goods, with pageNo and pageSize as ints that default to 0. Its
 * fields match HttpSearchReqBean exactly, so either can be filled the same way.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpGoodsSearchReqBean implements Serializable {
    private String keyword;
    private int pageNo;
    private int pageSize;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
