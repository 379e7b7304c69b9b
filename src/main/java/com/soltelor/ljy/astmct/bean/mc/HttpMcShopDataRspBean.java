package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.io.Serializable;

public class HttpMcShopDataRspBean extends HttpCommonRspBean {
    /**
     * Null until set. All shop fields live inside this block rather than on the response itself,
     * so callers must check data before reading any shop value.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * isDoBusiness: Yes / No
     */
    public static class Data implements Serializable {
        private String id;
        private String shopName;
        private String tag;
        private String shopAddress;
        private String areaName;
        /**
         * phone and telephone are separate fields with no rule linking them; either may be null
         * while the other is set.
         */
        private String phone;
        private String telephone;
        private String descript;
        /**
         * Opening and closing times are free text with no format enforced here, so comparing them
         * requires parsing in whatever format the server uses.
         */
        private String startBusinessTime;
        private String endBusinessTime;
        /**
         * Stored as a String rather than a boolean, so a check must match the exact text; the
         * documented Yes / No differs in case from the YES / NO noted on other beans here.
         */
        private String isDoBusiness;
        /**
         * An array rather than a List, null until set; the getter returns the stored array itself,
         * so edits to its elements change this bean.
         */
        private Image[] images;
        private ShopSetting setting;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public void setShopAddress(String shopAddress) {
            this.shopAddress = shopAddress;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getDescript() {
            return descript;
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }

        public String getStartBusinessTime() {
            return startBusinessTime;
        }

        public void setStartBusinessTime(String startBusinessTime) {
            this.startBusinessTime = startBusinessTime;
        }

        public String getEndBusinessTime() {
            return endBusinessTime;
        }

        public void setEndBusinessTime(String endBusinessTime) {
            this.endBusinessTime = endBusinessTime;
        }

        public String getIsDoBusiness() {
            return isDoBusiness;
        }

        public void setIsDoBusiness(String isDoBusiness) {
            this.isDoBusiness = isDoBusiness;
        }

        public Image[] getImages() {
            return images;
        }

        public void setImages(Image[] images) {
            this.images = images;
        }

        public ShopSetting getSetting() {
            return setting;
        }

        public void setSetting(ShopSetting setting) {
            this.setting = setting;
        }
    }

    public static class Image implements Serializable {
        /**
         * A primitive boolean that starts false, so isDefaultImg returns false for an Image where
         * it was never set.
         */
        private boolean defaultImg;
        private String imgUrl;

        public boolean isDefaultImg() {
            return defaultImg;
        }

        public void setDefaultImg(boolean defaultImg) {
            this.defaultImg = defaultImg;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    /**
     * 配送设置; toDoor 1 为送货上门
     */
    public class ShopSetting implements Serializable {
        /**
         * An int that reads 0 when never set, which is not the one documented value.
         */
        private int toDoor;
        /**
         * startPrice, transportPrice and lengthTime are strings, so a fee like "5.00" must be
         * parsed, for example with new BigDecimal, before any arithmetic.
         */
        private String startPrice;
        private String transportPrice;
        private String lengthTime;

        public int getToDoor() {
            return toDoor;
        }

        public void setToDoor(int toDoor) {
            this.toDoor = toDoor;
        }

        public String getStartPrice() {
            return startPrice;
        }

        public void setStartPrice(String startPrice) {
            this.startPrice = startPrice;
        }

        public String getTransportPrice() {
            return transportPrice;
        }

        public void setTransportPrice(String transportPrice) {
            this.transportPrice = transportPrice;
        }

        public String getLengthTime() {
            return lengthTime;
        }

        public void setLengthTime(String lengthTime) {
            this.lengthTime = lengthTime;
        }
    }
}
