/*
 * Holds what a login response carries on top of the inherited common response fields: user and
 * session tokens, identity and role data, working status, merchant details, a merchant list and a
 * full user record. Every member is a plain property with a getter and setter and no logic, so
 * values are exactly what the filler or caller puts in; unset strings and the list stay null and
 * succeed stays false. Several fields reuse types nested in UserManager, so a change to those
 * types changes this bean's shape.
 */
package com.soltelor.ljy.astmct.bean;

import com.soltelor.ljy.astmct.common.UserManager;

import java.util.ArrayList;

public class HttpLoginRspBean extends HttpCommonRspBean{

    private String userOpenId;
    private String userToken;
    private String sessionToken;
    private String phone;
    private String staffId;
    private String roleType;
    private String astName;
    private String idNo;
    /**
     * Working status is kept as a string, not a boolean, so callers compare its text instead of
     * testing it as a flag.
     */
    private String isWorking;
    /**
     * Primitive, so an absent value reads as false rather than null.
     */
    private boolean succeed;

    public String getIsWorking() {
        return isWorking;
    }

    public void setIsWorking(String isWorking) {
        this.isWorking = isWorking;
    }


    private String oldAccessToken;
    /**
     * getMerchants returns this same list object, not a copy, so changes made through the returned
     * list show up in the bean.
     */
    private ArrayList<UserManager.User.Merchant> merchants;

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    /**
     * Like the other fields declared between accessors here, its position has no effect on
     * behavior.
     */
    private String merchantType;

    public String getCodePaymentEnable() {
        return codePaymentEnable;
    }

    public void setCodePaymentEnable(String codePaymentEnable) {
        this.codePaymentEnable = codePaymentEnable;
    }

    /**
     * Kept as text, the same form as codePaymentEnable in QrEnableRsp, so both are compared by
     * string value.
     */
    private String codePaymentEnable;

    public UserManager.User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserManager.User userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The full user record lives beside the flat phone, staffId and other fields; nothing in this
     * class keeps the two in step.
     */
    private UserManager.User userInfo;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantImage() {
        return merchantImage;
    }

    public void setMerchantImage(String merchantImage) {
        this.merchantImage = merchantImage;
    }

    private String merchantName;
    private String merchantImage;


    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }


    public String getUserOpenId() {
        return userOpenId;
    }

    public void setUserOpenId(String userOpenId) {
        this.userOpenId = userOpenId;
    }


    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOldAccessToken() {
        return oldAccessToken;
    }

    public void setOldAccessToken(String oldAccessToken) {
        this.oldAccessToken = oldAccessToken;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getAstName() {
        return astName;
    }

    public void setAstName(String astName) {
        this.astName = astName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Declared after its accessors; it is a plain string like the merchant name and image fields.
     */
    private String merchantId;

    public ArrayList<UserManager.User.Merchant> getMerchants() {
        return merchants;
    }

    public void setMerchants(ArrayList<UserManager.User.Merchant> merchants) {
        this.merchants = merchants;
    }
}
