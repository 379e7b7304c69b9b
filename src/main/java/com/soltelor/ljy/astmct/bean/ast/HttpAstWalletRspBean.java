/*
 * Extends the common response with wallet data: a balance, an outlet number and name, a card
 * number and a sub card number. All are plain string properties, so the balance must be parsed
 * before any arithmetic, and absent values stay null.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

public class HttpAstWalletRspBean extends HttpCommonRspBean {

    private String astBal;
    private String capCorgNo;
    private String capCorgName;
    private String capCardNo;
    private String subCardNo;

    public String getAstBal() {
        return astBal;
    }

    public void setAstBal(String astBal) {
        this.astBal = astBal;
    }

    public String getCapCorgNo() {
        return capCorgNo;
    }

    public void setCapCorgNo(String capCorgNo) {
        this.capCorgNo = capCorgNo;
    }

    public String getCapCorgName() {
        return capCorgName;
    }

    public void setCapCorgName(String capCorgName) {
        this.capCorgName = capCorgName;
    }

    public String getCapCardNo() {
        return capCardNo;
    }

    public void setCapCardNo(String capCardNo) {
        this.capCardNo = capCardNo;
    }

    public String getSubCardNo() {
        return subCardNo;
    }

    public void setSubCardNo(String subCardNo) {
        this.subCardNo = subCardNo;
    }
}
