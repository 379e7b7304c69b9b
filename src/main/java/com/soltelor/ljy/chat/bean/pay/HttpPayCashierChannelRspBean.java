/*
 * Common response plus an ArrayList of CashierChannelData entries; the getter returns the stored
 * list itself.
 */
package com.soltelor.ljy.chat.bean.pay;

import com.soltelor.ljy.chat.bean.HttpCommonRspBean;

import java.util.ArrayList;

public class HttpPayCashierChannelRspBean extends HttpCommonRspBean {
    private ArrayList<CashierChannelData> payChannels;

    public ArrayList<CashierChannelData> getPayChannels() {
        return payChannels;
    }

    public void setPayChannels(ArrayList<CashierChannelData> payChannels) {
        this.payChannels = payChannels;
    }
}
