/*
 * Shows the merchant's coupon list one page at a time and opens the add/edit screen. The first
 * layout pass or a pull-to-refresh clears the adapter and requests page 0. Load-more increments
 * page and requests the next page, and every reply is appended to a single VoucherListAdapter,
 * which is created on the first non-empty page. refreshCount works as a generation number shared
 * by the gestures and the async callbacks, so replies that arrive after a newer refresh are
 * dropped. Tapping a row fetches its detail before opening the editor, and a RESULT_OK from the
 * editor triggers a delayed refresh.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.VoucherListAdapter;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.mc.CouponsContentBean;
import com.soltelor.ljy.astmct.bean.mc.VoucherListBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.AuthRetryPolicy;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.view.NewXListView;

import java.util.List;

/**
 * 营销工具
 */

@LAYOUT(value = R.layout.voucher_activity)
public class VoucherListActivity extends BaseActivity implements NewXListView.IXListViewListener, AdapterView.OnItemClickListener {

    private static final String TAG = VoucherListActivity.class.getSimpleName();
    /**
     * Shared by the add action and the edit-from-detail path, so onActivityResult refreshes after
     * either one.
     */
    private static final int REQ_CODE = 0x02;
    public static boolean isFlash = true;

    @ID(R.id.listView_voucherList)
    private NewXListView listView_voucherList;

    /**
     * page is the zero-based index of the page most recently requested. pageSize is sent with each
     * request and also marks the last page when a reply is shorter.
     */
    private int page = 0,pageSize = 10;
    /** Counts refreshes, so that replies to requests sent before the latest refresh are ignored. */
    private int refreshCount = 0;

