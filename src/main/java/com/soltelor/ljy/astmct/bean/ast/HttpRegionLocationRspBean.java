/*
 * Response for a community lookup: the common code and message plus two lists of the same row
 * type, one for nearby communities and one for all communities in the city. Each row carries an
 * id, a name, an initial, a position and a service flag.
 */
package com.soltelor.ljy.astmct.bean.ast;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.io.Serializable;
import java.util.List;

/**
 * items: 周边小区; allList: 城市全部小区
 */
public class HttpRegionLocationRspBean extends HttpCommonRspBean {
    private List<Data> items;
    private List<Data> allList;

    public List<Data> getItems() {
        return items;
    }

    public void setItems(List<Data> items) {
        this.items = items;
    }

    public List<Data> getAllList() {
        return allList;
    }

    public void setAllList(List<Data> allList) {
        this.allList = allList;
    }

    /**
     * A non-static inner class, so every Data is tied to an enclosing response; creating one
     * outside the class needs outer.new Data(), and serializing one also writes its enclosing
     * response through the hidden outer reference.
     */
    public class Data implements Serializable {
        private String id;
        private String name;
        private String initial;
        private String position;
        /**
         * A boolean that defaults to false when never set.
         */
        private boolean serviceCommunity;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getInitial() {
            return initial;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public boolean isServiceCommunity() {
            return serviceCommunity;
        }

        public void setServiceCommunity(boolean serviceCommunity) {
            this.serviceCommunity = serviceCommunity;
        }
    }
}
