/*
 * Shows a paged, pull-to-refresh list of scan orders fetched by POST, and opens a detail screen
 * when an order is tapped. layout() wires the adapter, the scroll listener and the refresh
 * listener, then asks for page 1; getOrderList builds the request and merges each response into
 * the adapter. All requests share the paging fields, loadingMore and requestGeneration. A
 * pull-to-refresh or an OrderRefreshEvent resets to page 1 and replaces the list. Each refresh
 * bumps the generation counter, so load-more results that were in flight before it are dropped.
 */
package com.soltelor.ljy.astmct.fragment.mc;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.PayOrderDetailActivity;
import com.soltelor.ljy.astmct.activity.mc.event.OrderRefreshEvent;
import com.soltelor.ljy.astmct.adapter.mc.OrderListAdapter;
import com.soltelor.ljy.astmct.bean.mc.HttpOrderListRspBean;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.ToastUtils;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LAYOUT(R.layout.fragment_order_scan)
public class OrderScanFragment extends TitleFragment {
    @ID(R.id.order_scan_swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ID(R.id.order_scan_lv)
    private RecyclerView recyclerView;
    private OrderListAdapter orderListAdapter;
    /**
     * Taken from the server's prePage. The scroll listener treats currentPage + 1 == totalPage as
     * "no more pages". Example: prePage 2 and pages 3 gives 2 + 1 == 3, so no request is made.
     */
    private int currentPage;
    /**
     * Last page appended to the list. Load-more asks for pageIndex + 1 and only advances this
     * field once that response succeeds.
     */
    private int pageIndex;
    private int pageSize;
    private int totalPage;
    /**
     * Set while a load-more request is pending so repeated scroll events don't fire duplicates. It
     * is cleared by that request's callback or by a refresh.
     */
    private boolean loadingMore;
    /**
     * Incremented by every refresh. Load-more callbacks compare their captured value with it to
     * detect a refresh that happened since they were sent.
     */
    private int requestGeneration;

    public OrderScanFragment() {
    }

    public OrderScanFragment(String title) {
        super(title);
    }

    @Override
    public View layout(LayoutInflater inflaer) {
        orderListAdapter = new OrderListAdapter(getContext());
        // On a tap, the adapter hands the tapped ListBean as parames[0]. It is passed whole as the
        // "data" extra, with "type" set to true.
        orderListAdapter.setAdapterListener(new OrderListAdapter.AdapterListener() {
            @Override
            public void listener(Object... parames) {
                HttpOrderListRspBean.PageInfoBean.ListBean payOrderBean = (HttpOrderListRspBean.PageInfoBean.ListBean) parames[0];
                Intent intent = new Intent(getContext(), PayOrderDetailActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("data", payOrderBean);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(orderListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Requests the next page when scrolling settles with the last adapter item visible. The
        // "no more" check runs first on every state change, so the toast can appear more than once
        // per gesture. Before the first response, both counters are 0, so 0 + 1 != 0 and loading
        // is allowed.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (currentPage + 1 == totalPage) {
                    ToastUtils.showMessage(getContext(), "已经没有更多了");
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    //判断是否滚动到底部
                    if (!loadingMore && layoutManager.findLastVisibleItemPosition() + 1 == orderListAdapter.getItemCount()) {
                        //加载更多功能的代码
                        loadingMore = true;
                        getOrderList(pageIndex + 1, pageSize, false);
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset and reload run in a later main-thread message rather than inside the
                // refresh callback itself.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        pageSize = 10;
                        getOrderList(pageIndex, pageSize, true);
                    }
                });
            }
        });
        // The first load is issued as a refresh, so the adapter's data is replaced rather than
        // appended to.
        pageIndex = 1;
        pageSize = 10;
        getOrderList(pageIndex, pageSize, true);
        return super.layout(inflaer);
    }

    /**
     * Delivered on the main thread while registered. It reloads page 1 and replaces the list,
     * without turning on the refresh spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderRefreshEvent orderRefreshEvent) {
        pageIndex = 1;
        pageSize = 10;
        getOrderList(pageIndex, pageSize, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids registering twice when onStart runs again. Because unregistering
        // happens only in onDestroy, events also arrive while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Request body handed to the request engine. Here processState is always "ALL".
     */
    public class HttpReqBean implements Serializable {
        private int pageNo;
        private int pageSize;
        private String processState;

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

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    /**
     * scan订单列表
     *
     * @param pageIndex
     * @param pageSize
     * @param isRefresh
     */
    private void getOrderList(final int pageIndex, int pageSize, final boolean isRefresh) {
        HttpReqBean reqBean = new HttpReqBean();
        reqBean.setPageNo(pageIndex);
        reqBean.setPageSize(pageSize);
        reqBean.setProcessState("ALL");
        // A refresh starts a new generation and clears loadingMore, so scrolling can request page
        // 2 of the new list right away.
        if (isRefresh) {
            requestGeneration++;
            loadingMore = false;
        }
        // Captured so the callbacks can tell whether a refresh happened after this request was
        // sent.
        final int generation = requestGeneration;
        String url = HttpUrl.getQueryScanOrder();
        JsonBeanRequestEngine<HttpOrderListRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(getContext(), url, HttpOrderListRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(reqBean)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpOrderListRspBean>(getContext()) {
            @Override
            public void onError(VolleyError volleyError) {
                // Only load-more results are discarded when stale; a refresh's result is always
                // applied. Example: a page-3 request is sent in generation 4, then the user
                // refreshes, making it 5. The page-3 error or response sees 4 != 5 and returns
                // without touching the list or loadingMore, which the refresh has already cleared.
                if (!isRefresh && generation != requestGeneration) return;
                if (!isRefresh) loadingMore = false;
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(HttpOrderListRspBean response) {
                if (!isRefresh && generation != requestGeneration) return;
                if (!isRefresh) loadingMore = false;
                swipeRefreshLayout.setRefreshing(false);
                // If the body, pageInfo or list is missing, the list and paging counters stay as
                // they were; only the spinner and loadingMore are reset.
                if (response != null && response.getPageInfo() != null && response.getPageInfo().getList() != null) {
                    currentPage = response.getPageInfo().getPrePage();
                    totalPage = response.getPageInfo().getPages();
                    if (isRefresh) {
                        orderListAdapter.setDatas(response.getPageInfo().getList());
                    } else {
                        // Appends to the adapter's own list, then advances the field (the
                        // parameter of the same name shadows it). Example: with pageIndex 1, page
                        // 2 was requested; after success pageIndex becomes 2.
                        orderListAdapter.getDatas().addAll(response.getPageInfo().getList());
                        OrderScanFragment.this.pageIndex++;
                    }
                    orderListAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
