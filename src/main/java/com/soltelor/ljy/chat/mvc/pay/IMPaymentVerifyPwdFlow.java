/*
 * Checks that a pay password exists and then verifies it before payment is confirmed. startFlow
 * asks the server whether a password is set. If it is, verifyPayPwd shows an input dialog; if not,
 * a message is sent so another screen can set one. On input, the IMPaymentConfirmFlow held by the
 * director's builder shows progress, and the password is encrypted through LibApplication and
 * posted with the trade number. A returned security journal number hands control to
 * createCashierNo; otherwise progress is closed and a toast is shown.
 */
package com.soltelor.ljy.chat.mvc.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.soltelor.ljy.chat.bean.pay.CashierChannelData;
import com.soltelor.ljy.chat.bean.pay.HttpCheckPayPwdRspBean;
import com.soltelor.ljy.chat.bean.pay.HttpPayPwdValidateRspBean;
import com.soltelor.ljy.chat.bean.pay.HttpPayPwdValidateRsqBean;
import com.soltelor.ljy.chat.common.LibApplication;
import com.soltelor.ljy.chat.mvc.pay.view.PayPwdDialogView;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.COptUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.dialog.AnimationDialog;
import com.soltelor.ljy.frame.view.dialog.DialogView;

public class IMPaymentVerifyPwdFlow implements IMPayFlow {
    private static final String TAG = "IMPaymentVerifyPwdFlow";
    private Context context;
    /**
     * Business number of the order, sent as bizNo in the validation request and passed on to
     * createCashierNo.
     */
    private String tradeNo;
    private AnimationDialog payPwdDialog;
    private CashierChannelData cashierChannelData;
    private IMPayBuild imPayBuild;
    private IMPayDirector imPayDirector;

    public IMPaymentVerifyPwdFlow(Context context,String tradeNo,CashierChannelData cashierChannelData,IMPayDirector imPayDirector,IMPayBuild imPayBuild) {
        this.context = context;
        this.tradeNo = tradeNo;
        this.cashierChannelData = cashierChannelData;
        this.imPayDirector = imPayDirector;
        this.imPayBuild = imPayBuild;
    }

    @Override
    public void startFlow(final Context context, Object... params) {
        // The callback runs only after a parsed response, so a network error or a response
        // exception ends the flow here with nothing shown by this class.
        checkPayPwd(new CheckPayPwdImp() {
            @Override
            public void checkResult(boolean isPayPwd, String des) {
                if(isPayPwd){
                    verifyPayPwd();
                }else{
                    // "noSetPwd" is the marker checkPayPwd passes when the server reports no
                    // password.
                    if(des.equalsIgnoreCase("noSetPwd")){
                        setPayPwd();
                    }else{
                        COptUtil.showShortToast(context,"未检测到是否设置了支付密码");
                    }
                }
            }
        });
    }

    @Override
    public void stopFlow(Context context, Object... params) {

    }

