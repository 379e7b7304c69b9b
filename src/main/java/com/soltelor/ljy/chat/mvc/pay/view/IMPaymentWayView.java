/*
 * Shows, inside a dialog, the cashier payment channels for the current order and reports the
 * user's choices to the dialog listener. creatView inflates the layout once, then on every call
 * fills the list through initPayWay. The list comes from channels already cached on the
 * IMPaymentDetailFlow held by imPayBuild, or, when none are cached, from a request to the URL
 * stored under "PAY_CHANNEL_URL". List taps reach the adapter listener as a state code: 0 selects
 * a channel and emits BACK, and 1 emits ADD_CARD. The detail flow is the shared state: the chosen
 * channel is written into it, and fetched lists are cached on it so later openings skip the
 * request.
 */
package com.soltelor.ljy.chat.mvc.pay.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.adapter.CashierChannelAdapter;
import com.soltelor.ljy.chat.bean.pay.CashierChannelData;
import com.soltelor.ljy.chat.bean.pay.HttpPayCashierChannelRspBean;
import com.soltelor.ljy.chat.bean.pay.HttpPayCashierChannelRsqBean;
import com.soltelor.ljy.chat.bean.pay.PageTags;
import com.soltelor.ljy.chat.mvc.pay.IMPayBuild;
import com.soltelor.ljy.chat.mvc.pay.IMPayDirector;
import com.soltelor.ljy.chat.mvc.pay.IMPaymentDetailFlow;
import com.soltelor.ljy.chat.mvc.pay.IMPaymentWayFlow;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.view.dialog.DialogView;

import java.util.ArrayList;

public class IMPaymentWayView extends DialogView {
    private static final String TAG="IMPayWayView";
    private ImageView backImg;
    private ListView payWayLv;
    private View contentView;
    private IMPayDirector imPayDirector;
    /**
     * Built once, by initPayWay or by the first successful channel response, then reused; whether
     * it is null decides if new data builds an adapter or replaces the list of the existing one.
     */
    private CashierChannelAdapter cashierChannelAdapter;
    private IMPayBuild imPayBuild;
    private IMPaymentWayFlow imPayWayFlow;

    /**
     * Event keys passed to dialogViewOptEvent; SELECT_CHANEL also carries the chosen
     * CashierChannelData as a second argument.
     */
    public final static String BACK="BACK";
    public final static String SELECT_CHANEL="SELECT_CHANEL";
    public final static String ADD_CARD="ADD_CARD";

    public IMPaymentWayView(Context context, IMPayDirector imPayDirector, IMPayBuild imPayBuild, IMPaymentWayFlow imPayWayFlow) {
        super(context);
        this.imPayDirector=imPayDirector;
        this.imPayBuild=imPayBuild;
        this.imPayWayFlow=imPayWayFlow;
    }

    @Override
    public View creatView() {
        // The layout is inflated and wired only on the first call, so repeat openings keep the
        // same views, but initPayWay still runs every time to refresh the list and selection.
        if (contentView==null) {
            contentView=LayoutInflater.from(getContext()).inflate(R.layout.dialog_impayment_way,null);
            initView(contentView);
        }
        initPayWay();
        return contentView;
    }


    private void initView(View contentView){
        backImg=contentView.findViewById(R.id.impayment_way_back_img);
        payWayLv=contentView.findViewById(R.id.impayment_way_lv);
        envent();
    }

