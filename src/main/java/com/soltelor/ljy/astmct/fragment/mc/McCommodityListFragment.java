/*
 * Shows a merchant's commodity list filtered by one sales status, loading the whole list in a
 * single request. A pull-to-refresh, an external refresh() call or a tap on the empty layout
 * clears datas and calls getCommodity. getCommodity posts orderPayState and the merchant id. A
 * successful response replaces the adapter's items and copies them into datas. It then reports the
 * item count with pos to the OnGetDataFinish listener and shows either the list or the empty
 * layout. A host should call setOrderPayState and setPosiont before the first refresh, because the
 * request and the callback read those values when they run.
 */
package com.soltelor.ljy.astmct.fragment.mc;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.McCommodityDetailActivity;
import com.soltelor.ljy.astmct.adapter.McCommodityListAdapter;
import com.soltelor.ljy.astmct.base.BaseFragment;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityListReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityListRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.NewXListView;

import java.util.ArrayList;
import java.util.List;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.fragment_mc_commodity_list)
public class McCommodityListFragment extends BaseFragment implements NewXListView.IXListViewListener {


    @ID(R.id.commodity_content_lv)
    private NewXListView contentLv;
    @ID(R.id.empty_layout)
    private LinearLayout emptyLayout;
    private McCommodityListAdapter mcCommodityListAdapter;

    /**
     * Mirrors the items of the last successful response. Each refresh clears it before the
     * request, so getProdCount returns "0" while a load is in flight or after a failed one.
     */
    private List<HttpCommodityListRspBean.Data> datas = new ArrayList<HttpCommodityListRspBean.Data>();

    private String TAG = "McShoppingOrderListFragment";
    /**
     * Sent as goodsSalesStatus on every request. The empty-string default applies until
     * setOrderPayState is called.
     */
    private String orderPayState = "";
    /**
     * Passed back unchanged as the second argument of onFinsh, so a host holding several instances
     * can tell which one finished.
     */
    private int pos;

    @Override
    public View layout(LayoutInflater inflater) {
        contentLv.setXListViewListener(McCommodityListFragment.this);
        // The list comes in one request, so loading by pulling up is switched off and onLoadMore
        // has nothing to do.
        contentLv.setPullLoadEnable(false, true);
        // A tap on the empty view reaches onClick, which calls refresh(), so the empty view
        // doubles as a retry button.
        emptyLayout.setOnClickListener(this);
        return super.layout(inflater);
    }

