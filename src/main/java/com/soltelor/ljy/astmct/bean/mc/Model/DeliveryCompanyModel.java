/*
 * Describes one delivery company with a code, name and image URL, plus isCommon and edhIndex, all
 * held as strings with no validation.
 */
package com.soltelor.ljy.astmct.bean.mc.Model;

import java.io.Serializable;

/**
 * isCommon: 是 / 否; edhIndex 为首字母
 */
public class DeliveryCompanyModel implements Serializable {
    private String companyCode;
    private String companyName;
    private String companyImageUrl;
    /**
     * isCommon is text rather than a boolean, so tests on it must compare the exact stored string.
     */
    private String isCommon;
    /**
     * Nothing here checks that edhIndex is exactly one letter or normalises its case.
     */
    private String edhIndex;

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyImageUrl() {
        return companyImageUrl;
    }

    public void setCompanyImageUrl(String companyImageUrl) {
        this.companyImageUrl = companyImageUrl;
    }

    public String getIsCommon() {
        return isCommon;
    }

    public void setIsCommon(String isCommon) {
        this.isCommon = isCommon;
    }

    public String getEdhIndex() {
        return edhIndex;
    }

    public void setEdhIndex(String edhIndex) {
        this.edhIndex = edhIndex;
    }
}
