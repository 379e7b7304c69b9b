/*
 * Paged list of completed orders with pull-to-refresh and load-more on scroll. getCompleteOrder
 * posts a page number and size. Its response loop marks which items show a group header, based on
 * an 8-character prefix of the delivery order number tracked in the shared field time. A refresh
 * restarts at page 0, clears time and replaces the adapter data. A load-more appends the items,
 * and pageIndex advances only when the page came back non-empty. loadingMore stops a second
 * load-more from starting while one is still pending.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.AstWorkSummaryAdapter;
import com.soltelor.ljy.astmct.bean.ast.HttpMultiPageReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpQryCompleteOrderRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作汇总
 */

public class AstWorkSummaryActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView save;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AstWorkSummaryAdapter astWorkSummaryAdapter;
    /**
     * Index of the last page merged in; load-more asks for pageIndex + 1.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Set just before a load-more request and cleared in both of its callbacks, so a failed load
     * can be retried by scrolling again.
     */
    private boolean loadingMore;
    /**
     * Prefix of the most recent item given a header; it persists across pages, so items keep their
     * header state only if pages arrive in order.
     */
    public String time="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ast_work_summary);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save=(TextView)findViewById(R.id.bar_save);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swiperefreshLayout);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        toolbar.setTitle("工作汇总");
        save.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        astWorkSummaryAdapter=new AstWorkSummaryAdapter(this);
        recyclerView.setAdapter(astWorkSummaryAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
					int itemCount = astWorkSummaryAdapter.getItemCount();
					// Fires only when scrolling stops on the final item: with 10 items, last
					// visible position 9 gives 9 + 1 == 10, so page pageIndex + 1 is requested.
					if (lastVisibleItemPosition + 1 == itemCount && !loadingMore) {
						loadingMore = true;
						getCompleteOrder(pageIndex + 1, pageSize, false);
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pull-to-refresh goes back to the first 10-item page and replaces the
                        // list.
                        pageIndex = 0;
                        pageSize = 10;
                        getCompleteOrder(pageIndex, pageSize, true);
                    }
                });
            }
        });
        pageIndex = 0;
        pageSize = 10;
        getCompleteOrder(pageIndex, pageSize, true);
    }

	/**
	 * The parameters shadow the fields; the field pageIndex changes only in onResponse of a
	 * load-more.
	 */
	private void getCompleteOrder(int pageIndex, int pageSize, final boolean isRefresh) {
		HttpMultiPageReqBean req = new HttpMultiPageReqBean();
        req.setPageNum(pageIndex);
        req.setPageSizeEnum(pageSize);
       String url = HttpUrl.getQryCompleteOrder();
         new JsonBeanRequestEngine.Builder<>(this, url, HttpQryCompleteOrderRspBean.class)
                .setMethod(Request.Method.POST).setReqEntity(req).create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpQryCompleteOrderRspBean>(this) {

                    @Override
                    public void onError(VolleyError error) {
                        // On error, pageIndex stays the same, so the next load-more asks for the
                        // same page again.
                        swipeRefreshLayout.setRefreshing(false);
                        if (!isRefresh) {
                            loadingMore = false;
                        }
                    }

                    @Override
                    public void onResponse(HttpQryCompleteOrderRspBean response) {
                        swipeRefreshLayout.setRefreshing(false);
                        // a refreshed list starts over, so its first date header must show again
                        if (isRefresh) {
                            AstWorkSummaryActivity.this.time = "";
                        }
						List<HttpQryCompleteOrderRspBean.Data> datas=new ArrayList<HttpQryCompleteOrderRspBean.Data>();
						for(int i=0;i<response.getResultList().size();i++){
							HttpQryCompleteOrderRspBean.Data data=response.getResultList().get(i);
							// Order numbers that are empty or 8 characters or shorter never get a
							// header and leave time untouched.
							if(TextUtils.isEmpty(data.getDeliveryOrderNo())||data.getDeliveryOrderNo().length()<=8){
								data.setDisplayTime(false);
							}else{
								String time=data.getDeliveryOrderNo().substring(0,8);
								// A header marks the first item of each new prefix. For example,
								// prefixes A, A, B give true, false, true. If a loaded page
								// continues the previous prefix, its first item gets no header.
								if(!AstWorkSummaryActivity.this.time.equals(time)){
									AstWorkSummaryActivity.this.time=time;
									data.setDisplayTime(true);
								}else{
									data.setDisplayTime(false);
								}
							}
							datas.add(data);
						}
                        if (isRefresh) {
                            // Refresh hands the adapter a new list; load-more adds to the list the
                            // adapter already holds.
                            astWorkSummaryAdapter.setDatas(datas);
                        } else {
                            astWorkSummaryAdapter.getDatas().addAll(datas);
                            // An empty page leaves pageIndex unchanged, so a later scroll to the
                            // end requests the same page.
                            if (!datas.isEmpty()) {
                                AstWorkSummaryActivity.this.pageIndex++;
                            }
                            loadingMore = false;
                        }
                        // Needed on both paths, because the append above changes the adapter's
                        // list without notifying it.
                        astWorkSummaryAdapter.notifyDataSetChanged();
                    }

                });
    }
}
