/*
 * Response that adds one salesStatus string to the fields inherited from HttpCommonRspBean; the
 * status text is stored without interpretation.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

public class HttpCommodityChangeStatusRspBean extends HttpCommonRspBean {
    private String salesStatus;

    public String getSalesStatus() {
        return salesStatus;
    }

    public void setSalesStatus(String salesStatus) {
        this.salesStatus = salesStatus;
    }
}
