/*
 * Holds the merchant income balance as the String incomeBal, which is null until set, on top of
 * the chat package's HttpCommonRspBean.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.chat.bean.HttpCommonRspBean;

/**
 * 查询商户收入
 *
 */
public class HttpQueryMerchantIncomeRspBean extends HttpCommonRspBean {
    private String incomeBal;


    public String getIncomeBal() {
        return incomeBal;
    }

    public void setIncomeBal(String incomeBal) {
        this.incomeBal = incomeBal;
    }

}
