/*
 * Keeps a bank list bean in a static field; cardPic returns the given URL if non-empty, else the
 * icon of a bank in that list with a matching corgNo, else an empty string.
 */
package com.soltelor.ljy.astmct.common;

import android.text.TextUtils;

import com.soltelor.ljy.astmct.bean.ast.BasicsBankModel;
import com.soltelor.ljy.astmct.bean.ast.HttpQueryBankListReqBean;

/**
 * 支持的银行列表
 */
public class BankManager {

    /**
     * Null until first set; a later set changes what every following cardPic call searches.
     */
    private static HttpQueryBankListReqBean httpQueryBankListReqBean;

    public static void setHttpQueryBankListRReqBean(HttpQueryBankListReqBean bean) {
        httpQueryBankListReqBean = bean;
    }

    public static HttpQueryBankListReqBean getHttpQueryBankListRReqBean() {
        return httpQueryBankListReqBean;
    }

    /**
     * 银行图标：有图标路径时直接使用，否则按银行网点编号在银行列表中查找，找不到返回""
     *
     * @param picUrl
     * @param corgNo 银行网点编号
     */
    public static String cardPic(String picUrl, String corgNo) {
        if (!TextUtils.isEmpty(picUrl)) {
            return picUrl;
        }
        if (httpQueryBankListReqBean != null && httpQueryBankListReqBean.getResultList() != null && !TextUtils.isEmpty(corgNo)) {
            for (BasicsBankModel bank : httpQueryBankListReqBean.getResultList()) {
                // First match wins: of several entries with the same corgNo, the first one with a
                // non-empty picUrl is returned.
                if (corgNo.equals(bank.getCorgNo()) && !TextUtils.isEmpty(bank.getPicUrl())) {
                    return bank.getPicUrl();
                }
            }
        }
        return "";
    }
}
