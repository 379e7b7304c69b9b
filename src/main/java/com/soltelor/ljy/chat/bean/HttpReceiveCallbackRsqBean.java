/*
 * Reports two arrays of message ids, one for received messages and one for read messages. Either
 * may stay null, and each setter keeps the caller's array itself.
 */
package com.soltelor.ljy.chat.bean;

import java.io.Serializable;

public class HttpReceiveCallbackRsqBean implements Serializable {
    private String[] receiveIdList;
    private String[] readIdList;

    public String[] getReceiveIdList() {
        return receiveIdList;
    }

    public void setReceiveIdList(String[] receiveIdList) {
        this.receiveIdList = receiveIdList;
    }

    public String[] getReadIdList() {
        return readIdList;
    }

    public void setReadIdList(String[] readIdList) {
        this.readIdList = readIdList;
    }
}
