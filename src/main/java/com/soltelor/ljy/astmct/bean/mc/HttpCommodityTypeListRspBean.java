/*
 * Response listing commodity types as Data rows. Each row has the same id, shId, clsName and
 * priority strings as HttpCommodityTypeAddRspBean, plus two booleans. The booleans start false for
 * every row, so a freshly received list shows nothing marked until the caller sets them.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.io.Serializable;
import java.util.List;

public class HttpCommodityTypeListRspBean extends HttpCommonRspBean {
    /**
     * The getter returns the stored list itself, so toggling flags on its rows changes this bean
     * directly.
     */
    private List<Data> items;

    public List<Data> getItems() {
        return items;
    }

    public void setItems(List<Data> items) {
        this.items = items;
    }

    /**
     * delete / select 为本地编辑状态
     */
    public static class Data implements Serializable {
        private String id;
        private String shId;
        private String clsName;
        /**
         * priority is text, so ordering rows by it needs parsing; compared as strings, "10" sorts
         * before "9".
         */
        private String priority;
        private boolean delete;
        private boolean select;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShId() {
            return shId;
        }

        public void setShId(String shId) {
            this.shId = shId;
        }

        public String getClsName() {
            return clsName;
        }

        public void setClsName(String clsName) {
            this.clsName = clsName;
        }

        public String getPriority() {
            return priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public boolean isDelete() {
            return delete;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
