/*
 * Two-level holder: a list of Data entries, each with its own list of CellBean. Reaching one
 * community id takes getData().get(i).getCommunityItemList().get(j), with a null check needed at
 * each list.
 */
package com.soltelor.ljy.chat.bean.pay;

import java.io.Serializable;
import java.util.List;

public class CommunityData implements Serializable {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private List<CellBean> communityItemList;

        public List<CellBean> getCommunityItemList() {
            return communityItemList;
        }

        public void setCommunityItemList(List<CellBean> communityItemList) {
            this.communityItemList = communityItemList;
        }
    }
}
