/*
 * Response holding only a data object with a list of goods ids; unlike most responses here, it
 * carries no result code or message.
 */
package com.soltelor.ljy.astmct.bean;

import java.io.Serializable;
import java.util.List;

public class HttpReductionRspBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * The ids are boxed Integers, so comparing two entries needs equals rather than ==.
         */
        private List<Integer> goodsIds;

        public List<Integer> getGoodsIds() {
            return goodsIds;
        }

        public void setGoodsIds(List<Integer> goodsIds) {
            this.goodsIds = goodsIds;
        }
    }
}
