/*
 * Models one page of wallet detail entries: the total page count, the current page number and a
 * list of Data rows. Each row describes one transaction with date, time, amount, sign, number,
 * order type and description, all held as strings. The page fields are primitives that read 0 when
 * unset, while the list stays null, so callers should check it before iterating.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.util.List;

public class HttpAstWalletDetailRspBean extends HttpCommonRspBean {

    private int pages;
    private int pageNum;
    private List<Data> resultList;


    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public List<Data> getResultList() {
        return resultList;
    }

    public void setResultList(List<Data> resultList) {
        this.resultList = resultList;
    }

    /**
     * Data is an inner class, not static, so code creating it directly needs an enclosing
     * HttpAstWalletDetailRspBean instance, as in outer.new Data().
     */
    public class Data {

        private String oldTxTm;
        /**
         * Kept apart from txAmt, so the amount string and its sign are stored in separate fields.
         */
        private String sign;
        private String txAmt;
        private String tranNo;
        /**
         * Date and time of the entry sit in two string fields, oldTxDt and oldTxTm, and nothing
         * here joins or parses them.
         */
        private String oldTxDt;
        private String ordTyp;
        private String tranDesc;

        public String getOldTxTm() {
            return oldTxTm;
        }

        public void setOldTxTm(String oldTxTm) {
            this.oldTxTm = oldTxTm;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getTxAmt() {
            return txAmt;
        }

        public void setTxAmt(String txAmt) {
            this.txAmt = txAmt;
        }

        public String getTranNo() {
            return tranNo;
        }

        public void setTranNo(String tranNo) {
            this.tranNo = tranNo;
        }

        public String getOldTxDt() {
            return oldTxDt;
        }

        public void setOldTxDt(String oldTxDt) {
            this.oldTxDt = oldTxDt;
        }

        public String getOrdTyp() {
            return ordTyp;
        }

        public void setOrdTyp(String ordTyp) {
            this.ordTyp = ordTyp;
        }

        public String getTranDesc() {
            return tranDesc;
        }

        public void setTranDesc(String tranDesc) {
            this.tranDesc = tranDesc;
        }
    }
}
