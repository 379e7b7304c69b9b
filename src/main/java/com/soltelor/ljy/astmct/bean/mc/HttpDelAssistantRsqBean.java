/*
 * Request holding an array of id strings; the getter and setter share the same array reference.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpDelAssistantRsqBean implements Serializable {
    private String[] ids;

    public String[] getIds() {
        return ids;
    }

    public void setIds(String[] ids) {
        this.ids = ids;
    }
}
