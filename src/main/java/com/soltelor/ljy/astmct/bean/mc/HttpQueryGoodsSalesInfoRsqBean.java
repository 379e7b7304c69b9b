/*
 * Serializable request holding one shId string, null until set and stored without checks.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpQueryGoodsSalesInfoRsqBean implements Serializable {
    private String shId;

    public String getShId() {
        return shId;
    }

    public void setShId(String shId) {
        this.shId = shId;
    }
}
