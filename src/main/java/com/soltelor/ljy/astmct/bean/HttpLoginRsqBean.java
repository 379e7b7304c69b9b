/*
 * Request body for login, carrying the phone number, the verification code and a community id as
 * plain strings.
 */
package com.soltelor.ljy.astmct.bean;

import java.io.Serializable;

public class HttpLoginRsqBean implements Serializable {
    private String phone;
    /**
     * Stored exactly as given; the bean does no trimming or format check.
     */
    private String verifyCode;
    private String communityId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }
}
