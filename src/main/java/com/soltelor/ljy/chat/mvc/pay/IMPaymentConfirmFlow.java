/*
 * Runs the confirm step of an in-chat payment as a chain of asynchronous JSON requests, each to a
 * URL read from SPCache by key. A pick-up payment reuses a trade number cached on disk. Any other
 * pay type first creates a nearby order and then a trade order, and caches that trade number.
 * payment then either hands off to the director for password verification or creates a cashier
 * number. The cashier number is passed on as a card-pay message or submitted directly, and the
 * submit result is routed by the channel's API code. The detail flow taken from the build supplies
 * the channel, payment style and address throughout, and one shared progress dialog is shown at
 * the start of the chain and closed on errors or before hand-offs.
 */
package com.soltelor.ljy.chat.mvc.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.soltelor.ljy.chat.bean.pay.CashierChannelData;
import com.soltelor.ljy.chat.bean.pay.HttpCreateCashierNoRspBean;
import com.soltelor.ljy.chat.bean.pay.HttpCreateCashierNoRsqBean;
import com.soltelor.ljy.chat.bean.pay.HttpCreateGigoldOrderRspBean;
import com.soltelor.ljy.chat.bean.pay.HttpCreateGigoldOrderRsqBean;
import com.soltelor.ljy.chat.bean.pay.HttpNearbyOrderCreateRspBean;
import com.soltelor.ljy.chat.bean.pay.HttpNearbyOrderCreateRsqBean;
import com.soltelor.ljy.chat.bean.pay.HttpSubmitPayRspBean;
import com.soltelor.ljy.chat.bean.pay.HttpSubmitPayRsqBean;
import com.soltelor.ljy.frame.cache.FileCache;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;
import com.soltelor.ljy.frame.util.COptUtil;
import com.soltelor.ljy.frame.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * IMPaymentConfirmFlow
 * 描    述：支付确认流
 */

public class IMPaymentConfirmFlow implements IMPayFlow {
    private final static String TAG = "IMPaymentConfirmFlow";
    private Context context;
    private String payType;//PICK_UP_PAY  自取支付
    private IMPayDirector imPayDirector;
    private IMPayBuild imPayBuild;
    /**
     * Detail flow looked up from the build in the constructor; when it is null, startFlow does
     * nothing at all.
     */
    private IMPaymentDetailFlow imPaymentDetailFlow;
    /**
     * Replaced by each showProgressDialog call; closeProgressDialog dismisses only the most
     * recently created dialog.
     */
    private ProgressDialogUtil progressDialog;

    public IMPaymentConfirmFlow(Context context, String payType, IMPayDirector imPayDirector,
                                IMPayBuild imPayBuild) {
        this.context = context;
        this.payType = payType;
        this.imPayDirector = imPayDirector;
        this.imPayBuild = imPayBuild;
        this.imPaymentDetailFlow = imPayBuild.getData(IMPaymentDetailFlow.class);
    }

    /**
     * Leaves every field null, so startFlow on such an instance returns without doing anything.
     */
    private IMPaymentConfirmFlow() {
    }

    @Override
    public void startFlow(Context context, Object... args) {
        if (imPaymentDetailFlow != null) {
            if (payType.equalsIgnoreCase("PICK_UP_PAY")) {
                // The key is orderRequestId + "_" + the class's full name, the same key
                // saveIMPayPickUpCacheData writes, so the trade number stored after
                // createGigoldOrder is found here. For example, request id "R1" gives "R1_"
                // followed by the class name.
                IMPayPickUpCacheData imPayPickUpCacheData = FileCache.manager(context)
                        .get(imPayDirector.getImCreateOrderMsg().getOrder().getOrderRequestId() + "_" + IMPayPickUpCacheData.class.getName(), IMPayPickUpCacheData.class);
                if (imPayPickUpCacheData != null) {
                    // This path shows no progress dialog before payment; closeProgressDialog
                    // tolerates a null dialog.
                    payment(imPayPickUpCacheData.getTradeNo(), imPaymentDetailFlow.getCashierChannelData());
                } else {
                    // A cache miss ends the flow here with only a log entry and no message to the
                    // user.
                    Log.e(TAG, "startFlow: not pick up pay date");
                }
            } else {
                createNearOrder();
            }
        }

    }

    @Override
    public void stopFlow(Context context, Object... args) {

    }

