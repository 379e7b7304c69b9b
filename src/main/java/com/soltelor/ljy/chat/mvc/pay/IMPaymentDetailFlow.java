/*
 * Runs the payment-detail step of the pay flow by chaining two asynchronous requests before any UI
 * appears. startFlow first adopts any channel already picked in the cached data. getPayWay then
 * fetches the cashier channels for the order total scaled by 100. Next, queryBlance fetches the
 * balance and stores it in MemoryCache under "blance", and only after that does
 * showPaymentDetailDialog build and show the dialog. A network error on either request still moves
 * on to the next step, but an exception while handling the channel response stops the chain, so no
 * dialog is shown. Dialog events are routed back to the director.
 */
package com.soltelor.ljy.chat.mvc.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.soltelor.ljy.chat.bean.HttpBlanceRspBean;
import com.soltelor.ljy.chat.bean.pay.CashierChannelData;
import com.soltelor.ljy.chat.bean.pay.HttpPayCashierChannelRspBean;
import com.soltelor.ljy.chat.bean.pay.HttpPayCashierChannelRsqBean;
import com.soltelor.ljy.chat.bean.pay.PageTags;
import com.soltelor.ljy.chat.mvc.pay.view.IMPaymentDetailView;
import com.soltelor.ljy.frame.cache.MemoryCache;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.COptUtil;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.view.dialog.AnimationDialog;
import com.soltelor.ljy.frame.view.dialog.DialogView;

import java.util.ArrayList;

public class IMPaymentDetailFlow implements IMPayFlow {
    private static final String TAG = "IMPaymentDetailFlow";
    private IMPayDirector imPayDirector;
    private IMPayBuild imPayBuild;
    private String payType;
    private AnimationDialog paymentDetailDialog;
    private Context context;
    private IMPayPickUpCacheData imPayPickUpCacheData;
    private IMPaymentDetailView imPaymentDetailView;
    /**
     * Channel list from the last channel response; filterSmallChangeCashierChannel removes balance
     * entries from this same list in place.
     */
    private ArrayList<CashierChannelData> cashierChannelDatas;
    private PaymentStyle.PaymentStyleData paymentStyleData;
    /**
     * Currently selected channel; it comes from the cached data or from findSelectData, and
     * surePay refuses to continue while it is null.
     */
    private CashierChannelData cashierChannelData;
    /**
     * Resolved lazily by getSmallChangeCashierChannel and kept after that, so later changes to the
     * list do not replace it.
     */
    private CashierChannelData smallChangeCashierChannel = null;

    public IMPaymentDetailFlow(Context context,String payType,IMPayPickUpCacheData imPayPickUpCacheData,IMPayDirector imPayDirector,IMPayBuild imPayBuild) {
        this.context = context;
        this.payType = payType;
        this.imPayPickUpCacheData = imPayPickUpCacheData;
        this.imPayDirector = imPayDirector;
        this.imPayBuild = imPayBuild;
    }

    private IMPaymentDetailFlow() {
    }

    /**
     * A channel preset from the cached data takes precedence, because getPayWay only picks a
     * default when this field is still null.
     */
    @Override
    public void startFlow(Context context, Object... params) {
        if(imPayPickUpCacheData != null){
            cashierChannelData = imPayPickUpCacheData.getCashierChannelData();
        }
        getPayWay();
    }

