/*
 * Carries the fields sent when a commodity is edited: a numeric id, the commodity's text fields
 * and two lists of Image entries. Values go out exactly as stored, with no checks. Because id is a
 * primitive int, an unset id reads as 0 rather than null, while every String and list field stays
 * null until set.
 */
package com.soltelor.ljy.astmct.bean.mc;

import java.io.Serializable;
import java.util.List;

public class HttpCommodityEditReqBean implements Serializable {
    /**
     * This is an int here but a String in HttpCommodityDetailRspBean, so a detail's id must be
     * parsed before it is passed to setId.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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
     * A non-static inner class, so each Image keeps a reference to the HttpCommodityEditReqBean
     * that created it. Outside this class it is made with outer.new Image(), not new Image(). It
     * does not implement Serializable itself.
     */
    public class Image {
        /**
         * gdId is an int here but a String in HttpCommodityDetailRspBean.Images, so each entry
         * copied from a detail needs the same parsing as the id.
         */
        private int gdId;
        private String imgUrl;
        private String imageType;
        private int imageIndex;

        public int getGdId() {
            return gdId;
        }

        public void setGdId(int gdId) {
            this.gdId = gdId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImageType() {
            return imageType;
        }

        public void setImageType(String imageType) {
            this.imageType = imageType;
        }

        public int getImageIndex() {
            return imageIndex;
        }

        public void setImageIndex(int imageIndex) {
            this.imageIndex = imageIndex;
        }
    }

    /**
     * Both lists hold Image entries. The setters keep the caller's list reference rather than a
     * copy, so later changes to that list show up in the request.
     */
    private List<Image> firstImageUrlList;
    private List<Image> detailImageUrlList;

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

    public List<Image> getFirstImageUrlList() {
        return firstImageUrlList;
    }

    public void setFirstImageUrlList(List<Image> firstImageUrlList) {
        this.firstImageUrlList = firstImageUrlList;
    }

    public List<Image> getDetailImageUrlList() {
        return detailImageUrlList;
    }

    public void setDetailImageUrlList(List<Image> detailImageUrlList) {
        this.detailImageUrlList = detailImageUrlList;
    }

}
