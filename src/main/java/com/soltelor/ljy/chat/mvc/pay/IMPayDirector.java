/*
 * Drives one order's payment: it chooses between pick-up and normal payment, forwards each step to
 * an IMPayCustomBuild it creates, and handles payment results. On construction it reads the pay
 * type from the file cache and registers handlers for the WEIXIN, UNIONPAY, ZHONGXIN and COMMON
 * result messages. On success a handler marks the order message as in process, saves it and
 * refreshes the chat list, then posts PUSH_IMPAY_RESULT with a title, detail text and success
 * flag. Failures post the same message with false, and some also release the order's coupon.
 */
package com.soltelor.ljy.chat.mvc.pay;

import android.app.Activity;
import android.content.Context;

import com.soltelor.ljy.chat.bean.pay.CashierChannelData;
import com.soltelor.ljy.chat.mvc.IMCreateOrderMsg;
import com.soltelor.ljy.chat.mvc.category.ProcessStatus;
import com.soltelor.ljy.frame.cache.FileCache;
import com.soltelor.ljy.frame.manager.MessageManager;

public class IMPayDirector {
    /** 常规支付 */
    public static final String NOMAL_PAY = "NOMAL_PAY";
    /** 自提支付 */
    public static final String PICK_UP_PAY = "PICK_UP_PAY";
    private IMPayBuild imPayBuild;
    private IMCreateOrderMsg imCreateOrderMsg;
    private String payType;
    private Context context;
    private IMPayPickUpCacheData imPayPickUpCacheData;

    public IMPayDirector(Context context, IMCreateOrderMsg imCreateOrderMsg) {
        this.context = context;
        // The builder gets this director so that the flows it builds can reach the order through
        // getImCreateOrderMsg.
        this.imPayBuild = new IMPayCustomBuild(context, this);
        this.imCreateOrderMsg = imCreateOrderMsg;
        // Must run after imCreateOrderMsg is set, because the cache key is built from its order
        // request id.
        this.payType = checkPayType();
        registPayMessage();
    }

    private String checkPayType() {
        // The key is the order request id, an underscore and the data class name; for request id
        // R1 it is R1_com.soltelor.ljy.chat.mvc.pay.IMPayPickUpCacheData. Any stored entry makes
        // the order a pick-up payment, and the loaded data is kept for startBuild.
        imPayPickUpCacheData = FileCache.manager(context).get(imCreateOrderMsg.getOrder().getOrderRequestId() + "_" + IMPayPickUpCacheData.class.getName(), IMPayPickUpCacheData.class);
        return imPayPickUpCacheData != null ? PICK_UP_PAY : NOMAL_PAY;
    }

