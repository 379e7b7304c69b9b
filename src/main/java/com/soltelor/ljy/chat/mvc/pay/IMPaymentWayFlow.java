/*
 * Runs the payment-method step of a payment as a full-screen dialog that slides in from the right,
 * and reacts to the view's events for going back, choosing a channel or adding a card. Adding a
 * card runs a chain of asynchronous requests: create the nearby order, create the gold-payment
 * order for its order number, then create a cashier journal number for the resulting trade number.
 * The first two steps run only when no record is cached in the file cache for the current order
 * request id. Each callback passes control to the next step, and any error dismisses the progress
 * dialog that is shared through a field. The last step closes the dialog and sends an "ADD_CARD"
 * message that carries the journal number.
 */
package com.soltelor.ljy.chat.mvc.pay;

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
import com.soltelor.ljy.chat.mvc.pay.view.IMPaymentWayView;
import com.soltelor.ljy.frame.cache.FileCache;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.manager.WindowManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.COptUtil;
import com.soltelor.ljy.frame.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.view.dialog.AnimationDialog;
import com.soltelor.ljy.frame.view.dialog.DialogView;

/**
 * 支付方式流程
 */

public class IMPaymentWayFlow implements IMPayFlow {

    private final static String TAG = "IMPaymentWayFlow";

    /**
     * Set by the constructor and used by the request chain and dialogs, while startFlow builds the
     * view with its own context parameter.
     */
    private Context context;

    private IMPayDirector imPayDirector;

    private IMPayBuild imPayBuild;

    /**
     * Read once at construction from imPayBuild; createNearOrder and createGigoldOrder use it for
     * the current address and channel.
     */
    private IMPaymentDetailFlow imPaymentDetailFlow;

    private IMPaymentWayView paymentWayView;

    /**
     * Null until startFlow runs, which is why stopFlow checks it before closing.
     */
    private AnimationDialog payWayDialog;

    /**
     * Replaced on every showProgressDialog call, so closeProgressDialog only dismisses the latest
     * one.
     */
    private ProgressDialogUtil progressDialog;

    /**
     * Being private, this constructor cannot be called from outside the class, so other code must
     * supply the context, director and builder.
     */
    private IMPaymentWayFlow() {

    }

    public IMPaymentWayFlow(Context context, IMPayDirector imPayDirector, IMPayBuild imPayBuild) {
        this.context = context;
        this.imPayDirector = imPayDirector;
        this.imPayBuild = imPayBuild;
        this.imPaymentDetailFlow = imPayBuild.getData(IMPaymentDetailFlow.class);
    }


