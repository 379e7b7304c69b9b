/*
 * Extends the common response with the result of a card check: card type and number, outlet name,
 * number and icon path, a route outlet number, agrNo, a mobile number and a success flag. The
 * fields carry no logic, and unset strings stay null.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

public class HttpBindCardCheckRspBean extends HttpCommonRspBean {

    private String cardType;
    private String cardNo;
    private String corgName;
    /**
     * Held as text, unlike success below, so it is compared as a string and is null when absent.
     */
    private String isBind;
    private String picUrl;
    private String corgNo;
    private String routeCorgNo;


    /**
     * HttpChooseWdcCardReqBean has a field of the same name; nothing here links the two.
     */
    private String agrNo;
    private String mobileNo;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean success;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCorgName() {
        return corgName;
    }

    public void setCorgName(String corgName) {
        this.corgName = corgName;
    }

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCorgNo() {
        return corgNo;
    }

    public void setCorgNo(String corgNo) {
        this.corgNo = corgNo;
    }

    public String getRouteCorgNo() {
        return routeCorgNo;
    }

    public void setRouteCorgNo(String routeCorgNo) {
        this.routeCorgNo = routeCorgNo;
    }

    public String getAgrNo() {
        return agrNo;
    }

    public void setAgrNo(String agrNo) {
        this.agrNo = agrNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
