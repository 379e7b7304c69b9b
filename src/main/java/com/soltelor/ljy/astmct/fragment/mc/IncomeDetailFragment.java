/*
 * Lists the current merchant's cash income records of one query type in a RecyclerView with
 * swipe-to-refresh and scroll-to-end paging. Pages here are one-based: layout and onRefresh load
 * page 1 with size 10, and onLoadMore asks for pageIndex + 1 behind the loadingMore guard.
 * getDetailList's callbacks check the requested page: page 1 replaces the adapter's data, and
 * later pages append and advance pageIndex. currentPage and pageTotal come from the last non-empty
 * reply, and paging stops once they are equal.
 */
package com.soltelor.ljy.astmct.fragment.mc;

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
import com.soltelor.ljy.astmct.adapter.McIncomdeDetailAdapter;
import com.soltelor.ljy.astmct.bean.mc.HttpMcIncomeDetailReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpMcIncomeDetailRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.ToastUtils;

@LAYOUT(R.layout.fragment_income_detail)
public class IncomeDetailFragment extends TitleFragment {

    @ID(R.id.income_detail_swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ID(R.id.income_detail_lv)
    private RecyclerView detailLv;

    private McIncomdeDetailAdapter mcIncomdeDetailAdapter;

    /**
     * Query type read back from the arguments, where the two-argument constructor put it.
     */
    private String type;
    /**
     * Total pages as reported by the server. It starts at 0, like currentPage, so until a
     * non-empty reply arrives the scroll listener takes the "no more" branch.
     */
    private int pageTotal;
    private int currentPage;

    /**
     * One-based number of the last page shown.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Set only for next-page requests, and cleared when one of them answers.
     */
    private boolean loadingMore;

    public IncomeDetailFragment() {
    }

    public IncomeDetailFragment(String title, String type) {
        super(title);
        getArguments().putString("type", type);
    }

    @Override
    public View layout(LayoutInflater inflater) {
        type = getArguments().getString("type");
        mcIncomdeDetailAdapter = new McIncomdeDetailAdapter(getContext());
        detailLv.setAdapter(mcIncomdeDetailAdapter);
        detailLv.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloading runs in a later pass of the main looper, not inside the refresh
                // callback.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IncomeDetailFragment.this.onRefresh();
                    }
                });
            }
        });
        detailLv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当前页已是最后一页时只提示没有更多
                if (currentPage == pageTotal) {
                    ToastUtils.showMessage(getContext(), "已经没有更多了");
                    return;
                }

                // Example: with 10 rows, last visible position 9 plus 1 equals 10, so the next
                // page is requested once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (((LinearLayoutManager) detailLv.getLayoutManager())
                        .findLastVisibleItemPosition() + 1)
                        == mcIncomdeDetailAdapter.getItemCount()) {
                    IncomeDetailFragment.this.onLoadMore();

                }
            }
        });

        pageIndex = 1;
        pageSize = 10;
        getDetailList(type, pageIndex, pageSize);
        return super.layout(inflater);
    }

    /**
     * The final pageIndex parameter shadows the field. The callbacks compare it with 1 to tell a
     * first-page load from a next-page load.
     */
    private void getDetailList(final String type, final int pageIndex, int pageSize) {
        HttpMcIncomeDetailReqBean reqBean = new HttpMcIncomeDetailReqBean();
        // The capital type is fixed; only the query type and the paging values vary between
        // requests.
        reqBean.setCapType("CASH");
        reqBean.setMerchantId(UserManager.getUser(getContext()).getCurrentMerchant().getMerchantId());
        reqBean.setPageNum(pageIndex);
        reqBean.setQueryType(type);
        reqBean.setPageRecord(pageSize);
        String mcIncomeDetailUrl = HttpUrl.getMcIncomeDetailUrl();
        JsonBeanRequestEngine jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpMcIncomeDetailRspBean>(getContext(), mcIncomeDetailUrl, HttpMcIncomeDetailRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(reqBean)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpMcIncomeDetailRspBean>(getContext()) {
            @Override
            public void onError(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                // A page-1 load leaves loadingMore as it was. Only next-page requests clear it.
                if (pageIndex != 1) loadingMore = false;
            }

            @Override
            public void onResponse(HttpMcIncomeDetailRspBean response) {
                swipeRefreshLayout.setRefreshing(false);
                if (pageIndex != 1) loadingMore = false;
                // An empty or missing list changes nothing, not even currentPage and pageTotal.
                if (response != null && response.getList() != null && response.getList().size() > 0) {
                    IncomeDetailFragment.this.currentPage = response.getCurPageNum();
                    IncomeDetailFragment.this.pageTotal = response.getTotalPageNum();
                    if (pageIndex == 1) {
                        mcIncomdeDetailAdapter.setDatas(response.getList());
                    } else {
                        mcIncomdeDetailAdapter.getDatas().addAll(response.getList());
                        // Example: pageIndex 1 and page 2 arrives, so pageIndex becomes 2 and the
                        // next load asks for page 3. A failed page is retried with the same
                        // number.
                        IncomeDetailFragment.this.pageIndex++;
                    }
                    mcIncomdeDetailAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void onRefresh() {
        // Restarts at page 1, whose reply replaces all shown rows.
        pageIndex = 1;
        pageSize = 10;
        getDetailList(type, pageIndex, pageSize);
    }

    public void onLoadMore() {
        // Drops a second load-more request while one is still pending.
        if (loadingMore) return;
        loadingMore = true;
        getDetailList(type, pageIndex + 1, pageSize);
    }
}