    /**
     * Shows the right-hand "添加" text and registers this activity as the title bar's action target;
     * rightAction opens the add screen.
     */
    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("营销工具");
        getTitleManager().getRightText().setVisibility(View.VISIBLE);
        getTitleManager().getRightText().setText("添加");
        getTitleManager().setActionImp(this);
    }

    /**
     * Wires the list view to this activity before calling the list view's own onRefresh, so the
     * first page load starts once the listeners are in place.
     */
    @Override
    protected void layout() {
        super.layout();
        listView_voucherList.setXListViewListener(this);
        listView_voucherList.setPullLoadEnable(true,true);
        listView_voucherList.setOnItemClickListener(this);
        listView_voucherList.onRefresh();
    }
    /**
     * Fetches one page and appends it. Both callbacks of a current request stop the refresh and
     * load-more indicators, so whichever gesture started the request is ended.
     */
    private void httpRequest(final int page){
        // Records the refresh generation at send time. For example, if a refresh raises
        // refreshCount from 1 to 2 while a page-3 request is in flight, that request's callbacks
        // still see 1 and return without touching the list.
        final int generation = refreshCount;
        String url = getCouponsList(pageSize,page);
        JsonBeanRequestEngine<VoucherListBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<VoucherListBean>(
                this,url,VoucherListBean.class)
                .setMethod(Request.Method.GET)
                .setRetryPolicy(new AuthRetryPolicy(this))
                .create();

        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<VoucherListBean>(this) {
            @Override
            public void onError(VolleyError error) {
                if (generation != refreshCount) {
                    return;
                }
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again. For example, if page 3 fails while page is still 3, page goes back
                // to 2. Page 0 is never rolled back, and a page that has already moved on is left
                // unchanged.
                if (page > 0 && page == VoucherListActivity.this.page) {
                    VoucherListActivity.this.page = page - 1;
                }
                listView_voucherList.stopLoadMore();
                listView_voucherList.stopRefresh();
            }

            @Override
            public void onResponse(VoucherListBean response) {
                // Logs before the generation check, so stale replies are logged too.
                Log.i(TAG, "len:"+response.toString());
                if (generation != refreshCount) {
                    return;
                }
                listView_voucherList.stopLoadMore();
                listView_voucherList.stopRefresh();
                // A reply with no data or no list still stops both indicators but adds nothing.
                List<VoucherListBean.VoucherRspInfo.VoucherListModel> listData = response.data == null ? null : response.data.listData;
                if (listData != null) {
                    //加载到底
                    if (listData.size() < pageSize) {
                        listView_voucherList.setPullLoadEnable(false, true);
                    }
                    // An empty page creates no adapter, so getAdapter stays null until real rows
                    // arrive.
                    if (!listData.isEmpty()) {
                        // Once an adapter is set, the list view returns a HeaderViewListAdapter
                        // wrapper, and the VoucherListAdapter is taken from inside it.
                        HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView_voucherList.getAdapter();
                        if (adapter == null) {
                            listView_voucherList.setAdapter(new VoucherListAdapter(listData));
                        } else {
                            VoucherListAdapter voucherListAdapter = (VoucherListAdapter) adapter.getWrappedAdapter();
                            voucherListAdapter.addData(listData);
                            voucherListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the URL of one page of the coupon list.
     */
    public static String getCouponsList(int pageSize,int pageIndex) {
        // pageIndex is the zero-based page counter. Page 0 with the default size gives
        // pageSize=10&pageIndex=0.
        return "https://api.example/business/api/marketingCoupons/couponsByMyShops?" +
                "pageSize=" + pageSize + "&pageIndex=" + pageIndex;
    }


    @Override public void onRefresh() {
        // Incremented before anything else, so callbacks of every request already in flight become
        // stale.
        refreshCount++;
        page = 0;
        listView_voucherList.setPullLoadEnable(true,true);
        // Existing rows are cleared, while the adapter itself is kept for reuse by the next
        // append.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView_voucherList.getAdapter();
        if (adapter != null) {
            VoucherListAdapter voucherListAdapter = (VoucherListAdapter) adapter.getWrappedAdapter();
            voucherListAdapter.clear();
        }
        httpRequest(page);
    }

    @Override public void onLoadMore() {
        // Incremented before sending, so page names the page in flight, and onError can roll it
        // back.
        ++page;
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
        startActivityForResult(new Intent(this, VoucherAddActivity.class), REQ_CODE);
    }

    /**
     * Handles results only from VoucherAddActivity. The Handler on the main looper runs onRefresh
     * on the UI thread after 1500 ms.
     */
    @Override protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode:" + requestCode);
        if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override public void run() {
                    //刷新数据
                    onRefresh();
                }
            }, 1500);
        }
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read through the parent, which resolves the position through the header wrapper.
        VoucherListBean.VoucherRspInfo.VoucherListModel voucherListModel = (VoucherListBean.VoucherRspInfo.VoucherListModel) parent.getItemAtPosition(position);
        getContent(voucherListModel.id,voucherListModel.proState);
    }

    /**
     * Shows a progress dialog and loads one coupon's detail. On success it opens
     * VoucherAddActivity with the detail under "data" and the row's state under "proState", using
     * REQ_CODE so that a saved edit refreshes the list.
     */
    private void getContent(int id, final String proState){
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this,"加载中");
        progressDialogUtil.show();
        String url = HttpUrl.getCouponsContent(id);
        JsonBeanRequestEngine<CouponsContentBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<CouponsContentBean>(
                this, url, CouponsContentBean.class)
                .setRetryPolicy(new AuthRetryPolicy(this))
                .setMethod(Request.Method.GET)
                .create();

        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<CouponsContentBean>(this) {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(CouponsContentBean response) {
                // A reply without data is passed to onErrorResponse with an empty VolleyError
                // instead of opening the editor.
                if (response.data == null) {
                    onErrorResponse(new VolleyError());
                } else {
                    Intent intent = new Intent(VoucherListActivity.this,VoucherAddActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",response.data);
                    bundle.putString("proState",proState);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,REQ_CODE);
                    progressDialogUtil.dismiss();
                }
            }
        });
    }
}
