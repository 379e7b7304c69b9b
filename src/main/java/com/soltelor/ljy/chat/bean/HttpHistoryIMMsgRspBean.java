/*
 * Common response plus an ArrayList of IMMsg, the class whose field names match both the server
 * JSON and the local IMMsg table.
 */
package com.soltelor.ljy.chat.bean;

import com.soltelor.ljy.chat.mvc.IMMsg;

import java.util.ArrayList;

public class HttpHistoryIMMsgRspBean extends HttpCommonRspBean {
    private ArrayList<IMMsg> items;

    public ArrayList<IMMsg> getItems() {
        return items;
    }

    public void setItems(ArrayList<IMMsg> items) {
        this.items = items;
    }
}
