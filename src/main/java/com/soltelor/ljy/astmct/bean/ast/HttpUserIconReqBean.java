/*
 * Request body carrying one icon URL string.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpUserIconReqBean implements Serializable {
    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
