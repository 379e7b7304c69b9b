/*
 * Request fields for sending one message, laid out like IMMsg: clientMsgId corresponds to
 * IMMsg.clientId, and sendId, receiveId, businessId and businessContent use IMMsg's field names.
 * businessContent is the JSON text that a subclass's parser() reads.
 */
package com.soltelor.ljy.chat.bean;

import java.io.Serializable;

public class HttpSendIMMsgRsqBean implements Serializable {
    private String clientMsgId;
    /**
     * isRetry is text rather than a boolean, so the spellings it accepts are set by whoever reads
     * it.
     */
    private String isRetry;
    private String sendId;
    private String receiveId;
    /**
     * Holds the enum name string, in the same way IMMsg.businessId does.
     */
    private String businessId;
    private String businessContent;

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public String getIsRetry() {
        return isRetry;
    }

    public void setIsRetry(String isRetry) {
        this.isRetry = isRetry;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessContent() {
        return businessContent;
    }

    public void setBusinessContent(String businessContent) {
        this.businessContent = businessContent;
    }
}
