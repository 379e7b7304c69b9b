/*
 * Response carrying one page of orders as a PageInfoBean. It holds a previous-page number, a page
 * count, a has-next flag and a list of ListBean rows. Each row holds an order number, creation
 * time, paid amount, buyer telephone and a payment channel display name, all as strings.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

import java.io.Serializable;
import java.util.List;

public class HttpOrderListRspBean extends HttpCommonRspBean {
    private PageInfoBean pageInfo;

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public static class PageInfoBean implements Serializable {
        /**
         * prePage and pages are primitive ints, so they read 0 when never set instead of being
         * null.
         */
        private int prePage;
        private int pages;
        /**
         * hasNextPage defaults to false, so a caller that pages until this turns false stops after
         * the first page if the flag is never filled.
         */
        private boolean hasNextPage;
        /**
         * Null until set; the getter returns the stored list itself, so appending a later page's
         * rows to it changes this bean.
         */
        private List<ListBean> list;

        public int getPrePage() {
            return prePage;
        }

        public void setPrePage(int prePage) {
            this.prePage = prePage;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {
            private String orderNumber;
            private String createTime;
            /**
             * payMoney is text, so totals over several rows, such as "3.50" plus "2.00" giving
             * 5.50, require parsing each value first.
             */
            private String payMoney;
            private String buyerTelephone;
            private String payChannelDisplayName;

            public String getOrderNumber() {
                return orderNumber;
            }

            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getPayMoney() {
                return payMoney;
            }

            public void setPayMoney(String payMoney) {
                this.payMoney = payMoney;
            }

            public String getBuyerTelephone() {
                return buyerTelephone;
            }

            public void setBuyerTelephone(String buyerTelephone) {
                this.buyerTelephone = buyerTelephone;
            }

            public String getPayChannelDisplayName() {
                return payChannelDisplayName;
            }

            public void setPayChannelDisplayName(String payChannelDisplayName) {
                this.payChannelDisplayName = payChannelDisplayName;
            }
        }
    }
}
