/*
 * Describes one bank outlet as a set of string properties: its number, full and short names, a
 * background color, an icon path, an enable flag and a remark. No logic ties the fields together:
 * nothing here checks that the enable flag is Y or N, that the color is valid hex, or that the
 * icon path matches the outlet number.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class BasicsBankModel implements Serializable {

    /**
     * 银行网点编号
     */

    private String corgNo;

    /**
     * 银行网点名称-简称
     */
    private String corgNameShort;

    /**
     * 银行网点名称
     */
    private String corgName;

    /**
     * 不同的背景颜色（十六进制的颜色值）
     */
    private String bgColor;

    /**
     * 银行图标路径（根据银行网点编号确定路径，然后根据该路径显示银行图标）
     */
    private String picUrl;

    /**
     * 是否可用（Y/N）
     */
    private String enableFlag;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(String enableFlag) {
        this.enableFlag = enableFlag;
    }

    public String getCorgNameShort() {
        return corgNameShort;
    }

    public void setCorgNameShort(String corgNameShort) {
        this.corgNameShort = corgNameShort;
    }

    public String getCorgName() {
        return corgName;
    }

    public void setCorgName(String corgName) {
        this.corgName = corgName;
    }

    /**
     * The only field without a note, declared among the accessors; it is a free string like the
     * rest and stays null when unset.
     */
    private String remark;

    public String getCorgNo() {
        return corgNo;
    }

    public void setCorgNo(String corgNo) {
        this.corgNo = corgNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