    private void envent() {

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener attached the tap does nothing.
                if (getDialogViewListener()!=null){
                    getDialogViewListener().dialogViewOptEvent(BACK);
                }
            }
        });
    }

    private void initPayWay() {
        // A null flow, a null channel list or an empty list all fall through to the network fetch
        // in getCashierChannels.
        final IMPaymentDetailFlow imPaymentDetailFlow=imPayBuild.getData(IMPaymentDetailFlow.class);
        if (imPaymentDetailFlow!=null && imPaymentDetailFlow.getCashierChannelDatas()!=null && imPaymentDetailFlow.getCashierChannelDatas().size()>0){
            // On later openings the adapter already exists, so only the selection below is
            // refreshed from the flow.
            if (cashierChannelAdapter==null) {
                // The adapter gets the order total, the cached channels and an initial selection
                // chosen from page tags by findSelectData.
                cashierChannelAdapter=new CashierChannelAdapter(false,imPayDirector.getImCreateOrderMsg().getOrder().getTotalMoney(),imPaymentDetailFlow.getCashierChannelDatas(),findSelectData(imPaymentDetailFlow.getCashierChannelDatas()));
                cashierChannelAdapter.setContext(getContext());
                cashierChannelAdapter.setListener(new BaseAdapter.AdapterItemListener() {
                    @Override
                    public boolean onAdapterItemListener(Object... objects) {
                        // objects[0] is the adapter's action code; for code 0, objects[1] holds
                        // the tapped CashierChannelData, and codes other than 0 and 1 are ignored.
                        int state=(int)objects[0];
                        switch (state){
                            case 0:
                                // BACK is emitted first; the choice is then stored on the flow,
                                // marked in the adapter and redrawn within the same call.
                                if (getDialogViewListener()!=null){
                                    getDialogViewListener().dialogViewOptEvent(BACK);
                                }
                                CashierChannelData currentCashierChannelData=(CashierChannelData)objects[1];
                                imPaymentDetailFlow.setCashierChannelData(currentCashierChannelData);
                                cashierChannelAdapter.setSelectedData(currentCashierChannelData);
                                cashierChannelAdapter.notifyDataSetChanged();
                                break;
                            case 1:
                                if (getDialogViewListener()!=null){
                                    getDialogViewListener().dialogViewOptEvent(ADD_CARD);
                                }
                                break;
                        }
                        return false;
                    }
                });
                payWayLv.setAdapter(cashierChannelAdapter);
            }
            // A channel already saved on the flow overrides the tag-based default, so reopening
            // shows the user's last pick.
            if (imPaymentDetailFlow.getCashierChannelData()!=null){
                cashierChannelAdapter.setSelectedData(imPaymentDetailFlow.getCashierChannelData());
            }
        }else {
            getCashierChannels();
        }

    }

    /**
     * Runs asynchronously and returns at once; the list is filled only when the response callback
     * arrives.
     */
    public void getCashierChannels(){

        final IMPaymentDetailFlow imPaymentDetailFlow=imPayBuild.getData(IMPaymentDetailFlow.class);

        String PAY_CHANNEL_URL=SPCache.manager(getContext()).get("PAY_CHANNEL_URL");
        HttpPayCashierChannelRsqBean httpPayCashierChannelRsqBean=new HttpPayCashierChannelRsqBean();
        // The order total is passed with "100" to MathUtil.decimalMultiply and the result is sent
        // as payAmt, with the product fixed to STANDARD_CONSUME.
        String payMoney= MathUtil.decimalMultiply(imPayDirector.getImCreateOrderMsg().getOrder().getTotalMoney(),"100");
        httpPayCashierChannelRsqBean.setPayAmt(payMoney);
        httpPayCashierChannelRsqBean.setProduct("STANDARD_CONSUME");
        JsonBeanRequestEngine<HttpPayCashierChannelRspBean> jsonBeanRequestEngine=new JsonBeanRequestEngine.Builder<HttpPayCashierChannelRspBean>(getContext(),
                PAY_CHANNEL_URL,HttpPayCashierChannelRspBean.class).setReqEntity(httpPayCashierChannelRsqBean).create();

        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpPayCashierChannelRspBean>(getContext(),false) {
            @Override
            public void onError(VolleyError error) {
                // On failure only a log entry is written, so the list keeps whatever it showed
                // before.
                Log.e(TAG, "onErrorResponse: ",error.getCause() );
            }

            @Override
            public void onResponse(HttpPayCashierChannelRspBean response) {
                // Any exception while building or updating the adapter is caught and logged,
                // leaving the list in its last state.
                try {
                    if (cashierChannelAdapter==null) {
                        cashierChannelAdapter=new CashierChannelAdapter(false,imPayDirector.getImCreateOrderMsg().getOrder().getTotalMoney(),response.getPayChannels(),IMPaymentWayView.findSelectData(response.getPayChannels()));
                        cashierChannelAdapter.setContext(IMPaymentWayView.this.getContext());
                        cashierChannelAdapter.setListener(new BaseAdapter.AdapterItemListener() {
                            @Override
                            public boolean onAdapterItemListener(Object... objects) {
                                int state=(int)objects[0];
                                switch (state){
                                    case 0:
                                        if (getDialogViewListener()!=null){
                                            getDialogViewListener().dialogViewOptEvent(BACK);
                                        }
                                        final CashierChannelData currentCashierChannelData=(CashierChannelData)objects[1];
                                        cashierChannelAdapter.setSelectedData(currentCashierChannelData);
                                        cashierChannelAdapter.notifyDataSetChanged();
                                        // With a detail flow present the choice is stored on it;
                                        // without one, the chosen channel is handed to the
                                        // listener with SELECT_CHANEL instead.
                                        if (imPaymentDetailFlow!=null){
                                            imPaymentDetailFlow.setCashierChannelData(currentCashierChannelData);
                                        }else if (getDialogViewListener()!=null){
                                            getDialogViewListener().dialogViewOptEvent(SELECT_CHANEL,currentCashierChannelData);
                                        }
                                        break;
                                    case 1:
                                        if (getDialogViewListener()!=null){
                                            getDialogViewListener().dialogViewOptEvent(ADD_CARD);
                                        }
                                        break;
                                }
                                return false;
                            }
                        });
                        payWayLv.setAdapter(cashierChannelAdapter);
                    }else {
                        // When the adapter already exists, the new channels pass through
                        // sortCashierChannelDatas before replacing its list, and the tag-based
                        // default is selected again.
                        cashierChannelAdapter.setList(cashierChannelAdapter.sortCashierChannelDatas(response.getPayChannels()));
                        cashierChannelAdapter.setSelectedData(findSelectData(response.getPayChannels()));
                    }
                    // The flow's saved choice wins over the default, and the fetched list is
                    // cached on the flow so the next initPayWay skips the request.
                    if (imPaymentDetailFlow!=null){
                        if (imPaymentDetailFlow.getCashierChannelData()!=null){
                            cashierChannelAdapter.setSelectedData(imPaymentDetailFlow.getCashierChannelData());
                        }
                        imPaymentDetailFlow.setCashierChannelDatas(response.getPayChannels());
                    }
                    cashierChannelAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    Log.e(TAG, "onResponse: ",e );
                }
            }
        });
    }

    /**
     * Walks the list in order and skips entries without page tags. The first visible entry becomes
     * the fallback, and the first entry tagged default replaces it and ends the scan, even if that
     * entry is not visible. Returns null for a null or empty list, or when no entry is visible or
     * default. Example: [A visible, B hidden, C default] gives C; [A untagged, B visible, C
     * visible] gives B.
     */
    public static CashierChannelData findSelectData(ArrayList<CashierChannelData> cashierChannelDatas){
        CashierChannelData cashierChannelData=null;
        if (cashierChannelDatas==null){
            return null;
        }
        int length=cashierChannelDatas.size();
        if (length==0){
            return null;
        }
        CashierChannelData currentCashierChannelData=null;
        PageTags pageTags=null;
        for (int i = 0; i <length ; i++) {//获取第一个可见的和默认的
            currentCashierChannelData=cashierChannelDatas.get(i);
            pageTags=currentCashierChannelData.getPageTags();
            if (pageTags==null){
                continue;
            }
            if (pageTags.isVISIBILITY() && cashierChannelData==null){//取第一个可见的
                cashierChannelData = currentCashierChannelData;
            }
            if (pageTags.isDEFAULT()){//取默认的
                cashierChannelData = currentCashierChannelData;
                break;
            }
        }
        return cashierChannelData;
    }
}
