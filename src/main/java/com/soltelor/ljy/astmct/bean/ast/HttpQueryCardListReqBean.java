/*
 * Holds a list of card rows on top of the common response fields of HttpCommonRspBean. Each row is
 * an inner Data object describing one bank sub-card: head-office number and name, image, colour,
 * remark, agreement number, sub-card number and type. The rows also carry a selection flag that
 * has no inline note.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.util.List;

public class HttpQueryCardListReqBean extends HttpCommonRspBean
{

    /**
     * Null until set; callers should handle both a null list and an empty one.
     */
    private List<Data> resultList;

    public List<Data> getResultList()
    {
        return resultList;
    }

    public void setResultList(List<Data> resultList)
    {
        this.resultList = resultList;
    }

    /**
     * A non-static inner class, so every Data instance needs an enclosing
     * HttpQueryCardListReqBean.
     */
    public class Data
    {
        private String corgNo;    //	银行对应卡的总行编号
        private String corgName;    //	银行对应卡的总行名
        private String picUrl;    //	银行对应卡的地址
        private String bgColor;    //	银行对应卡的颜色
        private String remark;    //	卡备注
        private String agrNo;    //	协议编号
        private String subCardNo;    //	银行子卡编号
        private String cardType;    //	银行子卡类型
        /**
         * Defaults to false. Because the accessor pair is isSelect/setSelect, the bean property is
         * named select.
         */
        private boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getCorgNo() {
            return corgNo;
        }

        public void setCorgNo(String corgNo) {
            this.corgNo = corgNo;
        }

        public String getCorgName() {
            return corgName;
        }

        public void setCorgName(String corgName) {
            this.corgName = corgName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getAgrNo() {
            return agrNo;
        }

        public void setAgrNo(String agrNo) {
            this.agrNo = agrNo;
        }

        public String getSubCardNo() {
            return subCardNo;
        }

        public void setSubCardNo(String subCardNo) {
            this.subCardNo = subCardNo;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }
    }

}
