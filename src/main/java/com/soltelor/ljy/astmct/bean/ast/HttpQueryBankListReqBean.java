/*
 * Carries a list of BasicsBankModel entries in resultList, on top of the common response fields of
 * HttpCommonRspBean.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.util.List;

public class HttpQueryBankListReqBean extends HttpCommonRspBean {
    private List<BasicsBankModel> resultList;

    public List<BasicsBankModel> getResultList() {
        return resultList;
    }

    public void setResultList(List<BasicsBankModel> resultList) {
        this.resultList = resultList;
    }
}