    /**
     * The view and dialog are built only on the first call, and later calls just show the existing
     * dialog again.
     */
    private void showPaymentDetailDialog(){
        if(paymentDetailDialog == null){
            imPaymentDetailView = new IMPaymentDetailView(context,payType,imPayPickUpCacheData,imPayDirector,imPayBuild,this);
            imPaymentDetailView.setDialogViewListener(new DialogView.DialogViewListener() {
                @Override
                public void dialogViewOptEvent(Object... parames) {
                    // The first parameter is the event code, and codes that match no case are
                    // ignored.
                    String type = parames[0].toString();
                    switch (type) {
                        case "CANCLE":
                            cancle();
                            break;
                        case "SEL_ADDRESS":
                            selAddress();
                            break;
                        case "SEL_PAY_WAY":
                            selPayWay();
                            break;
                        case "SURE_PAY":
                            surePay();
                            break;
                    }
                }
            });
            paymentDetailDialog = new AnimationDialog(context,imPaymentDetailView);
            // Width is the full screen width in pixels, and the height wraps the content.
            paymentDetailDialog.setWindow(context.getResources().getDisplayMetrics().widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
            // The selection is pushed into the view only after the view exists, because
            // setCashierChannelData dereferences imPaymentDetailView.
            if(cashierChannelData != null)setCashierChannelData(cashierChannelData);
        }
        paymentDetailDialog.showDialog();
    }

    // 查询零钱余额
    private void queryBlance(){
        String url = SPCache.manager(context).get("PAY_BLANCE_URL");
        JsonBeanRequestEngine<HttpBlanceRspBean>requestEngine = new JsonBeanRequestEngine.Builder<>(context,url,HttpBlanceRspBean.class)
                .create();
        requestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpBlanceRspBean>(context) {
            @Override
            public void onResponse(HttpBlanceRspBean httpBlanceRspBean) {
                // A missing or empty balance is stored as "0", and so is any exception while
                // reading the response, for example a null bean.
                String blance = "";
                try {
                    if(!TextUtils.isEmpty(httpBlanceRspBean.getBalance())){
                        blance = httpBlanceRspBean.getBalance();
                    }else{
                        blance = "0";
                    }
                }catch (Exception e){
                    blance = "0";
                    e.printStackTrace();
                }
                // Stored before the dialog is built, so the view can read the balance from
                // MemoryCache under the key "blance".
                MemoryCache.manager().save("blance",blance);
                showPaymentDetailDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A failed balance request still shows the dialog, with a balance of "0".
                MemoryCache.manager().save("blance","0");
                showPaymentDetailDialog();
            }
        });
    }

    // 取消
    private void cancle(){
        if(paymentDetailDialog != null){
            paymentDetailDialog.closeDialog();
        }
    }

    // 选择地址
    private void selAddress(){
        imPayDirector.selectAddress();
    }

    // 选择支付方式
    private void selPayWay(){
        imPayDirector.selectWay();
    }

    // 确认支付
    private void surePay(){
        // Confirmation is blocked and a toast is shown until a channel has been chosen.
        if(cashierChannelData == null){
            COptUtil.showShortToast(context,"请选择付款方式");
            return;
        }
        imPayDirector.confirmPay();
    }

    @Override
    public void stopFlow(Context context, Object... params) {
        if(paymentDetailDialog != null){
            paymentDetailDialog.closeDialog();
        }
    }

    /**
     * 获取支付渠道
     */
    private void getPayWay(){
        String url = SPCache.manager(context).get("PAY_CHANNEL_URL");
        HttpPayCashierChannelRsqBean httpPayCashierChannelRsqBean = new HttpPayCashierChannelRsqBean();
        // The order total is scaled by 100 with decimal math, so a total of 12.34 is sent as 12.34
        // × 100 = 1234.
        String payAmt = MathUtil.decimalMultiply(imPayDirector.getImCreateOrderMsg().getOrder().getTotalMoney(),"100");
        httpPayCashierChannelRsqBean.setPayAmt(payAmt);
        httpPayCashierChannelRsqBean.setProduct("STANDARD_CONSUME");
        JsonBeanRequestEngine<HttpPayCashierChannelRspBean>requestEngine = new JsonBeanRequestEngine.Builder<>(context,url,HttpPayCashierChannelRspBean.class)
                .setReqEntity(httpPayCashierChannelRsqBean)
                .create();
        requestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpPayCashierChannelRspBean>(context) {
            @Override
            public void onResponse(HttpPayCashierChannelRspBean httpPayCashierChannelRspBean) {
                try {
                    cashierChannelDatas = httpPayCashierChannelRspBean.getPayChannels();
                    // A channel preset by the user is kept, and the server default is used only
                    // when nothing was chosen yet.
                    if(cashierChannelData == null){
                        cashierChannelData = findSelectData(httpPayCashierChannelRspBean.getPayChannels());
                    }
                    // 查询零钱余额
                    queryBlance();
                }catch (Exception e){
                    Log.e(TAG, "onResponse: ",e );
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Log.e(TAG, "onErrorResponse: ",volleyError.getCause());
                // 查询零钱余额
                queryBlance();
            }
        });
    }

