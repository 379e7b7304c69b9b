/*
 * Request body carrying one bank card number, held as a string.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpBindCardCheckReqBean implements Serializable {
    private String cardNo;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
