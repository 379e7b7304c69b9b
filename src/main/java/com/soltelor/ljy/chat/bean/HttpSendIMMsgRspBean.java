/*
 * Adds id, the server-assigned message id that IMMsg leaves empty until a send succeeds.
 */
package com.soltelor.ljy.chat.bean;

public class HttpSendIMMsgRspBean extends HttpCommonRspBean {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
