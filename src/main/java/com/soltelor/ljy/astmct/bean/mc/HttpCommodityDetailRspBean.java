/*
 * Holds the reply to a single commodity detail request. It adds the commodity's own fields and two
 * lists of Images to the fields inherited from the astmct HttpCommonRspBean. Every scalar is kept
 * as a String, including price, originalPrice, total, purchaseLimit and the time stamps, so
 * nothing here parses or range-checks a value. A field that is never set stays null. Each getter
 * returns the stored reference itself, so a caller that edits a returned list also changes the
 * bean's list.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.io.Serializable;
import java.util.List;

public class HttpCommodityDetailRspBean extends HttpCommonRspBean {
    /**
     * Static and Serializable, so an Images entry can be built without an enclosing response and
     * passed on by itself. Here id is an int and gdId is a String, whereas
     * HttpCommodityEditReqBean.Image types gdId as an int.
     */
    public static class Images implements Serializable {
        private int id;
        private String gdId;
        private String imgUrl;
        private String imageType;
        private int imageIndex;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGdId() {
            return gdId;
        }

        public void setGdId(String gdId) {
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
     * Detail images. This is null until setDetailImageUrlList is called, so check it before
     * iterating.
     */
    private List<Images> detailImageUrlList;

    public List<Images> getDetailImageUrlList() {
        return detailImageUrlList;
    }

    public void setDetailImageUrlList(List<Images> detailImageUrlList) {
        this.detailImageUrlList = detailImageUrlList;
    }

    /**
     * Uses the same Images type as the detail list. Only the field that holds an entry separates
     * the two lists, although each entry also carries its own imageType and imageIndex.
     */
    private List<Images> firstImageUrlList;

    public List<Images> getFirstImageUrlList() {
        return firstImageUrlList;
    }

    public void setFirstImageUrlList(List<Images> firstImageUrlList) {
        this.firstImageUrlList = firstImageUrlList;
    }

    /**
     * id is a String here but an int in HttpCommodityEditReqBean. Copying a detail into an edit
     * request therefore needs a conversion, and that conversion fails on non-numeric text.
     */
    private String id;
    private String bigType;
    private String shId;
    private String gdName;
    private String createTime;
    private String descript;
    private String goodsClassId;
    /**
     * price and originalPrice are text, so parse them before comparing or adding them.
     */
    private String price;
    private String originalPrice;
    /**
     * 优先级
     */
    private String priority;

    /**
     * salesStatus, total and recommandStatus have same-named String fields in
     * HttpCommodityEditReqBean, so they can be copied across without conversion.
     */
    private String salesStatus;
    private String total;

    private String recommandStatus;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    private String updateTime;

    /**
     * goodsClassName accompanies goodsClassId here, but the edit request has only goodsClassId.
     */
    private String goodsClassName;

    /**
     * purchaseLimit is a String like the other counts, and HttpCommodityEditReqBean has no field
     * for it.
     */
    private String purchaseLimit;

    public String getPurchaseLimit() {
        return purchaseLimit;
    }

    public void setPurchaseLimit(String purchaseLimit) {
        this.purchaseLimit = purchaseLimit;
    }

    public String getRecommandStatus() {
        return recommandStatus;
    }

    public void setRecommandStatus(String recommandStatus) {
        this.recommandStatus = recommandStatus;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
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

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBigType() {
        return bigType;
    }

    public void setBigType(String bigType) {
        this.bigType = bigType;
    }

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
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

    public String getGoodsClassName() {
        return goodsClassName;
    }

    public void setGoodsClassName(String goodsClassName) {
        this.goodsClassName = goodsClassName;
    }
}
