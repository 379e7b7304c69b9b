/*
 * Builds the absolute HTTP addresses the app calls, with one static method per endpoint and no
 * shared state. The addresses fall into four host groups: a mapi-api host under /api/, an api host
 * with bapi and mapi .do paths, an i host with REST-style user and business paths, and an ast host
 * whose .do paths sit directly under the root. Most methods return a fixed string. The rest
 * concatenate caller values such as ids, statuses or page numbers into the path or query string
 * without any encoding, so the result depends only on the arguments.
 */
package com.soltelor.ljy.astmct.request;

/**
 * Declares no fields and only static methods, so callers never need an instance, and every address
 * it hands out uses plain http.
 */
public class HttpUrl {
    public static String getAccessTokenUrl(){
        String urlMM = "http://mapi-api.appservice.example/api/";
        String accesToken = "authorization/accessToken";
        return urlMM+accesToken;
    }
    /**
     * Declares its own copy of the mapi-api base, so changing the base in the access-token method
     * leaves this address untouched, and the reverse is also true.
     */
    public static String getSessionTokenUrl(){
        String urlMM = "http://mapi-api.appservice.example/api/";
        String sessionToken = "user/login/sessionToken";
        return urlMM+sessionToken;
    }
    /**
     * The IM message methods that follow share the api host's bapi/imMessage prefix and differ
     * only in the final .do name.
     */
    public static String getSendIMMessageUrl(){
        return "http://api.appservice.example/bapi/imMessage/basicImMessage.do";
    }
    public static String getPullIMMessageUrl(){
        return "http://api.appservice.example/bapi/imMessage/pollingPull.do";
    }
    public static String getSignIMMessageUrl(){
        return "http://api.appservice.example/bapi/imMessage/receiveCallback.do";
    }
    public static String getProcessIMMessageUrl(){
        return "http://api.appservice.example/bapi/imMessage/processMessage.do";
    }
    public static String getHistoryIMMessageUrl(){
        return "http://api.appservice.example/bapi/imMessage/historyImMessage.do";
    }
    /**
     * Logout and the assistant login both go through the api host's mapi/user path, not the bapi
     * prefix used by the IM calls.
     */
    public static String getLogoutUrl() {
        return "http://api.appservice.example/mapi/user/logout.do";
    }
    public static String getLoginUrl() {
        return "http://api.appservice.example/mapi/user/assistant/login.do";
    }
    public static String getSmsUrl() {
        return "http://api.appservice.example/mapi/verifyCode/sms.do";
    }
    public static String getVoiceUrl() {
        return "http://api.appservice.example/mapi/verifyCode/voice.do";
    }
    /**
     * Returns only an address, not user data; its path ends in logMgt/my on the i host and takes
     * no user id, unlike userInfo below.
     */
    public static String getUserInfo() {
        return "http://i.appservice.example/user/api/logMgt/my";
    }
    public static String getKeeplive(){
        return "http://api.appservice.example/mapi/user/keepAlive.do";
    }
    public static String uploadResources(){
        return "http://i.appservice.example/common/api/resources/upload";
    }
    /**
     * Each ast-host address is the host root plus a single .do name, with no bapi or mapi segment
     * in between.
     */
    public static String getAstlist() {
        return "http://ast.appservice.example/qryProcessOrders.do";
    }
    public static String getAstWaitlist() {
        return "http://ast.appservice.example/qryWaitOrders.do";
    }
    public static String getChangeUserStatusUrl() {
        return "http://ast.appservice.example/changeUserStatus.do";
    }
    public static String getUserBalUrl() {
        return "http://ast.appservice.example/qryUserBal.do";
    }
    public static String getUserWdcUrl() {
        return "http://ast.appservice.example/queryWdcCard.do";
    }
    public static String getBankListUrl() {
        return "http://ast.appservice.example/queryBankList.do";
    }
    public static String getCardListUrl() {
        return "http://ast.appservice.example/queryCardList.do";
    }
    public static String getChoosewdcCardUrl() {
        return "http://ast.appservice.example/chooseWdcCard.do";
    }
    public static String getQryAvgCommentUrl() {
        return "http://ast.appservice.example/qryAvgComment.do";
    }
    public static String getApplyWdcCardSmsUrl() {
        return "http://ast.appservice.example/applyWdcCardSms.do";
    }
    public static String getApplyWdcUrl() {
        return "http://ast.appservice.example/applyWdc.do";
    }
    public static String getBindCardCheckUrl() {
        return "http://ast.appservice.example/bindCardCheck.do";
    }
    public static String getBindWdcCardUrl() {
        return "http://ast.appservice.example/bindWdcCard.do";
    }
    public static String getSnatchDeliveryOrderUrl() {
        return "http://ast.appservice.example/snatchDeliveryOrder.do";
    }
    public static String getPickUpFailUrl() {
        return "http://ast.appservice.example/pickUpFail.do";
    }
    public static String getCompleteDevUrl() {
        return "http://ast.appservice.example/completeDelivery.do";
    }
    public static String getQryCompleteOrder() {
        return "http://ast.appservice.example/qryCompleteOrder.do";
    }
    public static String getOrderCreateUrl(){
        return  "http://api.appservice.example/bapi/orderCreate/sendNearbyOrderRequest.do";
    }
    /**
     * The id is appended as given, so "42" yields .../userMgt/userInfo/42, and a null id yields a
     * path ending in the text null because Java string concatenation renders null that way.
     */
    public static String userInfo(String userId){
        return "http://i.appservice.example/user/api/userMgt/userInfo/"+userId;
    }
    public static String getQueryUserInfoUrl() {
        return "http://ast.appservice.example/queryUserInfo.do";
    }
    public static String getQueryAstAreaListUrl() {
        return "http://ast.appservice.example/queryAstAreaList.do";
    }
    public static String getregionLocationUrl() {
        return "http://api.appservice.example/bapi/region/location.do";
    }
    public static String getApplySerAreaUrl() {
        return "http://ast.appservice.example/applySerArea.do";
    }
    public static String getPropertyPhoneUrl() {
        return "http://api.appservice.example/mapi/property/getPropertyPhone.do";
    }
    public static String getUserRegisterUrl() {
        return "http://ast.appservice.example/userRegister.do";
    }
    public static String getShoppingListUrl() {
        return "http://api.appservice.example/bapi/orderQuery/querySellerCommonOrderInfoColl.do";
    }
    public static String getShoppingDetailUrl() {
        return "http://api.appservice.example/bapi/orderQuery/querySellerCommonOrderDetail.do";
    }
    public static String getSellerRefundUrl() {
        return "http://api.appservice.example/bapi/orderFlow/sellerDenyRefund.do";
    }
    public static String getSellerAgreeUrl() {
        return "http://api.appservice.example/bapi/orderFlow/sellerAgreeRefund.do";
    }
    public static String getSellerActiveAgreeUrl(){
        return "http://api.appservice.example/bapi/orderFlow/sellerRefund.do";
    }
    /**
     * Each method in this run targets the api host's bapi orderFlow or goods prefix and is a fixed
     * string.
     */
    public static String getPickupGoodsForAstUrl() { return  "http://api.appservice.example/bapi/orderFlow/sellerPickupGoodsForAssistant.do";}
    public static String getCancelDeliveryUrl() { return  "http://api.appservice.example/bapi/orderFlow/sellerCancelDelivery.do";}
    public static String getSellerPickupGoodsUrl() { return  "http://api.appservice.example/bapi/orderFlow/sellerPickupGoodsForUser.do";}
    public static String getSellerReceiveGoodsUrl() { return  "http://api.appservice.example/bapi/orderFlow/sellerReceiveGoods.do";}
    public static String getCommodityListUrl() { return  "http://api.appservice.example/bapi/goods/queryMerchantGoodsList.do";}
    public static String getRecommandGoodsListUrl() { return  "http://api.appservice.example/bapi/goods/queryRecommandGoodsListByMerchantId.do";}
    public static String getCommodityTpyeListUrl() { return  "http://api.appservice.example/bapi/goods/queryMerchantGoodsClassList.do";}
    public static String getCommodityTpyeAddUrl() { return  "http://api.appservice.example/bapi/goods/addMerchantGoodsClass.do";}
    /**
     * Of the two getShopGoodContent overloads, this one builds a REST path on the i host ending in
     * the goods id, while the no-argument form returns a bapi .do address on the api host.
     */
    public static String getShopGoodContent(String goodsId) { return  "http://i.appservice.example/business/api/goodsMgt/businessView/goods/"+goodsId;}
    public static String getShopGoodContent() { return  "http://api.appservice.example/bapi/goods/getMerchantGoodsDetail.do";}
    public static String getShopGoodGoodsSalesStatusUrl() { return  "http://api.appservice.example/bapi/goods/setMerchantGoodsSalesStatus.do";}
    public static String getAddGoodsUrl() { return  "http://api.appservice.example/bapi/goods/addMerchantGoods.do";}
    public static String getEditGoodsUrl() { return  "http://api.appservice.example/bapi/goods/updateMerchantGoods.do";}
    public static String getDelGoodsImageUrl() { return  "http://api.appservice.example/bapi/goods/delMerchantGoodsImages.do";}
    /**
     * Takes the page index before the page size and places a slash before the query string. For
     * example, merchant "m1", status "s", index 1 and size 20 give
     * .../merchant/m1/event/goodsPriceDiscount/listStatus/s/?pageIndex=1&pageSize=20.
     */
    public static String getDiscountList(String merchantId ,String eventListStatus,int pageIndex,int pageSize) {
        return  "http://mapi-api.appservice.example/api/merchant/"+merchantId+"/event/goodsPriceDiscount/listStatus/"+eventListStatus+"/?pageIndex="+pageIndex+"&pageSize="+pageSize;
    }
    public static String getMyShopContent() { return  "http://i.appservice.example/business/api/shopsMgt/shopsByMe";}
    public static String getMcIncomeDetailUrl() { return  "http://api.appservice.example/bapi/merchant/queryMerchantAccountBalanceList.do";}
    public static String getAstWalletDetailUrl() { return  "http://ast.appservice.example/queryTranRecord.do";}
    public static String getMcRemainUrl() { return  "http://api.appservice.example/bapi/merchant/queryMerchantAccountBalance.do";}
    public static String getMcDeleteUrl() { return  "http://api.appservice.example/bapi/goods/delMerchantGoods.do";}
    public static String getShopDoBussiness() { return  "http://i.appservice.example/business/api/shopsMgt/shops/suspension";}
    public static String upDataShopSetting() { return  "http://i.appservice.example/business/api/shopsMgt/shopsSetting";}
    public static String addCoupons() { return  "http://i.appservice.example/business/api/marketingCoupons/coupons";}
    /**
     * For a matching id, builds the same address as upDataCoupons, except that this method takes
     * the id as a String and that one takes an int.
     */
    public static String deleteCoupons(String couponsId) { return  "http://i.appservice.example/business/api/marketingCoupons/coupons/" + couponsId;}
    /**
     * Appends the id and then the status as two path segments, so 7 and "x" give
     * .../marketingCoupons/coupons/7/x.
     */
    public static String setCouponsStatus(int couponsId,String status) { return  "http://i.appservice.example/business/api/marketingCoupons/coupons/" + couponsId+"/"+status;}
    public static String upDataCoupons(int couponsId) { return "http://i.appservice.example/business/api/marketingCoupons/coupons/" + couponsId;}
    /**
     * Uses the couponsDetailed segment rather than coupons, so a detail read never shares a path
     * with the update or delete methods.
     */
    public static String getCouponsContent(int couponsId) { return  "http://i.appservice.example/business/api/marketingCoupons/couponsDetailed/"+couponsId;}
    public static String addShopImg() { return  "http://i.appservice.example/business/api/shopsMgt/images";}
    public static String getMerchantsQrcodeInfo() { return  "http://mapi-api.appservice.example/api/merchant/qrcode";}
    public static String upDataShopContent() { return  "http://i.appservice.example/business/api/shopsMgt/shops";}
    /**
     * The ids string is appended as one raw segment, so any separator inside it reaches the server
     * unencoded.
     */
    public static String deleteGoodsType(String clsIds) { return  "http://i.appservice.example/business/api/shopsMgt/goodsClass/"+clsIds;}
    /**
     * Takes the page size before the page index, the reverse of getDiscountList, and always adds
     * appType=BJBS after both values.
     */
    public static String getMyMessage(int pageSize,int pageIndex) { return  "http://i.appservice.example/user/api/message/searchMyMessage?pageSize="+pageSize+"&pageIndex="+pageIndex+ "&appType=BJBS";}
    public static String markMessageRead(String messageId) { return  "http://i.appservice.example/user/api/message/read/"+messageId;}
    /**
     * Carries the same fixed appType as getMyMessage, so unread counts cover the same app's
     * messages.
     */
    public static String unreadStat() { return "http://i.appservice.example/user/api/message/unreadStat?appType=BJBS";}
    public static String deleteMessage(String msgIds) { return "http://i.appservice.example/user/api/message/delete/"+msgIds;}
    /**
     * Unlike the other message methods, which are on the i host, this one uses a fixed mapi .do
     * address on the api host and takes no ids.
     */
    public static String deleteAllMessage() { return "http://api.appservice.example/mapi/message/delAllMsgs.do";}
    /**
     * The update path takes an int id and the delete path a String of ids, yet both append the
     * value directly after marketingActivity/activity/.
     */
    public static String upDataMarketing(int activityId) { return "http://i.appservice.example/business/api/marketingActivity/activity/" + activityId;}
    public static String addMarketing() { return "http://i.appservice.example/business/api/marketingActivity/activity";}
    public static String deleteMarketing(String activityIds) { return "http://i.appservice.example/business/api/marketingActivity/activity/" + activityIds;}
    /**
     * Appends the id, then a fixed postStatus segment, then the status, so "5" and "s" give
     * .../activity/5/postStatus/s.
     */
    public static String setMarketing(String activityId,String status) { return "http://i.appservice.example/business/api/marketingActivity/activity/" + activityId+"/postStatus/"+status;}
    public static String getAllDeliveryCompanyInfo() { return "http://mapi-api.appservice.example/api/delivery/order/getAllDeliveryCompanyInfo";}
    public static String getSellerDeliveryGoodsUrl(){return "http://api.appservice.example/bapi/orderFlow/sellerDeliverGoods.do";}
    /**
     * The tracking number is appended raw as the final path segment.
     */
    public static String queryCourier(String num)  {
            return "http://mapi-api.appservice.example/api/delivery/order/getDeliveyInfo/"+num;
    }
    public static String upLoadMAPIClientInfo(){
        String urlMAPI = "http://mapi-api.appservice.example/api/";
        return urlMAPI+"clientInfo";
    }
    /**
     * Puts actType first in the query string, followed by pageSize and then pageIndex; actType is
     * not encoded, so a value containing & or = would change the parameters.
     */
    public static String getMyGoodsListForType(String actType,int pageSize,int pageIndex) { return "http://i.appservice.example/business/api/goodsMgt/goodsListByShops?actType="+ actType +"&pageSize="+pageSize+"&pageIndex="+pageIndex;}
    /**
     * For the same merchant and event ids, builds exactly the same string as getDetailDiscount.
     */
    public static String updataDiscount(String merchantId,String eventId) {
        String urlMAPI = "http://mapi-api.appservice.example/api/";
        return urlMAPI+"merchant/"+merchantId+"/event/goodsPriceDiscount/"+eventId;}
    /**
     * Stops at the goodsPriceDiscount collection with no trailing id or slash.
     */
    public static String addDiscount(String merchantId) {
        String urlMAPI = "http://mapi-api.appservice.example/api/";
        return urlMAPI+"merchant/"+merchantId+"/event/goodsPriceDiscount";}
    public static String getDetailDiscount(String merchantId,String discountId) {
        String urlMAPI = "http://mapi-api.appservice.example/api/";
        return urlMAPI+"merchant/"+merchantId+"/event/goodsPriceDiscount/"+discountId;
    }
    /**
     * Places the shop id between marketingActivity and activity, not at the end as the other
     * marketing methods do.
     */
    public static String getToolsCount(String shopsId) {return "http://i.appservice.example/business/api/marketingActivity/"+ shopsId+"/activity";}
    public static String setDiscountEventStatus(String merchantId,String eventStatus){
        return "http://mapi-api.appservice.example/api/merchant/"+merchantId+"/event/"+eventStatus+"/pauseStatus";
    }
    /**
     * QR-code order queries, POS order queries and merchant order search all share the bapi
     * orderQuery prefix.
     */
    public static String getQueryScanOrder(){return "http://api.appservice.example/bapi/orderQuery/querySellerQrCodeOrderInfoColl.do";}
    public static String getQueryPosOrder(){return "http://api.appservice.example/bapi/orderQuery/querySellerPospOrderInfoColl.do";}
    public static String getSearchOrder(){return "http://api.appservice.example/bapi/orderQuery/searchMerchantOrderPage.do";}
    /**
     * The update check sits under appUpdate on the api host, with no bapi or mapi segment.
     */
    public static String getPatch(){return "http://api.appservice.example/appUpdate/checkAppUpdate.do";}
    public static String astNumber(){return "http://api.appservice.example/bapi/ast/queryAstNumber.do";}
    public static String getRatingBarNum(){return "http://api.appservice.example/bapi/score/queryMerchantScore.do";}
    /**
     * Template search and the template-based quick add share the bapi goodsTemplate prefix.
     */
    public static String getSearchGoods(){return "http://api.appservice.example/bapi/goodsTemplate/searchGoodsTemplate.do";}
    public static String fastAddGoods(){return "http://api.appservice.example/bapi/goodsTemplate/addGoodsForTemplate.do";}
}
