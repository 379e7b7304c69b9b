/*
 * Shows a paged, pull-to-refresh list of shopping orders, filtered by a process state and a pay
 * state that the creator supplies. The filters travel through the arguments bundle and are read
 * back in layout(). layout() then wires the adapter, scroll and refresh listeners and loads page 1
 * through getOrder. Responses replace the list on refresh or append to it on load-more;
 * OrderRefreshEvent reloads page 1 with the spinner shown.
 */
package com.soltelor.ljy.astmct.fragment.mc;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.McShoppingOrderDetailActivity;
import com.soltelor.ljy.astmct.activity.mc.event.OrderRefreshEvent;
import com.soltelor.ljy.astmct.adapter.mc.OrderShopAdapter;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderListReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderListRspBean;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LAYOUT(R.layout.fragment_order_shop)
public class OrderShopFragment extends TitleFragment {
    @ID(R.id.order_shop_swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ID(R.id.order_shop_lv)
    private RecyclerView recyclerView;
    /**
     * Filter values sent with every request; both are read from arguments in layout().
     */
    private String processState;
    private String orderPayState;
    private OrderShopAdapter orderShopAdapter;
    /**
     * Parsed from the server's prePage string; the scroll listener stops paging when currentPage +
     * 1 equals totalPage.
     */
    private int currentPage;
    private int pageIndex;
    private int pageSize;
    private int totalPage;
    /**
     * True while a load-more request is pending, which blocks duplicate scroll-triggered requests.
     */
    private boolean loadingMore;

    public OrderShopFragment() {
    }

    /**
     * Stores the filters in the arguments bundle, which must already exist once super(title)
     * returns.
     */
    public OrderShopFragment(String title, String processState, String orderPayState) {
        super(title);
        getArguments().putString("processState", processState);
        getArguments().putString("orderPayState", orderPayState);
    }

    @Override
    public View layout(LayoutInflater inflater) {
        // Reading from arguments rather than constructor fields means the filters are also
        // available when the fragment is built through the no-argument constructor.
        processState = getArguments().getString("processState");
        orderPayState = getArguments().getString("orderPayState");
        orderShopAdapter = new OrderShopAdapter(getContext());
        orderShopAdapter.setAdapterListener(new OrderShopAdapter.AdapterListener() {
            @Override
            public void listener(Object... parames) {
                // Only the tapped order's number is passed on; the detail screen is started from
                // the context.
                HttpShoppingOrderListRspBean.Data data = (HttpShoppingOrderListRspBean.Data) parames[0];
                Intent intent = new Intent(getContext(), McShoppingOrderDetailActivity.class);
                intent.putExtra("OrderNumber", data.getOrderNumber());
                getContext().startActivity(intent);
            }
        });
        recyclerView.setAdapter(orderShopAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Same paging rule as the scan list: the "no more" toast is checked before the
                // idle and bottom-of-list test.
                if (currentPage + 1 == totalPage) {
                    ToastUtils.showMessage(getContext(), "已经没有更多了");
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    //判断是否滚动到底部
                    if (!loadingMore && layoutManager.findLastVisibleItemPosition() + 1 == orderShopAdapter.getItemCount()) {
                        //加载更多功能的代码
                        loadingMore = true;
                        getOrder(pageIndex + 1, pageSize, false);
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        pageSize = 10;
                        getOrder(pageIndex, pageSize, true);
                    }
                });
            }
        });
        pageIndex = 1;
        pageSize = 10;
        getOrder(pageIndex, pageSize, true);
        return super.layout(inflater);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderRefreshEvent orderRefreshEvent) {
        // The spinner is turned on by hand because this reload does not come from a pull gesture.
        swipeRefreshLayout.setRefreshing(true);
        pageIndex = 1;
        pageSize = 10;
        getOrder(pageIndex, pageSize, true);
    }

    @Override
    public void onStart() {
        super.onStart();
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
     * 商品订单
     *
     * @param pageIndex
     * @param pageSize
     * @param isRefresh
     */
    private void getOrder(final int pageIndex, int pageSize, final boolean isRefresh) {
        // Each call sends the page, the size and both filters. Unlike the scan list, there is no
        // generation check, so every response is applied whenever it arrives.
        HttpShoppingOrderListReqBean shoppingReqBean = new HttpShoppingOrderListReqBean();
        shoppingReqBean.setPageNo(pageIndex);
        shoppingReqBean.setPageSize(pageSize);
        shoppingReqBean.setProcessState(processState);
        shoppingReqBean.setOrderPayState(orderPayState);
        String url = HttpUrl.getShoppingListUrl();
        JsonBeanRequestEngine<HttpShoppingOrderListRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(getContext(), url, HttpShoppingOrderListRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(shoppingReqBean)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpShoppingOrderListRspBean>(getContext()) {
            @Override
            public void onError(VolleyError volleyError) {
                // The spinner is stopped on any outcome; loadingMore is only cleared for load-more
                // calls, since a refresh never sets it.
                swipeRefreshLayout.setRefreshing(false);
                if (!isRefresh)
                    loadingMore = false;
            }

            @Override
            public void onResponse(HttpShoppingOrderListRspBean response) {
                swipeRefreshLayout.setRefreshing(false);
                if (!isRefresh)
                    loadingMore = false;
                if (response != null && response.getPageInfo() != null && response.getPageInfo().getList() != null) {
                    // Paging values arrive as strings; an empty string keeps the previous value.
                    // Example: "3" becomes 3, but a non-numeric string makes Integer.parseInt
                    // throw NumberFormatException.
                    if (!TextUtils.isEmpty(response.getPageInfo().getPrePage()))
                        currentPage = Integer.parseInt(response.getPageInfo().getPrePage());
                    if (!TextUtils.isEmpty(response.getPageInfo().getPages()))
                        totalPage = Integer.parseInt(response.getPageInfo().getPages());
                    if (isRefresh) {
                        orderShopAdapter.setDatas(response.getPageInfo().getList());
                    } else {
                        // Appends the new rows, then moves the field (not the shadowing parameter)
                        // to the page just loaded.
                        orderShopAdapter.getDatas().addAll(response.getPageInfo().getList());
                        OrderShopFragment.this.pageIndex++;
                    }
                    orderShopAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
