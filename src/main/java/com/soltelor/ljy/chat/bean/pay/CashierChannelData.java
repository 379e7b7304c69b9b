/*
 * Describes one pay channel as listed in HttpPayCashierChannelRspBean: codes and ids for the
 * channel and the institution, a display name and picture URL, a short card number, a quick-pay
 * flag and nested page tags. HttpSubmitPayRsqBean.channelToken is the string field that receives
 * this bean's JSON.
 */
package com.soltelor.ljy.chat.bean.pay;

import java.io.Serializable;

/**
 * 支付渠道, 以 json 形式作为 channelToken 提交
 */
public class CashierChannelData implements Serializable {
    private String apiCode;
    /**
     * The channel type is text, not an enum, so unknown types pass through unchanged.
     */
    private String cashierChannelType;
    private String instId;
    private String instName;
    private String showName;
    private String picUrl;
    private String cardShortNo;
    /**
     * This is a primitive boolean, so it reads false when it has never been set.
     */
    private boolean needQuickPay;
    /**
     * Nested PageTags object; it stays null until set and is serialized along with the other
     * fields.
     */
    private PageTags pageTags;

    public String getApiCode() {
        return apiCode;
    }

    public void setApiCode(String apiCode) {
        this.apiCode = apiCode;
    }

    public String getCashierChannelType() {
        return cashierChannelType;
    }

    public void setCashierChannelType(String cashierChannelType) {
        this.cashierChannelType = cashierChannelType;
    }

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public String getInstName() {
        return instName;
    }

    public void setInstName(String instName) {
        this.instName = instName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCardShortNo() {
        return cardShortNo;
    }

    public void setCardShortNo(String cardShortNo) {
        this.cardShortNo = cardShortNo;
    }

    public boolean isNeedQuickPay() {
        return needQuickPay;
    }

    public void setNeedQuickPay(boolean needQuickPay) {
        this.needQuickPay = needQuickPay;
    }

    public PageTags getPageTags() {
        return pageTags;
    }

    public void setPageTags(PageTags pageTags) {
        this.pageTags = pageTags;
    }
}
