/*
 * Holds paging input as two ints, a page size enum value and a page number. Both read 0 when
 * unset, and nothing here checks their range.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpMultiPageReqBean implements Serializable {
    private int pageSizeEnum;
    private int pageNum;

    public int getPageSizeEnum() {
        return pageSizeEnum;
    }

    public void setPageSizeEnum(int pageSizeEnum) {
        this.pageSizeEnum = pageSizeEnum;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
