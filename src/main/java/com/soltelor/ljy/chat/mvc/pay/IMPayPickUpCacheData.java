/*
 * Serializable record of the payment choices already made for an order. It lets a retried payment
 * reuse the trade number, channel, pickup flag and address. It is a plain bean with no checks of
 * its own.
 */
package com.soltelor.ljy.chat.mvc.pay;

import com.soltelor.ljy.chat.bean.HttpAddressRspBean;
import com.soltelor.ljy.chat.bean.pay.CashierChannelData;

import java.io.Serializable;

/**
 * 已生成交易号的订单在本地的缓存（FileCache，键为 orderRequestId + "_" + 本类名），
 * 再次支付时沿用交易号、支付渠道、自提标记和收货地址。
 */
public class IMPayPickUpCacheData implements Serializable {
    /**
     * Together with the class name, this forms the cache key described above, so it must match the
     * order being paid.
     */
    private String orderRequestId;
    private String tradeNo;
    private CashierChannelData cashierChannelData;
    /**
     * Stored as text rather than a boolean; the accepted values are set by the callers.
     */
    private String isSelfpick;
    /**
     * Serializing this object requires CashierChannelData and HttpAddressRspBean.Address to be
     * Serializable as well, or Java serialization throws NotSerializableException.
     */
    private HttpAddressRspBean.Address address;

    public String getOrderRequestId() {
        return orderRequestId;
    }

    public void setOrderRequestId(String orderRequestId) {
        this.orderRequestId = orderRequestId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public CashierChannelData getCashierChannelData() {
        return cashierChannelData;
    }

    public void setCashierChannelData(CashierChannelData cashierChannelData) {
        this.cashierChannelData = cashierChannelData;
    }

    public String getIsSelfpick() {
        return isSelfpick;
    }

    public void setIsSelfpick(String isSelfpick) {
        this.isSelfpick = isSelfpick;
    }

    public HttpAddressRspBean.Address getAddress() {
        return address;
    }

    public void setAddress(HttpAddressRspBean.Address address) {
        this.address = address;
    }
}