    @Override
    public void startFlow(Context context, Object... args) {
        paymentWayView = new IMPaymentWayView(context, imPayDirector, imPayBuild, this);
        paymentWayView.setDialogViewListener(new DialogView.DialogViewListener() {
            @Override
            public void dialogViewOptEvent(Object... parames) {
                // The first event argument names the action; any unmatched name falls through the
                // switch and does nothing.
                String state = parames[0].toString();
                switch (state) {
                    case "BACK":
                        stopFlow(context);
                        break;
                    case "ADD_CARD":
                        addCard();
                        break;
                    case "SELECT_CHANEL": {
                        // The dialog closes before the channel is stored, so the detail flow holds
                        // the chosen channel once this view is gone.
                        stopFlow(context);
                        // The channel comes from the event's parames, carried at index 1 after the
                        // action name.
                        CashierChannelData cashierChannelData = (CashierChannelData) parames[1];
                        // Fetched again here rather than taken from the field, so the detail flow
                        // held by the builder at event time gets the channel.
                        IMPaymentDetailFlow imPaymentDetailFlow = imPayBuild.getData(IMPaymentDetailFlow.class);
                        if (imPaymentDetailFlow != null) {
                            imPaymentDetailFlow.setCashierChannelData(cashierChannelData);
                        }
                    }
                    break;
                }
            }
        });
        payWayDialog = new AnimationDialog(context, paymentWayView);
        // Passing the full window width and height makes the dialog cover the screen.
        int w = WindowManager.getWindowWidth(context);
        int h = WindowManager.getWindowHeight(context);
        payWayDialog.setWindow(w, h);
        payWayDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_RIGHT);
        payWayDialog.showDialog();
    }

    @Override
    public void stopFlow(Context context, Object... args) {
        if (payWayDialog != null) {
            payWayDialog.closeDialog();
        }
    }

    /**
     * The cache key is the order request id plus "_" plus the class name, the same key
     * saveIMPayPickUpCacheData writes. A hit means the orders were already created, so only a new
     * cashier number is requested with the cached trade number.
     */
    private void addCard() {
        IMPayPickUpCacheData imPayPickUpCacheData = FileCache.manager(context).get(imPayDirector.getImCreateOrderMsg().getOrder().getOrderRequestId() + "_" + IMPayPickUpCacheData.class.getName(), IMPayPickUpCacheData.class);
        if (imPayPickUpCacheData == null) {
            createNearOrder();
        } else {
            // Shown here because createCashierNo does not open a progress dialog itself; on the
            // other branch createNearOrder opens it after its address check.
            showProgressDialog();
            createCashierNo(imPayPickUpCacheData.getTradeNo());
        }

    }


    /**
     * 创建订单
     */
    private void createNearOrder() {
        boolean hasAddress = true;
        //如果存在自提点  默认是有地址的
        if (!imPayDirector.getImCreateOrderMsg().getOrder().getIsSelfpick().equalsIgnoreCase("YES") && imPaymentDetailFlow.getImPaymentDetailView().getCurrentAddress() == null) {
            // A self-pick order counts as having an address. Any other order needs an address
            // selected in the detail view, or the chain stops with a toast before any request or
            // progress dialog.
            hasAddress = false;
        }
        if (!hasAddress) {
            COptUtil.showShortToast(context, "请先选择地址");
            return;
        }
        showProgressDialog();
        String url = SPCache.manager(context).get("NEARBY_ORDER_CREATE_URL");
        HttpNearbyOrderCreateRsqBean httpNearbyOrderCreateRsqBean = new HttpNearbyOrderCreateRsqBean();
        if (imPayDirector.getImCreateOrderMsg().getDiscount() != null) {
            httpNearbyOrderCreateRsqBean.setUserCouponId(imPayDirector.getImCreateOrderMsg().getDiscount().getId());
        } else {
            // With no discount, the coupon id "0" is sent.
            httpNearbyOrderCreateRsqBean.setUserCouponId("0");
        }
        // Self-pick orders may have no address, so the delivery address id is set only when one is
        // selected.
        if (imPaymentDetailFlow.getImPaymentDetailView().getCurrentAddress() != null) {
            httpNearbyOrderCreateRsqBean.setDeliveryAddressId(imPaymentDetailFlow.getImPaymentDetailView().getCurrentAddress().getId());
        }
        httpNearbyOrderCreateRsqBean.setNearbyOrderRequestId(imPayDirector.getImCreateOrderMsg().getOrder().getOrderRequestId());


        JsonBeanRequestEngine<HttpNearbyOrderCreateRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(context, url, HttpNearbyOrderCreateRspBean.class)
                .setReqEntity(httpNearbyOrderCreateRsqBean).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpNearbyOrderCreateRspBean>(context) {

            @Override
            public void onError(VolleyError volleyError) {
                // Called without an argument, so it only dismisses the progress dialog and shows
                // no toast.
                closeProgressDialog();
            }

            @Override
            public void onResponse(HttpNearbyOrderCreateRspBean httpNearbyOrderCreateRspBean) {
                try {
                    String orderNumber = httpNearbyOrderCreateRspBean.getOrderNumber();
                    // The progress dialog stays open and is closed by a later step of the chain or
                    // by the catch below.
                    createGigoldOrder(orderNumber);
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                    closeProgressDialog();
                    COptUtil.showShortToast(IMPaymentWayFlow.this.context, "支付失败");
                }
            }
        });
    }

    /**
     * 创建GI金订单
     */
    private void createGigoldOrder(String orderNumber) {
        String url = SPCache.manager(context).get("GIGOLD_ORDER_URL");
        HttpCreateGigoldOrderRsqBean httpCreateGigoldOrderRsqBean = new HttpCreateGigoldOrderRsqBean();
        httpCreateGigoldOrderRsqBean.setOrderNumber(orderNumber);
        // The payment type is the fixed string "SHOPPING".
        httpCreateGigoldOrderRsqBean.setPaymentType("SHOPPING");

        JsonBeanRequestEngine<HttpCreateGigoldOrderRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(context, url, HttpCreateGigoldOrderRspBean.class)
                .setReqEntity(httpCreateGigoldOrderRsqBean).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCreateGigoldOrderRspBean>(context) {

            @Override
            public void onError(VolleyError volleyError) {
                closeProgressDialog();
            }

            @Override
            public void onResponse(HttpCreateGigoldOrderRspBean httpCreateGigoldOrderRspBean) {
                try {
                    // Records the trade number with the channel, self-pick flag and address in use
                    // at this point, so a later addCard for the same order request id skips both
                    // order requests.
                    IMPayPickUpCacheData imPayPickUpCacheData = new IMPayPickUpCacheData();
                    imPayPickUpCacheData.setOrderRequestId(imPayDirector.getImCreateOrderMsg().getOrder().getOrderRequestId());
                    imPayPickUpCacheData.setTradeNo(httpCreateGigoldOrderRspBean.getTradeNo());
                    imPayPickUpCacheData.setCashierChannelData(imPaymentDetailFlow.getCashierChannelData());
                    imPayPickUpCacheData.setIsSelfpick(imPayDirector.getImCreateOrderMsg().getOrder().getIsSelfpick());
                    imPayPickUpCacheData.setAddress(imPaymentDetailFlow.getImPaymentDetailView().getCurrentAddress());
                    //需要缓存一下 方便 数据提取
                    saveIMPayPickUpCacheData(imPayPickUpCacheData);

                    // Runs only after the cache is written, so a failure in the cashier request
                    // still leaves the trade number for a retry.
                    createCashierNo(httpCreateGigoldOrderRspBean.getTradeNo());

                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                    closeProgressDialog();
                    COptUtil.showShortToast(IMPaymentWayFlow.this.context, "支付失败");
                }
            }
        });
    }

    private void saveIMPayPickUpCacheData(IMPayPickUpCacheData imPayPickUpCacheData) {
        FileCache.manager(context).save(imPayPickUpCacheData.getOrderRequestId() + "_" + IMPayPickUpCacheData.class.getName(), imPayPickUpCacheData);
    }

    /**
     * 创建流水号
     */
    public void createCashierNo(String tradeNo) {
        String url = SPCache.manager(context).get("CASHIER_NO_URL");
        HttpCreateCashierNoRsqBean httpCreateCashierNoRsqBean = new HttpCreateCashierNoRsqBean();
        httpCreateCashierNoRsqBean.setBizNo(tradeNo);
        // The same "trade10001" entity is passed on in the ADD_CARD message below, so the two
        // should match.
        httpCreateCashierNoRsqBean.setBizEntity("trade10001");
        httpCreateCashierNoRsqBean.setPayeeUsrNo("");


        JsonBeanRequestEngine<HttpCreateCashierNoRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(context, url, HttpCreateCashierNoRspBean.class)
                .setReqEntity(httpCreateCashierNoRsqBean).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCreateCashierNoRspBean>(context) {

            @Override
            public void onError(VolleyError volleyError) {
                closeProgressDialog();
            }

            @Override
            public void onResponse(HttpCreateCashierNoRspBean httpCreateCashierNoRspBean) {
                try {
                    // The dialog is dismissed before the flow closes and the message is sent, so
                    // it does not stay on screen over the next page.
                    closeProgressDialog();
                    //关闭页面
                    stopFlow(IMPaymentWayFlow.this.context);
                    //跳转页面
                    MessageManager.manager().sendMessageCommon("ADD_CARD", IMPaymentWayFlow.this.context, "1", "trade10001", httpCreateCashierNoRspBean.getCashierJrnNo());
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                    closeProgressDialog();
                    COptUtil.showShortToast(IMPaymentWayFlow.this.context, "支付失败");
                }
            }
        });
    }


    /**
     * With no arguments, reading args[0] throws; the exception is caught and logged, and the
     * default title "支付中" stays.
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
     * Dismisses first and then shows args[0] as a toast. With no arguments, the exception from
     * args[0] is logged after the dismiss, so the callbacks that call this with no argument show
     * no toast.
     */
    public void closeProgressDialog(Object... args) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            String toast = args[0].toString();
            COptUtil.showShortToast(context, toast);
        } catch (Exception e) {
            Log.e(TAG, "closeProgressDialog: ", e);
        }
    }

    /**
     * Null until startFlow has run, unless it is set through setPaymentWayView.
     */
    public IMPaymentWayView getPaymentWayView() {
        return paymentWayView;
    }

    public void setPaymentWayView(IMPaymentWayView paymentWayView) {
        this.paymentWayView = paymentWayView;
    }
}
