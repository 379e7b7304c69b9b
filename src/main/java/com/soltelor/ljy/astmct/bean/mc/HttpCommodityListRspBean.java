/*
 * Response listing commodities as Data rows, on top of what HttpCommonRspBean carries. Each row
 * holds the item's id, gdName, price and several counts as strings, along with a recommandStatus
 * flag string, an update time string and a list of images. The images are typed as
 * HttpCommodityDetailRspBean.Images, so the list and detail beans share one image shape.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.io.Serializable;
import java.util.List;

public class HttpCommodityListRspBean extends HttpCommonRspBean {
    /**
     * Null until set; the getter hands back the stored list itself, so callers that add or remove
     * rows change this bean's contents.
     */
    private List<Data> items;

    public List<Data> getItems() {
        return items;
    }

    public void setItems(List<Data> items) {
        this.items = items;
    }

    /**
     * updateTime 为毫秒时间戳; recommandStatus: YES / NO
     */
    public static class Data implements Serializable {
        private String id;
        private String gdName;
        /**
         * Price and counts stay as strings, so a caller doing sums must parse them, for example
         * "19.90" via new BigDecimal; a malformed value surfaces only at that point.
         */
        private String price;
        private String salesCount;
        private String surplusCount;
        private String recommendGoodsCount;
        private String recommandStatus;
        private String updateTime;
        /**
         * Uses the detail bean's Images type rather than a list-specific one, so a change to that
         * class also alters how list rows are read.
         */
        private List<HttpCommodityDetailRspBean.Images> firstImageUrlList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGdName() {
            return gdName;
        }

        public void setGdName(String gdName) {
            this.gdName = gdName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSalesCount() {
            return salesCount;
        }

        public void setSalesCount(String salesCount) {
            this.salesCount = salesCount;
        }

        public String getSurplusCount() {
            return surplusCount;
        }

        public void setSurplusCount(String surplusCount) {
            this.surplusCount = surplusCount;
        }

        public String getRecommendGoodsCount() {
            return recommendGoodsCount;
        }

        public void setRecommendGoodsCount(String recommendGoodsCount) {
            this.recommendGoodsCount = recommendGoodsCount;
        }

        public String getRecommandStatus() {
            return recommandStatus;
        }

        public void setRecommandStatus(String recommandStatus) {
            this.recommandStatus = recommandStatus;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public List<HttpCommodityDetailRspBean.Images> getFirstImageUrlList() {
            return firstImageUrlList;
        }

        public void setFirstImageUrlList(List<HttpCommodityDetailRspBean.Images> firstImageUrlList) {
            this.firstImageUrlList = firstImageUrlList;
        }
    }
}
