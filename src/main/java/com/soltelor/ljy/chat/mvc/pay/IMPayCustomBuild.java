/*
 * Builds and starts the steps of a payment: detail, address, payment way, confirm and password
 * check. Each step is a flow object that receives the shared context, the director and this
 * builder, and its startFlow shows the step. The director calls one method per step, with that
 * step's arguments packed into an Object array. Built flows are also stored in a map keyed by
 * class name, which getData reads, so the director and the flows can reach a flow they do not
 * hold.
 */
package com.soltelor.ljy.chat.mvc.pay;

import android.content.Context;
import android.util.Log;

import com.soltelor.ljy.chat.bean.pay.CashierChannelData;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder that creates each payment flow lazily on first request and reuses it afterwards, except
 * the password flow, which is rebuilt on every request. Each flow is also cached by class name so
 * the director can look it up.
 */
public class IMPayCustomBuild implements IMPayBuild {
    private static final String TAG = "IMPayCustomBuild";
    private Context context;
    private IMPayDirector imPayDirector;
    private IMPaymentDetailFlow imPaymentDetailFlow;
    private IMPaymentAddressFlow imPaymentAddressFlow;
    private IMPaymentWayFlow imPayWayFlow;
    private IMPaymentConfirmFlow imPaymentConfirmFlow;
    private IMPaymentVerifyPwdFlow imPaymentVerifyPwdFlow;
    /**
     * Maps a flow's fully qualified class name to its instance; it stays null until the first
     * putData, and getData returns null while it does.
     */
    private Map<String, Object> dateCache;

    public IMPayCustomBuild(Context context, IMPayDirector imPayDirector) {
        this.context = context;
        this.imPayDirector = imPayDirector;
    }

    private IMPayCustomBuild() {

    }

    @Override
    public void paymentDetail(Object... objects) {
        // Arguments are read only on the first call: objects[0] is the pay type and objects[1] the
        // pick-up cache data, which is null for a normal payment. Later calls reuse the built flow
        // and ignore their arguments.
        if (imPaymentDetailFlow == null) {
            String payType = objects[0].toString();
            IMPayPickUpCacheData imPayPickUpCacheData = (IMPayPickUpCacheData) objects[1];
            imPaymentDetailFlow = new IMPaymentDetailFlow(context, payType, imPayPickUpCacheData, imPayDirector, this);
            putData(imPaymentDetailFlow);
        }
        imPaymentDetailFlow.startFlow(context);
    }

    @Override
    public void paymentAdress(Object... objects) {
        if (imPaymentAddressFlow == null) {
            imPaymentAddressFlow = new IMPaymentAddressFlow(context, imPayDirector, this);
            putData(imPaymentAddressFlow);
        }
        imPaymentAddressFlow.startFlow(context);
    }

    @Override
    public void paymentWay(Object... objects) {
        if (imPayWayFlow == null) {
            imPayWayFlow = new IMPaymentWayFlow(context, imPayDirector, this);
            putData(imPayWayFlow);
        }
        imPayWayFlow.startFlow(context);
    }

    @Override
    public void paymentConfirm(Object... objects) {
        if (imPaymentConfirmFlow == null) {
            String payType = objects[0].toString();
            imPaymentConfirmFlow = new IMPaymentConfirmFlow(context, payType, imPayDirector, this);
            putData(imPaymentConfirmFlow);
        }
        imPaymentConfirmFlow.startFlow(context);
    }

    @Override
    public void verifyPwd(Object... objects) {
        {
            // Expects the trade number at objects[0] and the channel data at objects[1]; fewer
            // arguments throw ArrayIndexOutOfBoundsException.
            String tradeNo = objects[0].toString();
            CashierChannelData cashierChannelData = (CashierChannelData) objects[1];
            imPaymentVerifyPwdFlow = new IMPaymentVerifyPwdFlow(context, tradeNo, cashierChannelData, imPayDirector, this);
            // putData keeps the first instance stored under a name, so the previous password flow
            // must be removed here, or getData would go on returning the old one.
            if (dateCache != null) {
                dateCache.remove(imPaymentVerifyPwdFlow.getClass().getName());
            }
            putData(imPaymentVerifyPwdFlow);
        }
        imPaymentVerifyPwdFlow.startFlow(context);
    }

    @Override
    public <T> T getData(Class<T> tClass) {
        Object obj = null;
        if (dateCache != null) {
            try {
                obj = dateCache.get(tClass.getName());
            } catch (Exception e) {
                Log.e(TAG, "getData: ", e);
            }
        }
        // Values are stored under their own class name, so a hit is an instance of tClass and a
        // miss returns null.
        return (T) obj;
    }

    private void putData(Object object) {
        // Null objects are ignored, and the map is only created on the first real store.
        if (object == null) {
            return;
        }
        if (dateCache == null) {
            dateCache = new HashMap<>();
        } else if (dateCache.containsKey(object.getClass().getName())) {
            return;
        }
        dateCache.put(object.getClass().getName(), object);
    }
}