    private void getCommodity() {
        HttpCommodityListReqBean httpCommodityListReqBean = new HttpCommodityListReqBean();
        httpCommodityListReqBean.setGoodsSalesStatus(getOrderPayState());
        httpCommodityListReqBean.setMerchantId(UserManager.getUser(getContext()).getMerchantId());
        // Both onError and onResponse dismiss this dialog, so it closes whether the request
        // succeeds or fails.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(getContext(),"加载中");
        progressDialogUtil.show();
        String url = HttpUrl.getCommodityListUrl();
        new JsonBeanRequestEngine.Builder<HttpCommodityListRspBean>(getContext(), url, HttpCommodityListRspBean.class)
                .setMethod(Request.Method.POST).setReqEntity(httpCommodityListReqBean).create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpCommodityListRspBean>(getContext()) {
                    @Override
                    public void onError(VolleyError error) {
                        contentLv.stopRefresh();
                        progressDialogUtil.dismiss();
                    }
                    @Override
                    public void onResponse(HttpCommodityListRspBean response) {
                        contentLv.stopRefresh();
                        progressDialogUtil.dismiss();
                        try {
                            // A null response code throws here and ends in the catch below, which
                            // shows the failure toast.
                            if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                                // The adapter is built only on the first successful response, and
                                // later ones reuse it. isLoadData depends on this, staying true
                                // until that first success.
                                if (mcCommodityListAdapter == null) {
                                    mcCommodityListAdapter = new McCommodityListAdapter();
                                    mcCommodityListAdapter.setContext(McCommodityListFragment.this.getContext());
                                    mcCommodityListAdapter.setList(response.getItems());
                                    contentLv.setAdapter(mcCommodityListAdapter);
                                } else {
                                    mcCommodityListAdapter.resetList(response.getItems());
                                    mcCommodityListAdapter.notifyDataSetChanged();
                                }
                                if (onGetDataFinish != null) {
                                    // The count goes out as a decimal string, for example 12 items
                                    // gives "12", together with pos.
                                    onGetDataFinish.onFinsh("" + response.getItems().size(), pos);
                                }
                                datas.clear();
                                datas.addAll(response.getItems());

                                // The listener is set again on every response. parames[0] is the
                                // item (McCommodityListAdapter passes it alone).
                                mcCommodityListAdapter.setListener(new BaseAdapter.AdapterItemListener() {
                                    @Override
                                    public boolean onAdapterItemListener(Object... parames) {
                                        int count = 0;
                                        int type = 0;
                                        HttpCommodityListRspBean.Data data = (HttpCommodityListRspBean.Data) parames[count++];
                                        switch (type) {
                                            case 0: {//商品详情
                                                Intent intent = new Intent(getContext(), McCommodityDetailActivity.class);
                                                intent.putExtra("goodsID", data.getId());
                                                getContext().startActivity(intent);
                                            }
                                            break;
                                            default:
                                                break;
                                        }
                                        return false;
                                    }
                                });

                                // Visibility is decided only on success: zero items shows the
                                // empty layout and hides the list, otherwise the reverse.
                                if (response.getItems().size() <= 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    contentLv.setVisibility(View.GONE);
                                } else {
                                    emptyLayout.setVisibility(View.GONE);
                                    contentLv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // On a non-success code the toast shows the server's message if it
                                // has one, otherwise a generic text, and the list and datas are
                                // left as they were.
                                if (StringUtil.isNotEmpty(response.getRspInf())) {
                                    showShortToast(response.getRspInf());
                                } else {
                                    showShortToast("加载失败");
                                }
                            }
                        } catch (Exception e) {
                            Log.e("parser data error", e.toString());
                            showShortToast("加载失败");
                        }

                    }
                });

    }


    @Override
    public void onRefresh() {
        // datas is emptied before the request, so it only fills again if the response succeeds.
        datas.clear();

        getCommodity();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Shows the list and hides the empty layout before loading, so the empty view does not linger
     * during the request; a successful response then decides again.
     */
    @Override
    public void refresh() {
        super.refresh();
        try {
            emptyLayout.setVisibility(View.GONE);
            contentLv.setVisibility(View.VISIBLE);
            datas.clear();
            getCommodity();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.empty_layout: {

                refresh();
            }
            break;
            default:
                break;

        }
    }

    public void setOrderPayState(String orderPayState) {
        this.orderPayState = orderPayState;

    }

    /**
     * Stores the value that onFinsh receives as its count argument.
     */
    public void setPosiont(int i) {
        this.pos = i;

    }

    public String getOrderPayState() {
        return orderPayState;
    }
    /**
     * Returns the size of datas as a string, for example "0" before the first success or during a
     * reload.
     */
    public String getProdCount(){
        return ""+datas.size();
    }

    /**
     * Returns true while no successful response has created the adapter yet.
     */
    public boolean isLoadData() {
        return mcCommodityListAdapter == null;
    }

    /**
     * size is the item count as a string, and count is the value given to setPosiont.
     */
    public interface OnGetDataFinish {
        public void onFinsh(String size, int count);
    }

    /**
     * Optional; while it is null, a successful load notifies no one.
     */
    private OnGetDataFinish onGetDataFinish;

    public void setOnGetDataFinish(OnGetDataFinish onGetDataFinish) {
        this.onGetDataFinish = onGetDataFinish;
    }
}
