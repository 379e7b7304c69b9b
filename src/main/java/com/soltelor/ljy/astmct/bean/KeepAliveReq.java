/*
 * Request holding one vendor client id, assigned only through the constructor and exposed by a
 * getter with no setter.
 */
package com.soltelor.ljy.astmct.bean;

import java.io.Serializable;

public class KeepAliveReq implements Serializable {

    private String vendorClientId;

    public KeepAliveReq(String vendorClientId) {
        this.vendorClientId = vendorClientId;
    }

    public String getVendorClientId() {
        return vendorClientId;
    }
}
