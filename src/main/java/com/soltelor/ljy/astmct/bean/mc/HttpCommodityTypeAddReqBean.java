/*
 * Carries the data for adding a commodity class: its clsName, the shId it belongs to and a
 * priority. All three are Strings with no checks, so priority is sent as text rather than as a
 * number.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpCommodityTypeAddReqBean implements Serializable {
    private String clsName;

    private String shId;
    /**
     * 优先级
     */
    private String priority;

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public String getShId() {
        return shId;
    }

    public void setShId(String shId) {
        this.shId = shId;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
