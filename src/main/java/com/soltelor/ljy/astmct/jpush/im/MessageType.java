package com.soltelor.ljy.astmct.jpush.im;

public enum MessageType {

    CommonMessage(0, "系统消息"),// 系统消息
    UserLevelMessage(1, "系统消息"),// 会员升级
    ProCourierMessage(2, "系统消息"),// 产品快递消息
    ProCompMessage(3, "系统消息"),// 产品完成消息
    ProCompReplMessage(4, "系统消息"),// 产品完成回复消息
    BusOrderMessage(5, "订单消息"),// 商家订单消息
    BusCouponsMessage(6, "优惠券消息"),// 商家发送的优惠券消息
    PayTradingMessage(7, "系统消息"),// 支付交易消息
    AnnouncementMessage(8, "系统消息"),// 平台公告消息
    NeighborPersonalMessage(9, "友邻圈个人动态消息"),// 友邻圈个人动态消息
    NeighborMessage(10, "友邻消息"),// 普通友邻消息
    RechargeMessage(11, "充值消息"),// 充值消息
    NewsMessage(12, "系统消息"),
    RedMessage(13, "红包消息")// 红包消息
    ;

    private int code;

    private String name;

    private MessageType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
