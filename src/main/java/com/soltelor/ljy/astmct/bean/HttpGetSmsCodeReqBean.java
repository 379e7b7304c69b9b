/*
 * Holds the request fields for asking a server to send an SMS code: a phone number, a code type
 * and a house id, each a plain string with a getter and setter and no checks, so an unset field
 * stays null.
 */
package com.soltelor.ljy.astmct.bean;

import java.io.Serializable;

public class HttpGetSmsCodeReqBean implements Serializable {
    private String phone;
    private String verifyCodeType;
    private String houseId;


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerifyCodeType() {
        return verifyCodeType;
    }

    public void setVerifyCodeType(String verifyCodeType) {
        this.verifyCodeType = verifyCodeType;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }
}
