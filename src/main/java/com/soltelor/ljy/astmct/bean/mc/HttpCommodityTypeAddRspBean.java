/*
 * Response returned after adding a commodity type, carrying its id, shId, clsName and priority as
 * strings on top of the HttpCommonRspBean fields. The same four fields appear in each row of
 * HttpCommodityTypeListRspBean.Data, which also adds two local booleans.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

public class HttpCommodityTypeAddRspBean extends HttpCommonRspBean {
    private String id;
    private String shId;
    private String clsName;
    private String priority;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShId() {
        return shId;
    }

    public void setShId(String shId) {
        this.shId = shId;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
