/*
 * Serializable request body for adding a commodity. It holds shop id, name, description, big type,
 * class id, price, sales status, total and recommend status as Strings. It also holds two lists of
 * image URLs, one for first images and one for detail images. No value is checked, so numeric
 * fields must already be formatted text.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;
import java.util.List;

public class HttpCommodityAddReqBean implements Serializable {

    private String shId;
    private String gdName;
    private String descript;
    private String bigType;
    private String goodsClassId;
    private String price;
    private String salesStatus;
    private String total;
    private String recommandStatus;
    /**
     * Null until set; the setter keeps the caller's list reference rather than a copy.
     */
    private List<String> firstImageUrlList;
    /**
     * Kept apart from firstImageUrlList; each list must be filled through its own setter.
     */
    private List<String> detailImageUrlList;

    public String getShId() {
        return shId;
    }

    public void setShId(String shId) {
        this.shId = shId;
    }

    public String getGdName() {
        return gdName;
    }

    public void setGdName(String gdName) {
        this.gdName = gdName;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getBigType() {
        return bigType;
    }

    public void setBigType(String bigType) {
        this.bigType = bigType;
    }

    public String getGoodsClassId() {
        return goodsClassId;
    }

    public void setGoodsClassId(String goodsClassId) {
        this.goodsClassId = goodsClassId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSalesStatus() {
        return salesStatus;
    }

    public void setSalesStatus(String salesStatus) {
        this.salesStatus = salesStatus;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getRecommandStatus() {
        return recommandStatus;
    }

    public void setRecommandStatus(String recommandStatus) {
        this.recommandStatus = recommandStatus;
    }

    public List<String> getFirstImageUrlList() {
        return firstImageUrlList;
    }

    public void setFirstImageUrlList(List<String> firstImageUrlList) {
        this.firstImageUrlList = firstImageUrlList;
    }

    public List<String> getDetailImageUrlList() {
        return detailImageUrlList;
    }

    public void setDetailImageUrlList(List<String> detailImageUrlList) {
        this.detailImageUrlList = detailImageUrlList;
    }
}
