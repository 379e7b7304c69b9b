/*
 * Shows a paged, pull-to-refresh list of either POS orders or scan orders, chosen by the "type"
 * intent extra: the POS constant selects the POS title and endpoint, and any other value,
 * including none, selects the scan ones. pageNo is the shared paging cursor: refresh sets it to 1,
 * load-more increments it, and getOrderList posts it with a fixed page size of ten, replacing the
 * adapter's rows on page one and appending them otherwise. Tapping a row opens the payment order
 * detail screen with the row and whether it is a scan order.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.OrderListAdapter;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.mc.HttpOrderListRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ListTimeIndexer;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.view.NewXListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.activity_mc_order_list)
public class McOrderListActivity extends BaseActivity implements NewXListView.IXListViewListener {

    @ID(R.id.empty_layout)
    private LinearLayout empty_layout;

    public static final String POS_TYPE = "pos_order";
    public static final String SCAN_TYPE = "scan_order";

    /**
     * Request body for one page; a single instance is created on first use and reused, with its
     * page number rewritten before each request.
     */
    public class HttpReqBean implements Serializable {

        private String processState;
        private int pageNo;
        private String pageSize;

        public String getProcessState() {
            return processState;
        }

        public void setProcessState(String processState) {
            this.processState = processState;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public String getPageSize() {
            return pageSize;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }
    }

    private HttpReqBean bean;
    private OrderListAdapter adapter;

    @ID(R.id.xlv_order_list)
    private NewXListView newXListView;
    private ProgressDialogUtil progressDialogUtil;
    /**
     * Starts at 1 so the first load from event requests the first page.
     */
    private int pageNo = 1;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        String type = getIntent().getStringExtra("type");
        if (POS_TYPE.equals(type)) {
            getTitleManager().setTitle("POS订单");
        } else {
            getTitleManager().setTitle("扫码订单");
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        // Re-enabling load-more here undoes the disable applied when an earlier response reported
        // no next page.
        newXListView.setPullLoadEnable(true, true);
        getOrderList();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before the request; onError steps it back, so a failed load of page 3
        // leaves pageNo at 2 and the next load-more asks for page 3 again.
        pageNo++;
        getOrderList();
    }

    @Override
    protected void event() {
        adapter = new OrderListAdapter();
        adapter.setTimeIndexer(new ListTimeIndexer(adapter.getList()));
        String type = getIntent().getStringExtra("type");
        if (POS_TYPE.equals(type)) {
            adapter.setIsScanOrder(false);
        } else {
            adapter.setIsScanOrder(true);
        }
        adapter.setContext(this);
        newXListView.setAdapter(adapter);
        newXListView.setPullLoadEnable(true, true);
        // An empty list shows empty_layout, and a tap on it refreshes from page one through
        // onClick.
        newXListView.setEmptyView(empty_layout);
        empty_layout.setOnClickListener(this);
        newXListView.setXListViewListener(this);
        // The adapter calls back with the tapped row as params[0] and its scan-order flag as
        // params[1]; the flag is passed on under "type" and the row under "data".
        adapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... params) {
                HttpOrderListRspBean.PageInfoBean.ListBean bean = (HttpOrderListRspBean.PageInfoBean.ListBean) params[0];
                boolean isScanOrder = (Boolean) params[1];
                Intent intent = new Intent(McOrderListActivity.this, PayOrderDetailActivity.class);
                intent.putExtra("type", isScanOrder);
                intent.putExtra("data", bean);
                startActivity(intent);
                return false;
            }
        });
        getOrderList();
        super.event();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.empty_layout:
                onRefresh();
                break;
        }
    }

    private void getOrderList() {
        // The dialog and the request bean are each created on first use and reused for later
        // pages.
        if (progressDialogUtil == null) {
            progressDialogUtil = new ProgressDialogUtil(this);
        }
        progressDialogUtil.show();
        if (bean == null) {
            bean = new HttpReqBean();
        }
        bean.setPageNo(pageNo);
        bean.setPageSize("10");
        bean.setProcessState("ALL");
        String url = null;
        String type = getIntent().getStringExtra("type");
        if (POS_TYPE.equals(type)) {
            url = HttpUrl.getQueryPosOrder();
        } else {
            url = HttpUrl.getQueryScanOrder();
        }
        JsonBeanRequestEngine<HttpOrderListRspBean> request = new JsonBeanRequestEngine.Builder<>(this, url, HttpOrderListRspBean.class).setMethod(Request.Method.POST).setReqEntity(bean).create();
        request.asyncRequest(new IJsonBeanListenerImpl<HttpOrderListRspBean>(this) {
            @Override
            public void onError(VolleyError volleyError) {
                progressDialogUtil.dismiss();
                // Steps back only above page one, so pageNo never drops below 1 after a failed
                // load.
                if (pageNo > 1) {
                    pageNo--;
                }
                // Both stop calls run on every outcome because the same handler serves refresh and
                // load-more.
                newXListView.stopRefresh();
                newXListView.stopLoadMore();
            }

            @Override
            public void onResponse(HttpOrderListRspBean data) {
                progressDialogUtil.dismiss();
                newXListView.stopRefresh();
                newXListView.stopLoadMore();
                if (data == null) {
                    showShortToast(CONNECT_FAIL);
                } else {
                    if (data.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        //请求数据成功
                        if (data.getPageInfo().getList() == null) {
                            return;
                        }
                        // Page one replaces the rows, so a refresh drops earlier pages; later
                        // pages append.
                        if (pageNo == 1) {
                            adapter.resetList(data.getPageInfo().getList());
                        } else {
                            adapter.addList(data.getPageInfo().getList());
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // When the server reports no next page, pull-to-load is turned off until the
                    // next refresh.
                    if (!data.getPageInfo().isHasNextPage()) {
                        newXListView.setPullLoadEnable(false, true);
                    }
                }
            }
        });
    }
}
