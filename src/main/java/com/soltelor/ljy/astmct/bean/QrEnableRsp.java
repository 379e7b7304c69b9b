/*
 * Adds one code payment flag, held as a string, to the inherited common response fields, and also
 * declares Serializable directly.
 */
package com.soltelor.ljy.astmct.bean;

import java.io.Serializable;

public class QrEnableRsp extends HttpCommonRspBean implements Serializable {

    private String codePaymentEnable;

    public String getCodePaymentEnable() {
        return codePaymentEnable;
    }

    public void setCodePaymentEnable(String codePaymentEnable) {
        this.codePaymentEnable = codePaymentEnable;
    }
}
