/*
 * Extends HttpCommonRspBean with a list of Address entries. Each Address holds id, buyer name,
 * phone and delivery address as strings, plus a select flag the existing comment marks as local
 * state. Both classes are plain getters and setters without validation.
 */
package com.soltelor.ljy.chat.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HttpAddressRspBean extends HttpCommonRspBean {
    /**
     * Stays null until setItems is called or the field is filled.
     */
    private ArrayList<Address> items;

    public ArrayList<Address> getItems() {
        return items;
    }

    public void setItems(ArrayList<Address> items) {
        this.items = items;
    }

    /**
     * 收货地址; select 为本地选中状态
     */
    public static class Address implements Serializable {
        private String id;
        private String buyerName;
        private String phone;
        private String deliverAddress;
        /**
         * Defaults to false, so no address is selected until setSelect runs.
         */
        private boolean select;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBuyerName() {
            return buyerName;
        }

        public void setBuyerName(String buyerName) {
            this.buyerName = buyerName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getDeliverAddress() {
            return deliverAddress;
        }

        public void setDeliverAddress(String deliverAddress) {
            this.deliverAddress = deliverAddress;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
