/*
 * Sends a boolean asRead flag, which is false unless set, with an array of message id strings kept
 * by reference.
 */
package com.soltelor.ljy.chat.bean;

import java.io.Serializable;

public class HttpPullIMMsgRsqBean implements Serializable {
    private boolean asRead;
    private String[] idList;

    public boolean isAsRead() {
        return asRead;
    }

    public void setAsRead(boolean asRead) {
        this.asRead = asRead;
    }

    public String[] getIdList() {
        return idList;
    }

    public void setIdList(String[] idList) {
        this.idList = idList;
    }
}
