/*
 * Shows the address list for the current order inside a dialog and keeps it in step with the
 * payment detail view held by IMPaymentDetailFlow. creatView inflates the layout once, then
 * initAddress either reuses the detail view's cached list or fetches one through getAddress, which
 * also picks the current address. Row taps make an address current or forward EDIT, and the back
 * and add icons forward BACK and ADD, all through the DialogView listener. An "optAddress" message
 * registered at construction triggers a fresh fetch, so changes made elsewhere show up here.
 */
package com.soltelor.ljy.chat.mvc.pay.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.adapter.IMPaymentAddressAdapter;
import com.soltelor.ljy.chat.bean.HttpAddressRspBean;
import com.soltelor.ljy.chat.bean.HttpAddressRsqBean;
import com.soltelor.ljy.chat.mvc.pay.IMPayBuild;
import com.soltelor.ljy.chat.mvc.pay.IMPayDirector;
import com.soltelor.ljy.chat.mvc.pay.IMPaymentAddressFlow;
import com.soltelor.ljy.chat.mvc.pay.IMPaymentDetailFlow;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.view.dialog.DialogView;

import java.util.ArrayList;

public class IMPaymentAddressView extends DialogView {

    private static final String TAG = "IMPaymentAddressView";
    //取消的返回按钮
    public static final String BACK = "BACK";
    //添加新地址
    public static final String ADD = "ADD";
    //编辑地址
    public static final String EDIT = "EDIT";
    private ImageView backImg, addImg;
    private ListView addressLv;
    private IMPaymentAddressAdapter imPaymentAddressAdapter;
    private View contentView;
    private IMPayDirector imPayDirector;
    private IMPayBuild imPayBuild;
    private IMPaymentAddressFlow imPaymentAddressFlow;


