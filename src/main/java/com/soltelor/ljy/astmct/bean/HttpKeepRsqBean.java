/*
 * Carries a single vendor client id string with a getter and setter; nothing validates it, and an
 * unset id stays null.
 */
package com.soltelor.ljy.astmct.bean;

import java.io.Serializable;

public class HttpKeepRsqBean implements Serializable {
    private String vendorClientId;

    public String getVendorClientId() {
        return vendorClientId;
    }

    public void setVendorClientId(String vendorClientId) {
        this.vendorClientId = vendorClientId;
    }
}
