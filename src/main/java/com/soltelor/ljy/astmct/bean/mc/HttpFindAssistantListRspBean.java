/*
 * Wraps a list of McAstModel items returned from an assistant list lookup. It extends the chat
 * package's HttpCommonRspBean, and items stays null until setItems runs.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.mc.Model.McAstModel;
import com.soltelor.ljy.chat.bean.HttpCommonRspBean;

import java.util.ArrayList;

public class HttpFindAssistantListRspBean extends HttpCommonRspBean {

    private ArrayList<McAstModel> items;

    public ArrayList<McAstModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<McAstModel> items) {
        this.items = items;
    }
}