    /**
     * 检测是否设置了支付密码
     */
    private void checkPayPwd(final CheckPayPwdImp checkPayPwdImp){
        String url = SPCache.manager(context).get("CHECK_PAY_PWD_EXIST_URL");
        JsonBeanRequestEngine<HttpCheckPayPwdRspBean>jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(context,url,HttpCheckPayPwdRspBean.class)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCheckPayPwdRspBean>(context,"支付密码检测失败") {
            @Override
            public void onResponse(HttpCheckPayPwdRspBean httpCheckPayPwdRspBean) {
                try {
                    // A null bean throws inside the try, which is only logged, and the callback is
                    // not invoked.
                    if(httpCheckPayPwdRspBean.isPayPwd()){
                        checkPayPwdImp.checkResult(true,"isSuccess");
                    }else{
                        checkPayPwdImp.checkResult(false,"noSetPwd");
                    }
                }catch (Exception e){
                    Log.e(TAG, "onErrorResponse: ",e );
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        });
    }

    /**
     * 校验支付密码
     */
    private void verifyPayPwd(){
        PayPwdDialogView payPwdDialogView = new PayPwdDialogView(context);
        payPwdDialogView.setTitle("请输入支付密码");
        payPwdDialogView.setDialogViewListener(new DialogView.DialogViewListener() {
            @Override
            public void dialogViewOptEvent(Object... parames) {
                // Codes handled are "pwdFinish", where the second parameter is the entered
                // password, and "canclePay".
                String eventCode = (String) parames[0];
                switch (eventCode){
                    case "pwdFinish":
                        final IMPaymentConfirmFlow imPaymentConfirmFlow = imPayDirector.getImPayBuild().getData(IMPaymentConfirmFlow.class);
                        // If the builder holds no confirm flow, the entered password is dropped
                        // and no request is made.
                        if(imPaymentConfirmFlow != null){
                            imPaymentConfirmFlow.showProgressDialog();
                            String payPwd = (String) parames[1];
                            String url = SPCache.manager(context).get("CHECK_PAY_PWD_URL");
                            HttpPayPwdValidateRsqBean httpPayPwdValidateRsqBean = new HttpPayPwdValidateRsqBean();
                            httpPayPwdValidateRsqBean.setBizNo(tradeNo);
                            if(LibApplication.instance() != null){
                                // The encrypted value is used only when at least two parts come
                                // back, joined as part 0 plus part 1. Otherwise the password is
                                // sent as entered.
                                String[] pwds = LibApplication.instance().encryptPayPwd(payPwd);
                                if(pwds != null && pwds.length >= 2)payPwd = pwds[0] + pwds[1];
                            }
                            httpPayPwdValidateRsqBean.setPayPwd(payPwd);
                            JsonBeanRequestEngine<HttpPayPwdValidateRspBean>jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(context,url,HttpPayPwdValidateRspBean.class)
                                    .setReqEntity(httpPayPwdValidateRsqBean)
                                    .create();
                            jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpPayPwdValidateRspBean>(context) {
                                @Override
                                public void onResponse(HttpPayPwdValidateRspBean httpPayPwdValidateRspBean) {
                                    try{
                                        // A non-empty security journal number means validation
                                        // passed. The dialog closes, and the progress dialog is
                                        // left open for the confirm flow.
                                        if(StringUtil.isNotEmpty(httpPayPwdValidateRspBean.getSecurityJrnNo())){
                                            if(payPwdDialog != null)payPwdDialog.dismiss();
                                            imPaymentConfirmFlow.createCashierNo(httpPayPwdValidateRspBean.getSecurityJrnNo(),tradeNo,cashierChannelData);
                                        }else{
                                            imPaymentConfirmFlow.closeProgressDialog();
                                            // The server's own message is shown when one is
                                            // present, and a generic failure text otherwise.
                                            if(StringUtil.isNotEmpty(httpPayPwdValidateRspBean.getRspInf())){
                                                COptUtil.showShortToast(context,httpPayPwdValidateRspBean.getRspInf());
                                            }else{
                                                COptUtil.showShortToast(context,"支付密码验证失败");
                                            }
                                        }
                                    }catch (Exception e){
                                        Log.e(TAG, "onResponse: ",e );
                                        imPaymentConfirmFlow.closeProgressDialog();
                                        COptUtil.showShortToast(context,"支付密码验证失败");
                                    }
                                }

                                @Override
                                public void onError(VolleyError volleyError) {
                                    Log.e(TAG, "onErrorResponse: ",volleyError.getCause());
                                    // On a network error the progress is closed but the password
                                    // dialog stays open, so the user can enter the password again.
                                    imPaymentConfirmFlow.closeProgressDialog();
                                }
                            });
                        }
                        break;
                    case "canclePay":
                        if(payPwdDialog != null)payPwdDialog.closeDialog();
                        break;
                }
            }
        });
        // A new dialog is built on each call, and the field always points to the most recent one,
        // which the callbacks above close.
        payPwdDialog = new AnimationDialog(context,payPwdDialogView);
        payPwdDialog.showDialog();
    }

    /**
     * 设置支付密码
     */
    private void setPayPwd(){
        // The cast requires the context passed to the constructor to be an Activity, otherwise it
        // throws ClassCastException.
        MessageManager.manager().sendMessageCommon("PUSH_IMPAY_SET_PAY_PWD",(Activity) context);
    }

    /**
     * Receives the outcome of the password-existence check: true with "isSuccess" when a password
     * is set, false with "noSetPwd" when it is not.
     */
    public interface CheckPayPwdImp{
        void checkResult(boolean isSuccess,String des);
    }
}
