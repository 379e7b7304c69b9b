/*
 * Holds the paging and two state filters of a shop order list request; page number and size are
 * ints, and each also has a String setter that parses text into it.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

/**
 * 商城订单列表请求. 页码/条数按数字提交; 旧页面以字符串传入, 由 String 重载转换
 */
public class HttpShoppingOrderListReqBean implements Serializable {
    private int pageNo;
    private int pageSize;
    private String processState;
    private String orderPayState;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text, e.g. "2"
     * sets 2 but "2.0" throws and the field keeps its old value; setPageSize(String) behaves the
     * same way.
     */
    public void setPageNo(String pageNo) {
        this.pageNo = Integer.parseInt(pageNo);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = Integer.parseInt(pageSize);
    }

    public String getProcessState() {
        return processState;
    }

    public void setProcessState(String processState) {
        this.processState = processState;
    }

    public String getOrderPayState() {
        return orderPayState;
    }

    public void setOrderPayState(String orderPayState) {
        this.orderPayState = orderPayState;
    }
}
