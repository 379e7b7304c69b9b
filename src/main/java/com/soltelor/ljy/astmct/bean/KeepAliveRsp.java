/*
 * Exposes one access token read-only; no setter or constructor assigns it here.
 */
package com.soltelor.ljy.astmct.bean;

import java.io.Serializable;

public class KeepAliveRsp implements Serializable {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
