/*
 * Holds the id string returned with an add-assistant response, alongside whatever
 * HttpCommonRspBean declares.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

public class HttpAddAssistantRspBean extends HttpCommonRspBean {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