    /**
     * The reload handler is registered on every construction, and it looks up the detail flow
     * again each time it fires rather than capturing one now. It therefore works with whatever
     * flow the builder holds at that moment.
     */
    public IMPaymentAddressView(Context context, IMPayDirector imPayDirector, IMPayBuild imPayBuild, IMPaymentAddressFlow imPaymentAddressFlow) {
        super(context);
        this.imPayDirector = imPayDirector;
        this.imPayBuild = imPayBuild;
        this.imPaymentAddressFlow = imPaymentAddressFlow;
        //注册消息
        MessageManager.manager().registMessage("optAddress", new MessageManager.MessageAction("impayAddress", new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                //重新加载地址列表
                getAddress(IMPaymentAddressView.this.imPayDirector.getImPayBuild().getData(IMPaymentDetailFlow.class));
            }
        }));
    }

    @Override
    public View creatView() {
        // The view and its adapter are created only on the first call; later calls reuse them but
        // still reload the address data through initAddress.
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_impayment_address, null);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            initView(contentView);
        }
        initAddress();
        return contentView;
    }

    /**
     * Requires creatView to have run first, since contentView is null until then.
     */
    public void setSize(int width, int height) {
        contentView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    private void initView(View contentView) {
        backImg = (ImageView) contentView.findViewById(R.id.impayment_address_back_img);
        addImg = (ImageView) contentView.findViewById(R.id.impayment_address_add_img);
        addressLv = (ListView) contentView.findViewById(R.id.impayment_address_lv);
        imPaymentAddressAdapter = new IMPaymentAddressAdapter();
        imPaymentAddressAdapter.setContext(getContext());
        imPaymentAddressAdapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... objects) {
                // The adapter passes the action code first and the tapped address second: 0 for a
                // row tap, 1 for a request that is forwarded as EDIT.
                int state = (Integer) objects[0];
                HttpAddressRspBean.Address address = (HttpAddressRspBean.Address) objects[1];
                switch (state) {
                    case 0:
                        // Tapping the address that is already selected does nothing. Otherwise the
                        // previous current address has its select flag cleared before the new one
                        // is stored, so the old row no longer reports isSelect as true.
                        if (!address.isSelect()) {
                            //选中地址，将地址设置为选中状态，刷新界面
                            IMPaymentDetailFlow imPaymentDetailFlow = imPayDirector.getImPayBuild().getData(IMPaymentDetailFlow.class);
                            if (imPaymentDetailFlow != null) {
                                if (imPaymentDetailFlow.getImPaymentDetailView().getCurrentAddress() != null)
                                    imPaymentDetailFlow.getImPaymentDetailView().getCurrentAddress().setSelect(false);
                                imPaymentDetailFlow.getImPaymentDetailView().setCurrentAddress(address);
                            }
                            imPaymentAddressAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        //地址编辑界面
                        if (IMPaymentAddressView.this.getDialogViewListener() != null)
                            IMPaymentAddressView.this.getDialogViewListener().dialogViewOptEvent(EDIT, address);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        addressLv.setAdapter(imPaymentAddressAdapter);
        event();
    }

    /**
     * Prefers the list the detail view already holds, which avoids a request when the dialog is
     * reopened. An empty or missing list, or no detail flow at all, falls back to a server fetch.
     */
    private void initAddress() {
        IMPaymentDetailFlow imPaymentDetailFlow = imPayDirector.getImPayBuild().getData(IMPaymentDetailFlow.class);
        if (imPaymentDetailFlow != null) {
            ArrayList<HttpAddressRspBean.Address> address = imPaymentDetailFlow.getImPaymentDetailView().getAddess();
            if (address != null && address.size() > 0) {
                imPaymentAddressAdapter.setList(address);
                imPaymentAddressAdapter.notifyDataSetChanged();
            } else {
                getAddress(imPaymentDetailFlow);
            }
        } else {
            // Without a detail flow the fetched list is only shown, not stored, so the next open
            // fetches again.
            getAddress(null);
        }
    }

    private void event() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IMPaymentAddressView.this.getDialogViewListener() != null)
                    IMPaymentAddressView.this.getDialogViewListener().dialogViewOptEvent(BACK);

            }
        });
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IMPaymentAddressView.this.getDialogViewListener() != null)
                    IMPaymentAddressView.this.getDialogViewListener().dialogViewOptEvent(ADD);
            }
        });
    }

    private void getAddress(final IMPaymentDetailFlow imPaymentDetailFlow) {
        // The endpoint comes from the value cached under PAY_ADDRESS_URL. The request carries the
        // order request id from the director's create-order message, so both must be available
        // before this runs.
        String addressUrl = (String) SPCache.manager(getContext()).get("PAY_ADDRESS_URL");
        HttpAddressRsqBean httpAddressRsqBean = new HttpAddressRsqBean();
        httpAddressRsqBean.setNearbyOrderRequestId(imPayDirector.getImCreateOrderMsg().getOrder().getOrderRequestId());
        JsonBeanRequestEngine<HttpAddressRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(getContext(), addressUrl, HttpAddressRspBean.class).setReqEntity(httpAddressRsqBean).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpAddressRspBean>(getContext()) {
            @Override
            public void onError(VolleyError error) {
                // Only the cause is logged; the list keeps whatever it showed before.
                Log.e(TAG, "onErrorResponse: ", error.getCause());
            }

            @Override
            public void onResponse(HttpAddressRspBean response) {
                try {
                    // A null or empty item list leaves both the adapter and the detail view
                    // unchanged.
                    if (response.getItems() != null && response.getItems().size() > 0) {
                        ArrayList<HttpAddressRspBean.Address> addess = response.getItems();
                        // Keeps the current selection if its id is still in the fresh list;
                        // otherwise the first item becomes current. For example, if the current
                        // address is no longer in the returned list, the list's first entry is
                        // chosen.
                        HttpAddressRspBean.Address selectAddress = seacherSelectAddress(addess);
                        if (selectAddress == null) selectAddress = addess.get(0);
                        if (imPaymentDetailFlow != null) {
                            imPaymentDetailFlow.getImPaymentDetailView().setAddess(addess);
                            imPaymentDetailFlow.getImPaymentDetailView().setCurrentAddress(selectAddress);
                        }
                        imPaymentAddressAdapter.setList(addess);
                        imPaymentAddressAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                }
            }
        });
    }

    /**
     * 从地址列表中找到选中的地址
     */
    private HttpAddressRspBean.Address seacherSelectAddress(ArrayList<HttpAddressRspBean.Address> addresses) {
        HttpAddressRspBean.Address select;
        // Matches by id ignoring case and returns the list's own instance rather than the stored
        // one, so the adapter and the detail view end up sharing the same object. For ids "a1" and
        // "A1" the entry from the list wins. Returns null when there is no detail flow, no current
        // address or no match.
        IMPaymentDetailFlow imPaymentDetailFlow = imPayDirector.getImPayBuild().getData(IMPaymentDetailFlow.class);
        if (imPaymentDetailFlow != null) {
            HttpAddressRspBean.Address currentAddress = imPaymentDetailFlow.getImPaymentDetailView().getCurrentAddress();
            //还没有选中的地址
            if (currentAddress == null) return null;
            for (int i = 0; i < addresses.size(); i++) {
                HttpAddressRspBean.Address address = addresses.get(i);
                if (address.getId().equalsIgnoreCase(currentAddress.getId())) {
                    select = address;
                    return select;
                }
            }
            return null;
        }
        return null;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * creatView only inflates and calls initView while this field is null, so a view set here
     * before the first creatView call skips that step.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }
}
