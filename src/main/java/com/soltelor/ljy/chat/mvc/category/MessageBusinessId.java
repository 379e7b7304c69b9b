/*
 * Lists every chat message kind, each with a numeric value and a Chinese label.
 */
package com.soltelor.ljy.chat.mvc.category;

/**
 * IM消息对应的业务消息枚举。消息的 businessId 保存的是枚举名（如 "IMText"）；
 * value 是 0 起连续的序号，IMAdapter 用它作为列表的 view type。
 */
public enum MessageBusinessId {

    IMText(0, "IM文本消息"),
    IMPictures(1, "IM图片消息"),
    IMVoice(2, "IM语音消息"),
    IMCreateOrder(3, "IM创建订单消息"),
    IMPaymentCompleted(4, "IM付款完成消息"),
    IMDelivering(5, "IM配送中消息"),
    IMSelfPickup(6, "IM用户自取消息"),
    IMArrivals(7, "IM商品已送达消息"),
    IMLaunchRefund(8, "IM发起退款消息"),
    IMConfirmRefund(9, "IM确认退款消息"),
    IMRefuseRefund(10, "IM拒绝退款消息"),
    IMComment(11, "IM评价消息"),
    IMCommunityActivity(12, "IM社区活动消息"),
    IMMerchantsWelcome(13, "IM商家欢迎消息"),
    IMCompletionAddress(14, "IM补全地址消息"),
    IMBuyerConfirm(15, "IM买家确认收货消息"),
    IMUserIdentifyApply(16, "IM用户认证申请消息"),
    IMCreatePartnerOrder(17, "IM合作商户创建订单消息"),
    IMPartnerPaymentCompleted(18, "IM合作商户付款完成消息"),
    IMPartnerConfirmRefund(19, "IM合作商户确认退款消息"),
    IMPushPlain(20, "IM推送普通消息"),
    IMAppFun(21, "IM应用功能消息"),
    IMLink(22, "IM链接消息"),
    /**
     * A new constant should take the next value, 24, so the values stay contiguous as the
     * view-type use requires.
     */
    IMVersionUp(23, "IM版本升级消息");

    /**
     * getName returns this label, not the constant name; the stored businessId comes from
     * toString(), which is not overridden and so equals the constant name.
     */
    private String name;
    private int value;

    /**
     * The value comes first and the label second, the reverse of the field order above.
     */
    MessageBusinessId(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
