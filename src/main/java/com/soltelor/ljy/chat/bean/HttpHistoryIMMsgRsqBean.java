/*
 * Four string fields for a history request: a message id, sender and receiver ids that match
 * IMMsg.sendId and IMMsg.receiveId, and a count.
 */
package com.soltelor.ljy.chat.bean;

import java.io.Serializable;

public class HttpHistoryIMMsgRsqBean implements Serializable {
    private String id;
    private String sendId;
    private String receiveId;
    /**
     * The count is held as text, so a number like 20 must be set as "20".
     */
    private String num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
