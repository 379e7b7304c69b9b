/*
 * Shows the wallet's detail records, with pull-to-refresh and loading more on scroll. onCreate
 * wires views and listeners and loads page 0 with page size 10. Pulling down resets to page 0 and
 * replaces the list, while scrolling to the last row requests pageIndex + 1 and appends. pageIndex
 * tracks the last page that returned rows, and loadingMore blocks a second load-more request while
 * one is pending.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.AstWalletDetailAdapter;
import com.soltelor.ljy.astmct.bean.ast.HttpAstWalletDetailRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpMultiPageReqBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;

/**
 * 我的钱包-明细
 */

public class AstWalletDetailActivity extends AppCompatActivity {

    private TextView save;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private AstWalletDetailAdapter astWalletDetailAdapter;
    /**
     * pageIndex is the last page shown. pageSize is set to 10 by onCreate and by each refresh.
     */
    private int pageIndex, pageSize;
    /**
     * True from the start of a load-more request until its callback; refreshes never set it.
     */
    private boolean loadingMore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ast_wallet_detail);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ast_wallet_detail_swipe);
        recyclerView = (RecyclerView) findViewById(R.id.ast_wallet_detail_rv);

        toolbar.setTitle("明细");
        save.setVisibility(View.GONE);
        //setSupportActionBar 的时候toolbar需要get到，故放在这里
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AstWalletDetailActivity.this.finish();
            }
        });

        astWalletDetailAdapter = new AstWalletDetailAdapter(this);
        recyclerView.setAdapter(astWalletDetailAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // findLastVisibleItemPosition is zero-based, so adding 1 gives a count. With
                    // 10 rows and position 9 visible, 10 equals getItemCount and a load starts,
                    // but only once scrolling has stopped.
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition() + 1;
                    if (lastVisibleItem == astWalletDetailAdapter.getItemCount() && !loadingMore) {
                        loadingMore = true;
                        getDetail(pageIndex + 1, pageSize, false);
                    }

                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting to the main looper runs the reset and reload after the refresh callback
                // returns.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 0;
                        pageSize = 10;
                        getDetail(pageIndex, pageSize, true);
                    }
                });

            }
        });

        pageIndex = 0;
        pageSize = 10;
        getDetail(pageIndex, pageSize, true);
    }

    /**
     * The parameters shadow the fields of the same names. refresh selects replace or append, and
     * both callbacks stop the spinner.
     */
    private void getDetail(int pageIndex, int pageSize, final boolean refresh) {
        HttpMultiPageReqBean httpMultiPageReqBean = new HttpMultiPageReqBean();
        httpMultiPageReqBean.setPageNum(pageIndex);
        httpMultiPageReqBean.setPageSizeEnum(pageSize);
        String url = HttpUrl.getAstWalletDetailUrl();
        new JsonBeanRequestEngine.Builder<>(AstWalletDetailActivity.this, url, HttpAstWalletDetailRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(httpMultiPageReqBean)
                .create().asyncRequest(new IJsonBeanListenerImpl<HttpAstWalletDetailRspBean>(this) {

            @Override
            public void onError(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                // Only a load-more failure clears the flag. pageIndex is not advanced, so the next
                // scroll asks for the same page again.
                if (!refresh) {
                    loadingMore = false;
                }
            }

            @Override
            public void onResponse(HttpAstWalletDetailRspBean response) {
                swipeRefreshLayout.setRefreshing(false);
                if (refresh) {
                    // Replaces the list; the caller has already reset pageIndex to 0.
                    astWalletDetailAdapter.setDatas(response.getResultList());
                } else {
                    // Appends to the adapter's own list. pageIndex advances only when the page had
                    // rows, so if page 3 comes back empty, pageIndex stays 2 and the next scroll
                    // asks for page 3 again.
                    astWalletDetailAdapter.getDatas().addAll(response.getResultList());
                    if (!response.getResultList().isEmpty()) {
                        AstWalletDetailActivity.this.pageIndex++;
                    }
                    loadingMore = false;
                }
                astWalletDetailAdapter.notifyDataSetChanged();
            }
        });
    }
}
