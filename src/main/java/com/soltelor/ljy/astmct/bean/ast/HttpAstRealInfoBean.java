/*
 * Extends the common response with a person's real-name data: name, id number, mobile number,
 * verification status and staff id. Every field is a string with plain accessors and no checks.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

public class HttpAstRealInfoBean extends HttpCommonRspBean {
    private String astName;
    private String idNo;
    /**
     * The field and its accessors are spelled astMoblieNo, so any code that matches property names
     * by text must use that exact spelling.
     */
    private String astMoblieNo;
    private String realNameStatus;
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

    public String getAstMoblieNo() {
        return astMoblieNo;
    }

    public void setAstMoblieNo(String astMoblieNo) {
        this.astMoblieNo = astMoblieNo;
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
