/*
 * Response pairing a buyer's icon URL, nick name and account with a page of orders. It reuses the
 * PageInfo type nested in HttpShoppingOrderListRspBean instead of declaring its own.
 */
package com.soltelor.ljy.astmct.bean.mc;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

/**
 * 买家信息与其在本店的订单
 */
public class HttpGetShopOrderListRspBean extends HttpCommonRspBean {
    private String iconUrl;
    private String nickName;
    private String account;
    /**
     * Shares its paging shape with HttpShoppingOrderListRspBean, so changes there change how this
     * response is read; null until set.
     */
    private HttpShoppingOrderListRspBean.PageInfo pageInfo;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public HttpShoppingOrderListRspBean.PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(HttpShoppingOrderListRspBean.PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
