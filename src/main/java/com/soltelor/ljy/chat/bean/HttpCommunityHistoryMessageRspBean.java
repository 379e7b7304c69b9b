/*
 * Common response plus an ArrayList of IMCommunityActivityMsg items; the getter returns the stored
 * list itself, so changing that list changes this bean.
 */
package com.soltelor.ljy.chat.bean;

import com.soltelor.ljy.chat.mvc.IMCommunityActivityMsg;

import java.util.ArrayList;

public class HttpCommunityHistoryMessageRspBean extends HttpCommonRspBean {
    private ArrayList<IMCommunityActivityMsg> items;

    public ArrayList<IMCommunityActivityMsg> getItems() {
        return items;
    }

    public void setItems(ArrayList<IMCommunityActivityMsg> items) {
        this.items = items;
    }
}
