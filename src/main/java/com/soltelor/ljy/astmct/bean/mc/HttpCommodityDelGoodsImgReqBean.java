/*
 * Serializable request body holding the id of the goods image to delete, an int that defaults to
 * 0.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;

public class HttpCommodityDelGoodsImgReqBean implements Serializable
{
    private int goodsImagesId;

    public int getGoodsImagesId() {
        return goodsImagesId;
    }

    public void setGoodsImagesId(int goodsImagesId) {
        this.goodsImagesId = goodsImagesId;
    }
}