    /**
     * Picks the first channel tagged DEFAULT. Failing that, it picks the first channel tagged
     * VISIBILITY, and failing that, element 0. Example: [A hidden, B visible, C default] gives C,
     * and [A hidden, B visible] gives B. Entries with null page tags are skipped in the scan but
     * can still be returned through the element-0 fallback. A null or empty list returns null.
     */
    public static CashierChannelData findSelectData(ArrayList<CashierChannelData> cashierChannelDatas){
        CashierChannelData selCashierChannelData = null;
        if(cashierChannelDatas != null && cashierChannelDatas.size() != 0){
            CashierChannelData tmpCashierChannelData,tmpFirstVisiCashierChannelData = null;
            int size = cashierChannelDatas.size();
            for (int i = 0; i < size; i++) {
                tmpCashierChannelData = cashierChannelDatas.get(i);
                PageTags pageTags = tmpCashierChannelData.getPageTags();
                if(pageTags != null){
                    if(pageTags.isVISIBILITY() && tmpFirstVisiCashierChannelData == null){
                        tmpFirstVisiCashierChannelData = tmpCashierChannelData;
                    }
                    if(pageTags.isDEFAULT()){
                        selCashierChannelData = tmpCashierChannelData;
                        break;
                    }
                }
            }
            if(selCashierChannelData == null){
                if(tmpFirstVisiCashierChannelData != null){
                    selCashierChannelData = tmpFirstVisiCashierChannelData;
                }else{
                    selCashierChannelData = cashierChannelDatas.get(0);
                }
            }
        }
        return selCashierChannelData;
    }

    /**
     * Works like findSelectData, but balance channels are never taken as the default or as the
     * visible fallback. The visible fallback also prefers a WEIXIN channel. Example: [A visible, B
     * visible WEIXIN, C visible] gives B, because C cannot replace a non-null choice unless it is
     * WEIXIN. When there are several WEIXIN channels, the last one scanned wins. The element-0
     * fallback can still return a balance channel.
     */
    public static CashierChannelData findSelectDataExceptSmallChangeCashierChannel(ArrayList<CashierChannelData> cashierChannelDatas){
        CashierChannelData selCashierChannelData = null;
        if(cashierChannelDatas != null && cashierChannelDatas.size() != 0){
            CashierChannelData tmpCashierChannelData,tmpFirstVisiCashierChannelData = null;
            int size = cashierChannelDatas.size();
            for (int i = 0; i < size; i++) {
                tmpCashierChannelData = cashierChannelDatas.get(i);
                PageTags pageTags = tmpCashierChannelData.getPageTags();
                if(pageTags != null){
                    // getApiCode, getCashierChannelType and getInstId are called without null
                    // checks, so every entry that has page tags needs all three set.
                    boolean isSmallChangeCashierChannel = tmpCashierChannelData.getApiCode().equalsIgnoreCase("BALANCE") || tmpCashierChannelData.getCashierChannelType().equalsIgnoreCase("BALANCE");
                    boolean isWeixinPay = tmpCashierChannelData.getApiCode().contains("WEIXIN") || tmpCashierChannelData.getInstId().contains("WEIXIN");
                    if(pageTags.isVISIBILITY() && (tmpFirstVisiCashierChannelData == null || isWeixinPay) && !isSmallChangeCashierChannel){
                        tmpFirstVisiCashierChannelData = tmpCashierChannelData;
                    }
                    if(pageTags.isDEFAULT() && !isSmallChangeCashierChannel){
                        selCashierChannelData = tmpCashierChannelData;
                        break;
                    }
                }
            }
            if(selCashierChannelData == null){
                if(tmpFirstVisiCashierChannelData != null){
                    selCashierChannelData = tmpFirstVisiCashierChannelData;
                }else{
                    selCashierChannelData = cashierChannelDatas.get(0);
                }
            }
        }
        return selCashierChannelData;
    }