    private void createNearOrder() {
        // The dialog opened here stays up across the chained requests; each error callback in the
        // chain closes it.
        showProgressDialog();
        String url = SPCache.manager(context).get("NEARBY_ORDER_CREATE_URL");
        HttpNearbyOrderCreateRsqBean httpNearbyOrderCreateRsqBean = new HttpNearbyOrderCreateRsqBean();
        // With no discount the coupon id is sent as "0" rather than left unset.
        if (imPayDirector.getImCreateOrderMsg().getDiscount() != null) {
            httpNearbyOrderCreateRsqBean.setUserCouponId(imPayDirector.getImCreateOrderMsg().getDiscount().getId());
        } else {
            httpNearbyOrderCreateRsqBean.setUserCouponId("0");
        }
        // The delivery address id is only set when an address is selected; otherwise the field
        // stays at its default.
        if (imPaymentDetailFlow.getImPaymentDetailView().getCurrentAddress() != null) {
            httpNearbyOrderCreateRsqBean.setDeliveryAddressId(imPaymentDetailFlow.getImPaymentDetailView().getCurrentAddress().getId());
        }
        httpNearbyOrderCreateRsqBean.setNearbyOrderRequestId(imPayDirector.getImCreateOrderMsg().getOrder().getOrderRequestId());
        JsonBeanRequestEngine<HttpNearbyOrderCreateRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpNearbyOrderCreateRspBean>
                (context, url, HttpNearbyOrderCreateRspBean.class)
                .setReqEntity(httpNearbyOrderCreateRsqBean)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpNearbyOrderCreateRspBean>(context) {
            @Override
            public void onError(VolleyError volleyError) {
                closeProgressDialog();
            }

            @Override
            public void onResponse(HttpNearbyOrderCreateRspBean httpNearbyOrderCreateRspBean) {
                // Any exception while reading the response or starting the next request closes the
                // dialog and shows a failure toast.
                try {
                    String orderNumber = httpNearbyOrderCreateRspBean.getOrderNumber();
                    // The dialog is left open because the chain continues into createGigoldOrder.
                    createGigoldOrder(orderNumber);
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                    closeProgressDialog();
                    COptUtil.showShortToast(IMPaymentConfirmFlow.this.context, "支付失败");
                }
            }
        });
    }

    private void createGigoldOrder(String orderNumber) {
        String url = SPCache.manager(context).get("GIGOLD_ORDER_URL");
        HttpCreateGigoldOrderRsqBean httpCreateGigoldOrderRsqBean = new HttpCreateGigoldOrderRsqBean();
        httpCreateGigoldOrderRsqBean.setOrderNumber(orderNumber);
        // The payment type is always "SHOPPING" for orders created through this flow.
        httpCreateGigoldOrderRsqBean.setPaymentType("SHOPPING");
        JsonBeanRequestEngine<HttpCreateGigoldOrderRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpCreateGigoldOrderRspBean>
                (context, url, HttpCreateGigoldOrderRspBean.class)
                .setReqEntity(httpCreateGigoldOrderRsqBean)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCreateGigoldOrderRspBean>(context) {
            @Override
            public void onError(VolleyError volleyError) {
                closeProgressDialog();
            }

            @Override
            public void onResponse(HttpCreateGigoldOrderRspBean httpCreateGigoldOrderRspBean) {
                try {
                    // Cached before paying, so startFlow in PICK_UP_PAY mode can find this trade
                    // number by orderRequestId instead of creating both orders again.
                    IMPayPickUpCacheData imPayPickUpCacheData = new IMPayPickUpCacheData();
                    imPayPickUpCacheData.setOrderRequestId(imPayDirector.getImCreateOrderMsg().getOrder().getOrderRequestId());
                    imPayPickUpCacheData.setTradeNo(httpCreateGigoldOrderRspBean.getTradeNo());
                    imPayPickUpCacheData.setCashierChannelData(imPaymentDetailFlow.getCashierChannelData());
                    imPayPickUpCacheData.setIsSelfpick(imPayDirector.getImCreateOrderMsg().getOrder().getIsSelfpick());
                    imPayPickUpCacheData.setAddress(imPaymentDetailFlow.getImPaymentDetailView().getCurrentAddress());
                    saveIMPayPickUpCacheData(imPayPickUpCacheData);
                    payment(httpCreateGigoldOrderRspBean.getTradeNo(), imPaymentDetailFlow.getCashierChannelData());
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                    closeProgressDialog();
                    COptUtil.showShortToast(IMPaymentConfirmFlow.this.context, "支付失败");
                }
            }
        });
    }

    /**
     * Both callers pass a trade number as orderNumber. Balance payments and the
     * pocket-money-plus-other style go to the director; every other channel creates a cashier
     * number with an empty security journal number.
     */
    private void payment(String orderNumber, CashierChannelData cashierChannelData) {
        //余额支付或生活币加其它支付时先验证密码，否则直接创建收银单
        if (cashierChannelData.getApiCode().equalsIgnoreCase("BALANCE")||imPaymentDetailFlow.getPaymentStyleData().getPaymentStyle() == PaymentStyle.PocketMoneyAddOtherPay) {
            // The dialog is closed first because verification continues outside this chain.
            closeProgressDialog();
            imPayDirector.verifyPwd(orderNumber, cashierChannelData);
        } else {
            createCashierNo("", orderNumber, cashierChannelData);
        }
    }

    /**
     * payment passes an empty securityJrnNo. The value is forwarded unchanged to both the card-pay
     * message and the submit request.
     */
    public void createCashierNo(final String securityJrnNo, final String tradeNo, final
    CashierChannelData cashierChannelData) {
        String url = SPCache.manager(context).get("CASHIER_NO_URL");
        HttpCreateCashierNoRsqBean httpCreateCashierNoRsqBean = new HttpCreateCashierNoRsqBean();
        httpCreateCashierNoRsqBean.setBizNo(tradeNo);
        // The same fixed business entity "trade10001" is sent again in the CARD_PAY message, so
        // the two must agree.
        httpCreateCashierNoRsqBean.setBizEntity("trade10001");
        httpCreateCashierNoRsqBean.setPayeeUsrNo("");
        // Change and extra amounts are only sent for the pocket-money-plus-other style. Here,
        // unlike in payment, a null detail flow or style data skips this block.
        if (imPaymentDetailFlow != null && imPaymentDetailFlow.getPaymentStyleData() != null &&
                imPaymentDetailFlow.getPaymentStyleData().getPaymentStyle() == PaymentStyle
                        .PocketMoneyAddOtherPay) {
            httpCreateCashierNoRsqBean.setChangeAmt(imPaymentDetailFlow.getPaymentStyleData()
                    .getChangeAmt());
            httpCreateCashierNoRsqBean.setExtraAmt(imPaymentDetailFlow.getPaymentStyleData()
                    .getExtraAmt());
        }
        JsonBeanRequestEngine<HttpCreateCashierNoRspBean> jsonBeanRequestEngine = new
                JsonBeanRequestEngine.Builder<HttpCreateCashierNoRspBean>
                (context, url, HttpCreateCashierNoRspBean.class)
                .setReqEntity(httpCreateCashierNoRsqBean)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCreateCashierNoRspBean>(context) {
            @Override
            public void onError(VolleyError volleyError) {
                closeProgressDialog();
            }

            @Override
            public void onResponse(HttpCreateCashierNoRspBean httpCreateCashierNoRspBean) {
                try {
                    //直接刷卡支付
                    if ("OPTIMIZED_MOTO".equals
                            (cashierChannelData.getCashierChannelType()) || "DEBIT_EXPRESS"
                            .equals(cashierChannelData.getCashierChannelType())) {
                        closeProgressDialog();
                        // The detail flow is stopped before the card-pay hand-off, since this
                        // chain ends here.
                        imPaymentDetailFlow.stopFlow(context);
                        // channelToken always holds the single chosen channel. channelStr stays ""
                        // unless the style is combined, in which case it is a two-element list
                        // with the small-change channel first.
                        String channelToken = new Gson().toJson(cashierChannelData);
                        String channelStr = "";
                        if (imPaymentDetailFlow.getPaymentStyleData().getPaymentStyle() ==
                                PaymentStyle.PocketMoneyAddOtherPay) {
                            ArrayList<CashierChannelData> channels = new ArrayList<CashierChannelData>();
                            channels.add(imPaymentDetailFlow.getSmallChangeCashierChannel());
                            channels.add(cashierChannelData);
                            channelStr = new Gson().toJson(channels);
                        }
                        MessageManager.manager().sendMessageCommon("CARD_PAY",
                                context, httpCreateCashierNoRspBean.getCashierJrnNo(),
                                "trade10001", channelToken, channelStr, securityJrnNo);
                    } else {
                        // For all other channel types the payment is submitted directly; the
                        // dialog stays open until that request completes.
                        directPayment(securityJrnNo, httpCreateCashierNoRspBean.getCashierJrnNo(),
                                cashierChannelData);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                    closeProgressDialog();
                    COptUtil.showShortToast(IMPaymentConfirmFlow.this.context, "支付失败");
                }
            }
        });
    }

    private void directPayment(String securityJrnNo, String cashierJrnNo, final
    CashierChannelData cashierChannelData) {
        String url = SPCache.manager(context).get("SUBMIT_PAY_URL");
        HttpSubmitPayRsqBean httpSubmitPayRsqBean = new HttpSubmitPayRsqBean();
        httpSubmitPayRsqBean.setSecurityJrnNo(securityJrnNo);
        httpSubmitPayRsqBean.setCashierJrnNo(cashierJrnNo);
        // Uses the same channel-token layout as the card path: a two-element list with small
        // change first for the combined style, otherwise the single channel.
        if (imPaymentDetailFlow.getPaymentStyleData().getPaymentStyle() == PaymentStyle
                .PocketMoneyAddOtherPay) {
            ArrayList<CashierChannelData> channels = new ArrayList<CashierChannelData>();
            channels.add(imPaymentDetailFlow.getSmallChangeCashierChannel());
            channels.add(cashierChannelData);
            httpSubmitPayRsqBean.setChannelToken(new Gson().toJson(channels));
        } else {
            httpSubmitPayRsqBean.setChannelToken(new Gson().toJson(cashierChannelData));
        }
        JsonBeanRequestEngine<HttpSubmitPayRspBean> jsonBeanRequestEngine = new
                JsonBeanRequestEngine.Builder<HttpSubmitPayRspBean>
                (context, url, HttpSubmitPayRspBean.class)
                .setReqEntity(httpSubmitPayRsqBean)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpSubmitPayRspBean>(context, false) {
            @Override
            public void onError(VolleyError volleyError) {
                closeProgressDialog();
                // A server-side OperationError with a non-empty rspInf shows that message and
                // stops. Any other error, or an empty rspInf, sends the generic failure result.
                if (volleyError instanceof OperationError) {
                    String rspInf = ((OperationError) volleyError).getOperationInfo().getRspInf();
                    if (StringUtil.isNotEmpty(rspInf)) {
                        COptUtil.showShortToast(context, rspInf);
                        return;
                    }
                }
                // The cast needs the context given to the constructor to be an Activity, or it
                // throws ClassCastException.
                MessageManager.manager().sendMessageCommon(
                        "PUSH_IMPAY_RESULT", (Activity) context, "支付失败", "网络连接异常", false);
            }

            @Override
            public void onResponse(HttpSubmitPayRspBean httpSubmitPayRspBean) {
                try {
                    closeProgressDialog();
                    imPaymentDetailFlow.stopFlow(context);
                    // Routing is case-insensitive on the API code. WEIXIN001 and WEIXIN002 pass
                    // bankTnStr, UNIONPAY001 passes the nested getBankTn().getBankTn(), CITIC101
                    // passes bankTnStr, and any other code sends the common result with no token.
                    if (cashierChannelData.getApiCode().equalsIgnoreCase("WEIXIN001") || cashierChannelData.getApiCode().equalsIgnoreCase("WEIXIN002")) {
                        MessageManager.manager().sendMessageCommon(
                                "PUSH_IMPAY_WEIXIN", (Activity) context, httpSubmitPayRspBean.getBankTnStr());
                    } else if (cashierChannelData.getApiCode().equalsIgnoreCase("UNIONPAY001")) {
                        MessageManager.manager().sendMessageCommon(
                                "PUSH_IMPAY_UNIONPAY", (Activity) context, httpSubmitPayRspBean.getBankTn().getBankTn());
                    } else if (cashierChannelData.getApiCode().equalsIgnoreCase("CITIC101")) {
                        MessageManager.manager().sendMessageCommon(
                                "PUSH_IMPAY_ZHONGXIN", (Activity) context, httpSubmitPayRspBean.getBankTnStr());
                    } else {
                        MessageManager.manager().sendMessageCommon(
                                "PUSH_IMPAY_COMMON_RESULT", (Activity) context);
                    }
                } catch (Exception e) {
                    // Any exception during routing, such as a missing bank token, produces the
                    // same failure result as a network error.
                    Log.e(TAG, "onResponse: ", e);
                    MessageManager.manager().sendMessageCommon(
                            "PUSH_IMPAY_RESULT", (Activity) context, "支付失败", "网络连接异常", false);
                }
            }
        });
    }

    private void saveIMPayPickUpCacheData(IMPayPickUpCacheData imPayPickUpCacheData) {
        // Writes under the key startFlow reads, so the two key formats must stay identical.
        FileCache.manager(context).save(imPayPickUpCacheData.getOrderRequestId() + "_" + IMPayPickUpCacheData.class.getName(), imPayPickUpCacheData);
    }

    /**
     * Builds a new dialog on every call. The title comes from args[0]; with no arguments the index
     * lookup throws, the exception is logged, and the default title is kept.
     */
    public void showProgressDialog(Object... args) {
        String title = "支付中";
        try {
            title = args[0].toString();
        } catch (Exception e) {
            Log.e(TAG, "showProgressDialog: ", e);
        }
        progressDialog = new ProgressDialogUtil(context, title);
        progressDialog.show();
    }

    /**
     * Dismisses first, then toasts args[0]. Every call in this class passes no arguments, so the
     * index lookup throws after the dismissal, the exception is logged, and no toast appears.
     */
    public void closeProgressDialog(Object... args) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            String arg1 = args[0].toString();
            COptUtil.showShortToast(context, arg1);
        } catch (Exception e) {
            Log.e(TAG, "closeProgressDialog: ", e);
        }
    }
}
