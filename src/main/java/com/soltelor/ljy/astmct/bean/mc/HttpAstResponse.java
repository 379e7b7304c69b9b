/*
 * Adds one String field, astNum, to the common response fields of HttpCommonRspBean.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

public class HttpAstResponse extends HttpCommonRspBean {
    private String astNum;

    public String getAstNum() {
        return astNum;
    }

    public void setAstNum(String astNum) {
        this.astNum = astNum;
    }
}