    public IMPaymentDetailView getImPaymentDetailView() {
        return imPaymentDetailView;
    }

    public void setImPaymentDetailView(IMPaymentDetailView imPaymentDetailView) {
        this.imPaymentDetailView = imPaymentDetailView;
    }

    public CashierChannelData getCashierChannelData() {
        return cashierChannelData;
    }

    /**
     * A non-null value requires imPaymentDetailView to exist already, which
     * showPaymentDetailDialog guarantees. A null value is only stored and the view is left
     * untouched.
     */
    public void setCashierChannelData(CashierChannelData cashierChannelData) {
        this.cashierChannelData = cashierChannelData;
        if(cashierChannelData != null)imPaymentDetailView.setCashierChannelData(cashierChannelData);
    }

    public ArrayList<CashierChannelData> getCashierChannelDatas() {
        return cashierChannelDatas;
    }

    public void setCashierChannelDatas(ArrayList<CashierChannelData> cashierChannelDatas) {
        this.cashierChannelDatas = cashierChannelDatas;
    }

    public PaymentStyle.PaymentStyleData getPaymentStyleData() {
        return paymentStyleData;
    }

    public void setPaymentStyleData(PaymentStyle.PaymentStyleData paymentStyleData) {
        this.paymentStyleData = paymentStyleData;
    }

    /**
     * Returns the first list entry whose api code or channel type is BALANCE, ignoring case. If
     * there is none, it builds a local balance channel. Either result is cached, so calling this
     * after filterSmallChangeCashierChannel has run yields the built one.
     */
    public CashierChannelData getSmallChangeCashierChannel() {
        if(smallChangeCashierChannel == null){
            if(cashierChannelDatas != null && cashierChannelDatas.size() > 0){
                for (int i = 0; i < cashierChannelDatas.size(); i++) {
                    if(cashierChannelDatas.get(i).getApiCode().equalsIgnoreCase("BALANCE") || cashierChannelDatas.get(i).getCashierChannelType().equalsIgnoreCase("BALANCE")){
                        smallChangeCashierChannel = cashierChannelDatas.get(i);
                        break;
                    }
                }
            }
            if(smallChangeCashierChannel == null){
                smallChangeCashierChannel = new CashierChannelData();
                smallChangeCashierChannel.setApiCode("BALANCE");
                smallChangeCashierChannel.setCashierChannelType("BALANCE");
                smallChangeCashierChannel.setInstId("INST_GIGOLD");
                smallChangeCashierChannel.setInstName("零钱支付");
                smallChangeCashierChannel.setShowName("零钱支付");
            }
        }
        return smallChangeCashierChannel;
    }

    /**
     * 过滤零钱方式
     */
    public void filterSmallChangeCashierChannel(){
        if(cashierChannelDatas != null){
            for (int i = 0; i < cashierChannelDatas.size(); i++) {
                if(cashierChannelDatas.get(i).getApiCode().equalsIgnoreCase("BALANCE") || cashierChannelDatas.get(i).getCashierChannelType().equalsIgnoreCase("BALANCE")){
                    // Decrementing i makes the loop recheck the element that shifted into the
                    // removed slot. Example: [BAL, BAL, X] removes index 0 twice and then checks
                    // X.
                    cashierChannelDatas.remove(i--);
                }
            }
        }
        if(cashierChannelData != null && (cashierChannelData.getApiCode().equalsIgnoreCase("BALANCE") || cashierChannelData.getCashierChannelType().equalsIgnoreCase("BALANCE"))){
            // If the current selection was a balance channel, a non-balance one is picked from the
            // filtered list. If that list is empty or null, the selection becomes null and the
            // view keeps its old value.
            setCashierChannelData(findSelectDataExceptSmallChangeCashierChannel(cashierChannelDatas));
        }
    }
}
