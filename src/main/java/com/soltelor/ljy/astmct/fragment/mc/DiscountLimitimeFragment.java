/*
 * Lists the current merchant's in-progress discounts in a RecyclerView with swipe-to-refresh and
 * scroll-to-end paging. Tapping a row opens AddLimitimeDiscountActivity with that row's model.
 * layout wires the adapter and the listeners, then loads page 0 with size 10. getDiscountList
 * serves both paths: refresh loads replace the adapter's list, and next-page loads append and
 * advance pageIndex only on success. loadingMore allows one next-page request at a time, and
 * requestGeneration drops any reply sent before the latest refresh.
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
import com.soltelor.ljy.astmct.activity.mc.AddLimitimeDiscountActivity;
import com.soltelor.ljy.astmct.adapter.mc.DiscountLimitimeAdapter;
import com.soltelor.ljy.astmct.bean.mc.DiscountListBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.AuthRetryPolicy;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;

@LAYOUT(R.layout.fragment_discount_limit_time)
public class DiscountLimitimeFragment extends TitleFragment {
    @ID(R.id.discount_limitime_recycler_view)
    private RecyclerView limitimeRecyclerView;

    @ID(R.id.swiperefreshlayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    private DiscountLimitimeAdapter discountLimitimeAdapter;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one is needed.
     */
    public DiscountLimitimeFragment() {
    }

    public DiscountLimitimeFragment(String title) {
        super(title);
    }

    /**
     * Zero-based index of the last page loaded. A next-page load asks for pageIndex + 1.
     */
    private int pageIndex;
    /**
     * Set to 10 before every first-page load.
     */
    private int pageSize;

    /** True while a next-page request is outstanding. */
    private boolean loadingMore;
    /** Advanced on every first-page load; responses from an earlier generation are ignored. */
    private int requestGeneration;

    @Override
    public View layout(LayoutInflater inflater) {
        discountLimitimeAdapter = new DiscountLimitimeAdapter(getContext());

        discountLimitimeAdapter.setAdapterListener(new DiscountLimitimeAdapter.AdapterListener() {
            @Override
            public void listener(Object... parames) {
                // The adapter passes the tapped model as the first argument. It is forwarded under
                // the "discountLimitimeModel" extra key.
                DiscountLimitimeAdapter.DiscountLimitimeModel model = (DiscountLimitimeAdapter.DiscountLimitimeModel) parames[0];
                Intent intent = new Intent(getContext(), AddLimitimeDiscountActivity.class);
                intent.putExtra("discountLimitimeModel", model);
                getContext().startActivity(intent);
            }
        });
        limitimeRecyclerView.setAdapter(discountLimitimeAdapter);
        limitimeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        limitimeRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling stops with the last row visible. With 10 rows,
                // last visible position 9 plus 1 equals the count of 10. The loadingMore check
                // keeps repeated idle events from sending duplicate requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (((LinearLayoutManager) recyclerView.getLayoutManager())
                                .findLastVisibleItemPosition() + 1)
                        == discountLimitimeAdapter.getItemCount()
                        && !loadingMore) {
                    loadingMore = true;
                    getDiscountList(DiscountFragment.DiscountType.IN_PROGRESS, pageIndex + 1, pageSize, false);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset and reload run in a later pass of the main looper, not inside the
                // refresh callback itself.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 0;
                        pageSize = 10;
                        getDiscountList(DiscountFragment.DiscountType.IN_PROGRESS, pageIndex, pageSize, true);
                    }
                });
            }
        });
        pageIndex = 0;
        pageSize = 10;
        // Initial load with refresh true, which opens the first request generation.
        getDiscountList(DiscountFragment.DiscountType.IN_PROGRESS, pageIndex, pageSize, true);

        return super.layout(inflater);
    }

    /**
     * The pageIndex and pageSize parameters shadow the fields. The pageIndex field changes only
     * when a next-page reply succeeds.
     */
    private void getDiscountList(String discountStatus, int pageIndex, int pageSize, final boolean refresh) {
        // A refresh starts a new generation and clears loadingMore. Example: a page-1 request is
        // sent in generation 1, then the user pulls to refresh, making it generation 2. The late
        // page-1 reply sees 1 != 2 and is discarded, not appended to the fresh list.
        if (refresh) {
            requestGeneration++;
            loadingMore = false;
        }
        final int generation = requestGeneration;
        String url = HttpUrl.getDiscountList(UserManager.getUser(getContext()).getMerchantId(),
                discountStatus, pageIndex, pageSize);

        JsonBeanRequestEngine jsonBeanRequestEngine
                = new JsonBeanRequestEngine.Builder<DiscountListBean>(getContext(), url,
                DiscountListBean.class)
                .setMethod(Request.Method.GET)
                .setRetryPolicy(new AuthRetryPolicy(getContext()))
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<DiscountListBean>(getContext(), false) {
            @Override
            public void onError(VolleyError error) {
                if (generation != requestGeneration) {
                    return;
                }
                // Only next-page requests own loadingMore. A refresh has already cleared it.
                if (!refresh) {
                    loadingMore = false;
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(DiscountListBean response) {
                if (generation != requestGeneration) {
                    return;
                }
                if (!refresh) {
                    loadingMore = false;
                }
                swipeRefreshLayout.setRefreshing(false);
                if (response != null && response.getData() != null) {
                    if (refresh) {
                        discountLimitimeAdapter.setDiscountLimitimeModels(response.getData());
                    } else {
                        // Appends to the adapter's own list, then advances pageIndex. Example:
                        // pageIndex 0 and page 1 succeeds, so pageIndex becomes 1 and the next
                        // scroll asks for page 2. A failure leaves the index as it was, so the
                        // same page is asked for again.
                        discountLimitimeAdapter.getDiscountLimitimeModels().addAll(response.getData());
                        DiscountLimitimeFragment.this.pageIndex++;
                    }
                    discountLimitimeAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
