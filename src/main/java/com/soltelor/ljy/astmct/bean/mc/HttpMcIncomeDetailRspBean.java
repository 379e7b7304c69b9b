/*
 * Holds one page of income detail results: rspType, a succeed flag, the total and current page
 * numbers, and a list of McIncomeDetailItem rows. Booleans and ints read false and 0 when never
 * set, and list stays null.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.util.List;

public class HttpMcIncomeDetailRspBean extends HttpCommonRspBean {
    private String rspType;
    private boolean succeed;
    /**
     * A caller can compare the two page numbers; for example, curPageNum 2 with totalPageNum 3
     * leaves one more page to fetch.
     */
    private int totalPageNum;

    private int curPageNum;
    private List<McIncomeDetailItem> list;

    public String getRspType() {
        return rspType;
    }

    public void setRspType(String rspType) {
        this.rspType = rspType;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }

    public int getCurPageNum() {
        return curPageNum;
    }

    public void setCurPageNum(int curPageNum) {
        this.curPageNum = curPageNum;
    }

    public List<McIncomeDetailItem> getList() {
        return list;
    }

    public void setList(List<McIncomeDetailItem> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so each row holds a reference to its enclosing response and is
     * created through an instance of it. It does not implement Serializable.
     */
    public class McIncomeDetailItem {
        private String sign;

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getOldTxTm() {
            return oldTxTm;
        }

        public void setOldTxTm(String oldTxTm) {
            this.oldTxTm = oldTxTm;
        }

        /**
         * txAmt and bal are ints, so each amount is a whole number, and an unset amount reads as
         * 0.
         */
        public int getTxAmt() {
            return txAmt;
        }

        public void setTxAmt(int txAmt) {
            this.txAmt = txAmt;
        }

        public int getBal() {
            return bal;
        }

        public void setBal(int bal) {
            this.bal = bal;
        }

        public String getCapTyp() {
            return capTyp;
        }

        public void setCapTyp(String capTyp) {
            this.capTyp = capTyp;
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

        /**
         * The row's fields are declared after its accessors. All of them except txAmt and bal are
         * Strings that stay null when absent.
         */
        private String oldTxTm;
        private int txAmt;
        private int bal;
        private String capTyp;
        private String oldTxDt;
        private String ordTyp;
    }
}
