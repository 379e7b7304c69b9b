/*
 * Holds the courier's profile returned by a user query: name, ID number, mobile number, real-name
 * status and a staff id. These sit on top of the common response fields of HttpCommonRspBean. All
 * values are Strings that stay null until set.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

public class HttpQueryUserRspBean extends HttpCommonRspBean
{
    private String astName;  //配送运力姓名
    private String idNo;//	身份证号
    private String astMobileNo;//	配送运力手机号
    private String realNameStatus;//	实名状态
    /**
     * Has no inline note; like the other fields, it is a String that stays null until set.
     */
    private String staffId;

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

    public String getAstMobileNo() {
        return astMobileNo;
    }

    public void setAstMobileNo(String astMobileNo) {
        this.astMobileNo = astMobileNo;
    }

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(String realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }
}
