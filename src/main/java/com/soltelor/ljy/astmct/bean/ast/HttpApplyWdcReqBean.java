/*
 * Carries one amount as a string, so nothing here parses or range-checks it.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpApplyWdcReqBean implements Serializable {
    private String wdcAmt;

    public String getWdcAmt() {
        return wdcAmt;
    }

    public void setWdcAmt(String wdcAmt) {
        this.wdcAmt = wdcAmt;
    }
}
