/*
 * Lists the shop's full-reduction marketing activities in a pull-to-refresh, load-more list and
 * opens the edit screen for new or tapped items. onResume always calls onRefresh, which resets to
 * page 0, clears the adapter and requests again, so every return to the screen reloads from the
 * start. onLoadMore bumps the shared page counter before requesting; the response appends rows and
 * turns off load-more on a short page, and the error path rolls the counter back. Item taps pass
 * the tapped model to the same editor the title-bar action opens.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.DiscountActivityAdapter;
import com.soltelor.ljy.astmct.adapter.mc.ReductionListAdapter;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.mc.FullReductionList;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.AuthRetryPolicy;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.view.NewXListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@LAYOUT(R.layout.full_reduction_layout)
public class FullReductionActivity extends BaseActivity
        implements NewXListView.IXListViewListener, AdapterView.OnItemClickListener {
    private static final String TAG = FullReductionActivity.class.getSimpleName();
    @ID(R.id.listView_voucherList)
    private NewXListView listView_voucherList;
    private ArrayList<DiscountActivityAdapter.DiscountActivityModel> datas;
    private ReductionListAdapter adapter;
    /**
     * Zero-based index of the last requested page, shared by refresh, load-more and the error
     * rollback.
     */
    private int page = 0;
    private int pageSize = 10;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("满减");
        getTitleManager().getRightText().setText("添加");
        getTitleManager().getRightText().setVisibility(View.VISIBLE);
        getTitleManager().setActionImp(this);
    }

    @Override
    protected void layout() {
        super.layout();
        listView_voucherList.setXListViewListener(this);
        listView_voucherList.setPullLoadEnable(true, true);
        adapter = new ReductionListAdapter(datas);
        listView_voucherList.setAdapter(adapter);
        listView_voucherList.setOnItemClickListener(this);
    }

    @Override
    protected void event() {
        super.event();
        datas = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Builds the activity-list query from a type, page size and page index; for example
     * ("FullSend", 10, 2) asks for the third page of ten.
     */
    public static String getMarketingList(String activityType, int pageSize, int pageIndex) {
        return "http://api.example/business/api/marketingActivity/activityByShops?activityType=" +
                activityType + "&pageSize=" + pageSize + "&pageIndex=" + pageIndex;
    }

    /**
     * The page argument is final so the callbacks can compare the page they asked for with the
     * activity's current page.
     */
    private void httpRequest(final int page) {
        String url = getMarketingList("FullSend", pageSize, page);
        JsonBeanRequestEngine<FullReductionList> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(this, url,
                FullReductionList.class)
                .setMethod(Request.Method.GET)
                .setRetryPolicy(new AuthRetryPolicy(this))
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<FullReductionList>(this) {
            @Override
            public void onResponse(FullReductionList response) {
                Log.i(TAG, "response:" + response);
                // Both spinners stop on every response, as the same handler serves refresh and
                // load-more.
                listView_voucherList.stopLoadMore();
                listView_voucherList.stopRefresh();

                List<DiscountActivityAdapter.DiscountActivityModel> listData = response.data.listData;
                if (listData != null) {
                    // A page with fewer than pageSize (10) rows is taken as the last one, so
                    // load-more is turned off until onRefresh turns it back on; for example, 7
                    // rows on page 2 ends paging.
                    if (listData.size() < pageSize) {
                        listView_voucherList.setPullLoadEnable(false, true);
                    }
                    // Only non-empty pages are appended; each response adds to what earlier pages
                    // loaded, since clearing happens in onRefresh.
                    if (!listData.isEmpty() && (listData.size() != 0 || page <= 0)) {
                        adapter.addData(listData);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed load-more steps the counter back so the next pull asks for the same
                // page again; for example, page 2 fails, page returns to 1, and the next
                // onLoadMore requests 2 again. A failed refresh (page 0) is left as is.
                if (page > 0 && FullReductionActivity.this.page == page) {
                    FullReductionActivity.this.page--;
                }
                listView_voucherList.stopLoadMore();
                listView_voucherList.stopRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Paging restarts at 0 and load-more is re-enabled before the list is cleared and
        // reloaded.
        page = 0;
        listView_voucherList.setPullLoadEnable(true, true);
        // adapter is null until layout() has run, so the clear is skipped in that case.
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetInvalidated();
        }
        httpRequest(page);
    }

    @Override
    public void onLoadMore() {
        page++;
        httpRequest(page);
    }

    @Override
    public void backAction() {
        super.backAction();
        finishBase();
    }

    @Override
    public void rightAction() {
        super.rightAction();
        openActivity(ReductionActivity.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The clicked list position is reduced by one to reach the adapter's data index, so list
        // position 1 opens data item 0.
        bundle.putSerializable("data", (Serializable) adapter.getDatas().get(position - 1));
        openActivity(ReductionActivity.class, bundle);
    }
}
