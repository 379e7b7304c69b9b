/*
 * Collects string tags that name app messages, such as left-area refreshes, technician work state,
 * shop details, order details, delivery counts and shop opening or closing. All 25 values are
 * distinct, so a tag can be told apart by string equality. Values mix camelCase and snake_case and
 * do not always echo the constant name; MSG_TAG_REFRESH_GOOD_PAGE, for example, is transgoodpage.
 * When tracing a tag, search for its value as well as its name.
 */
package com.soltelor.ljy.astmct.util;

/**
 * Holds only static constants and has no instance state.
 */
public class MessageTag {
    /**
     * Kept separate from MSG_TAG_REFRESH_MERCHANTS_MESSAGE, whose value is
     * refreshMerchantsMessage.
     */
    public static final String MSG_TAG_REFRESH_MESSAGE = "refreshMessage";
    /**
     * 左侧区域刷新
     */
    public static final String MSG_TAG_ALL_REFRESH_LEFT = "refreshLeft";
    /**
     * 技师上班
     */
    public static final String MSG_TAG_AST_WORK = "astWorking";
    /**
     * 技师休息
     */
    public static final String MSG_TAG_REFRESH_AST_WORK = "refreshAstWorking";
    /**
     * 技师评分 成员信息刷新
     */
    public static final String MSG_TAG_REFRESH_AST_SCORE = "refreshAstScore";
    /**
     * push信息刷新
     */
    public static final String MSG_TAG_REFRESH_MERCHANTS_MESSAGE = "refreshMerchantsMessage";
    /**
     * 定位成功消息刷新
     */
    public static final String MSG_TAG_LBS_SUCCESS = "lbsSuccess";
    /**
     * 技师进行报单
     */
    public static final String MSG_TAG_ADD_SHOP_AST = "addShopAst";
    /**
     * 左侧刷新商品描述
     */
    public static final String MSG_TAG_MC_REFRESH_SHOP_DESC = "refreshProdDesc";
    /**
     * 左侧刷新配送费
     */
    public static final String MSG_TAG_MC_SEND_PRICE = "send_price";
    /**
     * 左侧刷新起送费
     */
    public static final String MSG_TAG_MC_SEND_START_PRICE = "send_start_price";
    /**
     * 左侧刷新配送时间
     */
    public static final String MSG_TAG_MC_SEND_TIME = "send_time";
    /**
     * 左侧刷新服务电话1
     */
    public static final String MSG_TAG_MC_SHOP_SERVICE_TEL = "service_tel";
    /**
     * 左侧刷新服务电话2
     */
    public static final String MSG_TAG_MC_SHOP_SERVICE_MOBILE_TEL = "service_mobile_tel";
    /**
     * 推送窗口
     */
    public static final String MSG_TAG_JIGUANG_PUSH_DIALOG = "pushDialog";
    /**
     * 左侧刷新营业时间
     */
    public static final String MSG_TAG_MC_SHOP_OPEN_TIME = "shop_open_time";
    /**
     * 左侧刷新商品装套描述 非商品主图修改
     */
    public static final String MSG_TAG_MC_REFRESH_COMMODITY_DESC = "refreshCommodityDesc";
    /**
     * 左侧刷新商品标签类型 非商品主图修改
     */
    public static final String MSG_TAG_MC_REFRESH_COMMODITY_TYPE = "refreshCommodityType";
    /**
     * 订单详情刷新页面
     */
    public static final String MSG_TAG_MC_REFRESH_ORDERDETAIL = "refreshOrderDetail";
    /**
     * 出勤修改
     */
    public static final String MSG_TAG_OPT_PERSONER = "optPersoner";
    /**
     * mc物流订单数量标识
     */
    public static final String MSG_TAG_DELIVERY_NUMBER = "deliveryNumber";
    /**
     * mc选择物流订单切换到对应tab
     */
    public static final String MSG_TAG_SELECT_DELIVERY = "selectDelivery";

    /**
     * 跳转到某个商品页面
     */
    public static final String MSG_TAG_REFRESH_GOOD_PAGE = "transgoodpage";

    /**
     * 打开店铺
     */
    public static final String MSG_TAG_REFRESH_TAB_OPEN = "refreshTabOpen";

    /**
     * 关闭店铺
     */
    public static final String MSG_TAG_REFRESH_TAB_CLOSE = "refreshTabClose";


}
