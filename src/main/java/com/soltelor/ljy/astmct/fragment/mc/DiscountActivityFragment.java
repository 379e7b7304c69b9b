/*
 * Lists the shop's full-reduction marketing activities in a pull-to-refresh list that appends the
 * next page when scrolling stops at the last row. layout() sets up the adapter and both listeners,
 * then loads page 0. getDiscountActivity handles every load, replacing the rows on refresh and
 * appending them otherwise. pageIndex holds the last page loaded, and loadingMore keeps at most
 * one next-page request in flight.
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
import com.soltelor.ljy.astmct.activity.mc.AddFullCutActivity;
import com.soltelor.ljy.astmct.adapter.mc.DiscountActivityAdapter;
import com.soltelor.ljy.astmct.bean.mc.FullReductionList;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.AuthRetryPolicy;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;

@LAYOUT(R.layout.fragment_discount_activity)
public class DiscountActivityFragment extends TitleFragment {
    @ID(R.id.discount_activity_recycler_view)
    private RecyclerView discountRecyclerView;
    @ID(R.id.swiperefreshlayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    private DiscountActivityAdapter discountActivityAdapter;
    private int pageIndex;
    private int pageSize;
    private boolean loadingMore;



    public DiscountActivityFragment() {
    }

    public DiscountActivityFragment(String title) {
        super(title);
    }

    @Override
    public View layout(LayoutInflater inflater) {
        discountActivityAdapter = new DiscountActivityAdapter(getContext());
        discountActivityAdapter.setAdapterListener(new DiscountActivityAdapter.AdapterListener() {
            @Override
            public void listener(Object... parames) {
                // The tapped row's model goes to the edit screen as the "discountActivityModel"
                // extra.
                DiscountActivityAdapter.DiscountActivityModel discountActivityModel = (DiscountActivityAdapter.DiscountActivityModel) parames[0];
                Intent intent = new Intent(getContext(), AddFullCutActivity.class);
                intent.putExtra("discountActivityModel", discountActivityModel);
                getContext().startActivity(intent);
            }
        });
        discountRecyclerView.setAdapter(discountActivityAdapter);
        discountRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        discountRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // There is no last-page check here. Every stop at the last item, while no next-page
                // request is pending, requests pageIndex + 1, even after the server has no more rows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    int totalItemCount = discountActivityAdapter.getItemCount();
                    // Example: with 10 rows loaded and item 9 last visible, 9 + 1 == 10, so page
                    // pageIndex + 1 is requested.
                    if (lastVisibleItem + 1 == totalItemCount && !loadingMore) {
                        loadingMore = true;
                        getDiscountActivity(pageIndex+1,pageSize,false);
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs in a posted main-thread task, after the refresh listener has
                // returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting pageIndex makes later next-page loads continue from page 1 of
                        // the fresh list.
                        pageIndex = 0;
                        pageSize = 10;
                        getDiscountActivity(pageIndex,pageSize,true);
                    }
                });
            }
        });
        // The first load uses the same values a refresh sets.
        pageIndex = 0;
        pageSize = 10;
        getDiscountActivity(pageIndex,pageSize,true);
        return super.layout(inflater);
    }

    private void getDiscountActivity(final int pageIndex,final int pageSize,final boolean refresh) {
        // Example: getMarketingList("FullSend", 10, 1) builds a path ending in
        // activityByShops?activityType=FullSend&pageSize=10&pageIndex=1.
        String url = DiscountActivityFragment.this.getMarketingList("FullSend", pageSize, pageIndex);
        JsonBeanRequestEngine<FullReductionList> enginer = new JsonBeanRequestEngine.Builder<>(getContext(),
                url,
                FullReductionList.class).setMethod(Request.Method.GET)
                .setRetryPolicy(new AuthRetryPolicy(getContext()))
                .create();
        enginer.asyncRequest(new IJsonBeanListenerImpl<FullReductionList>(getContext()) {
            @Override
            public void onError(VolleyError error) {
                // A failed next-page load clears loadingMore without moving pageIndex, so the next
                // stop at the bottom retries the same page.
                swipeRefreshLayout.setRefreshing(false);
                if (!refresh) {
                    loadingMore = false;
                }
            }

            @Override
            public void onResponse(FullReductionList response) {
                swipeRefreshLayout.setRefreshing(false);
                if (!refresh) {
                    loadingMore = false;
                }
                // A null listData, like a null response, changes no rows; the spinner and
                // loadingMore have already been reset above.
                if (response != null && response.data != null&&response.data.listData!=null) {
                    if (refresh) {
                        discountActivityAdapter.setDiscountActivityModels(response.data.listData);
                    } else {
                        discountActivityAdapter.getDiscountActivityModels().addAll(response.data.listData);
                        // Advances the field, not the shadowing parameter, and only once a page
                        // has arrived, even an empty one.
                        DiscountActivityFragment.this.pageIndex++;
                    }
                    discountActivityAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The page argument becomes pageSize and current becomes pageIndex; getDiscountActivity passes
     * them in that order.
     */
    public String getMarketingList(String activityTypeCode, int page, int current) {
        String ADD = "http://api.service.example";
        String applyUrl = "/business/api/marketingActivity/activityByShops?"
                + "activityType=" + activityTypeCode + "&"
                + "pageSize="
                + page
                + "&"
                + "pageIndex="
                + current;
        return ADD + applyUrl;

    }
}
