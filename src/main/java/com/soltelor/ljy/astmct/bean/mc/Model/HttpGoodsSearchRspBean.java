/*
 * Goods search response: besides the HttpCommonRspBean fields it carries a list of GoodsSerachBean
 * items and a PageInfo holding only the total, as text. The two are set independently, so either
 * can be null while the other is filled, and nothing checks the item count against total.
 */
package com.soltelor.ljy.astmct.bean.mc.Model;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.io.Serializable;
import java.util.List;

public class HttpGoodsSearchRspBean extends HttpCommonRspBean {
    /**
     * getItems returns this list itself, so edits by a caller change the items held here.
     */
    private List<GoodsSerachBean> items;
    private PageInfo pageInfo;

    public List<GoodsSerachBean> getItems() {
        return items;
    }

    public void setItems(List<GoodsSerachBean> items) {
        this.items = items;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * Total is a string, so a caller that needs a count or page maths must parse it first.
     */
    public static class PageInfo implements Serializable {
        private String total;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    /**
     * 商品模板
     */
    public static class GoodsSerachBean implements Serializable {
        private String id;
        private String gdName;
        private String gdClass;
        /**
         * suggestPrice and suggestTotal are strings kept exactly as received, with no number or
         * currency parsing.
         */
        private String suggestPrice;
        private String suggestTotal;
        private String iconUrl;
        private String desc;
        /**
         * firstImageUrlList may be null or empty; no first element is picked here.
         */
        private List<String> firstImageUrlList;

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

        public String getGdClass() {
            return gdClass;
        }

        public void setGdClass(String gdClass) {
            this.gdClass = gdClass;
        }

        public String getSuggestPrice() {
            return suggestPrice;
        }

        public void setSuggestPrice(String suggestPrice) {
            this.suggestPrice = suggestPrice;
        }

        public String getSuggestTotal() {
            return suggestTotal;
        }

        public void setSuggestTotal(String suggestTotal) {
            this.suggestTotal = suggestTotal;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public List<String> getFirstImageUrlList() {
            return firstImageUrlList;
        }

        public void setFirstImageUrlList(List<String> firstImageUrlList) {
            this.firstImageUrlList = firstImageUrlList;
        }
    }
}
