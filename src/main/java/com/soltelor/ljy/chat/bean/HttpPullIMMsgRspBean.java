/*
 * Common response plus two payloads: an array of message id strings and an ArrayList of new IMMsg.
 * Neither is initialised here, so a reader must handle null for either one.
 */
package com.soltelor.ljy.chat.bean;

import com.soltelor.ljy.chat.mvc.IMMsg;

import java.util.ArrayList;

/**
 * statusItems: 对方已接收的本方消息id; items: 新消息
 */
public class HttpPullIMMsgRspBean extends HttpCommonRspBean {
    private String[] statusItems;
    private ArrayList<IMMsg> items;

    public String[] getStatusItems() {
        return statusItems;
    }

    public void setStatusItems(String[] statusItems) {
        this.statusItems = statusItems;
    }

    public ArrayList<IMMsg> getItems() {
        return items;
    }

    public void setItems(ArrayList<IMMsg> items) {
        this.items = items;
    }
}
