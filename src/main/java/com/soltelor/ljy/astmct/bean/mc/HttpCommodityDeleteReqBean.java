/*
 * Request holding a numeric goods id; as a primitive int it reads 0 until set and is never null.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpCommodityDeleteReqBean implements Serializable {
    private int goodsId;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }
}