    private void registPayMessage() {
        MessageManager.manager().registMessage("PUSH_IMPAY_WEIXIN_RESULT", new MessageManager.MessageAction("weixin_impay", new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                // objects[0] must be an Integer: 0 means paid, and any other code counts as a
                // failure and releases the coupon.
                int code = (Integer) objects[0];
                if (code == 0) {
                    refreshMsg();
                    // context is cast to Activity when posting results, so the director must be
                    // created with an Activity or this cast throws ClassCastException.
                    MessageManager.manager().sendMessageCommon("PUSH_IMPAY_RESULT", (Activity) context, "支付成功", "", true);
                } else {
                    MessageManager.manager().sendMessageCommon("PUSH_IMPAY_RESULT", (Activity) context, "支付失败", "", false);
                    releaseCoupon(imCreateOrderMsg.getOrder().getOrderNumber());
                }
            }
        }));

        MessageManager.manager().registMessage("PUSH_IMPAY_UNIONPAY_RESULT", new MessageManager.MessageAction("unionpay_impay", new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                String state = objects[0].toString();
                // Only success, fail and cancel are handled, and any other state posts nothing.
                // Cancel reports a failure with a cancel note but, unlike fail, does not release
                // the coupon.
                switch (state) {
                    case "success":
                        refreshMsg();
                        MessageManager.manager().sendMessageCommon("PUSH_IMPAY_RESULT", (Activity) context, "支付成功", "", true);
                        break;
                    case "fail":
                        MessageManager.manager().sendMessageCommon("PUSH_IMPAY_RESULT", (Activity) context, "支付失败", "", false);
                        releaseCoupon(imCreateOrderMsg.getOrder().getOrderNumber());
                        break;
                    case "cancel":
                        MessageManager.manager().sendMessageCommon("PUSH_IMPAY_RESULT", (Activity) context, "支付失败", "你已取消了支付", false);
                        break;
                }
            }
        }));

        MessageManager.manager().registMessage("PUSH_IMPAY_ZHONGXIN_RESULT", new MessageManager.MessageAction("zhonxing_impay", new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                String state = objects[0].toString();
                // Same mapping in codes: 01 is success, 02 is failure with a coupon release, 03 is
                // cancel, and other codes are ignored.
                switch (state) {
                    case "01":
                        refreshMsg();
                        MessageManager.manager().sendMessageCommon("PUSH_IMPAY_RESULT", (Activity) context, "支付成功", "", true);
                        break;
                    case "02":
                        MessageManager.manager().sendMessageCommon("PUSH_IMPAY_RESULT", (Activity) context, "支付失败", "", false);
                        releaseCoupon(imCreateOrderMsg.getOrder().getOrderNumber());
                        break;
                    case "03":
                        MessageManager.manager().sendMessageCommon("PUSH_IMPAY_RESULT", (Activity) context, "支付失败", "你已取消了支付", false);
                        break;
                }
            }
        }));

        MessageManager.manager().registMessage("PUSH_IMPAY_COMMON_RESULT", new MessageManager.MessageAction("common_impay", new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                // This message carries no outcome and is always reported as success. Before that,
                // the detail flow is fetched from the builder's cache and closed, if it was ever
                // built.
                IMPaymentDetailFlow imPaymentDetailFlow = imPayBuild.getData(IMPaymentDetailFlow.class);
                if (imPaymentDetailFlow != null) {
                    imPaymentDetailFlow.stopFlow(context);
                }
                refreshMsg();
                MessageManager.manager().sendMessageCommon("PUSH_IMPAY_RESULT", (Activity) context, "支付成功", "", true);
            }
        }));
    }

    private void releaseCoupon(String orderNumber) {
        // Posts the order number with the plain context, so unlike the result messages it needs no
        // Activity.
        MessageManager.manager().sendMessageCommon("releaseCoupon", context, orderNumber);
    }

    private void refreshMsg() {
        // With a null context nothing is saved or refreshed, but the calling handler still posts
        // its result.
        if (context != null) {
            imCreateOrderMsg.setProcessStatus(ProcessStatus.Process.toString());
            imCreateOrderMsg.updateDB(context);
            imCreateOrderMsg.getImAdapter().notifyDataSetChanged();
        }
    }

    public void startBuild() {
        // Passes the pay type and the pick-up data as objects[0] and objects[1], the positions
        // paymentDetail reads.
        imPayBuild.paymentDetail(payType, imPayPickUpCacheData);
    }

    public void selectAddress() {
        imPayBuild.paymentAdress();
    }

    public void selectWay() {
        imPayBuild.paymentWay();
    }

    public void confirmPay() {
        // The confirm flow reads the pay type only when it is first built.
        imPayBuild.paymentConfirm(payType);
    }

    public void verifyPwd(String tradeNo, CashierChannelData cashierChannelData) {
        imPayBuild.verifyPwd(tradeNo, cashierChannelData);
    }

    public IMPayBuild getImPayBuild() {
        return imPayBuild;
    }

    public void setImPayBuild(IMPayBuild imPayBuild) {
        // The handlers read this field when a message arrives, so after this call the COMMON
        // result handler looks up the detail flow in the new builder.
        this.imPayBuild = imPayBuild;
    }

    public IMCreateOrderMsg getImCreateOrderMsg() {
        return imCreateOrderMsg;
    }

    public void setImCreateOrderMsg(IMCreateOrderMsg imCreateOrderMsg) {
        this.imCreateOrderMsg = imCreateOrderMsg;
    }
}
