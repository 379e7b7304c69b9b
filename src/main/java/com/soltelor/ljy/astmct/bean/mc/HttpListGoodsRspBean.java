/*
 * Response holding a Data block with a total count and one page of GoodsListModel rows. Unlike its
 * nested Data, the outer class neither extends HttpCommonRspBean nor implements Serializable.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;
import java.util.List;

public class HttpListGoodsRspBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private int totalSize;
        /**
         * Null until set; the getter returns the stored list itself.
         */
        private List<GoodsListModel> listData;

        public int getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }

        public List<GoodsListModel> getListData() {
            return listData;
        }

        public void setListData(List<GoodsListModel> listData) {
            this.listData = listData;
        }
    }
}
