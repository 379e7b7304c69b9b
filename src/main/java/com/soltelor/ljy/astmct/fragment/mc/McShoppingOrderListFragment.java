/*
 * Loads one order category page by page from the shopping list endpoint and shows it in a
 * pull-to-refresh list. Pull-down resets to page 1, and load-more advances the page before
 * requesting it. When a request fails or returns an error code, rollbackPage undoes that advance.
 * The first successful response creates the adapter, picking its colour flag from pos. Later
 * responses replace the list on page 1 and append on other pages. processState, orderPayState, pos
 * and the title callback are set by the host and read when a request or response is handled.
 */
package com.soltelor.ljy.astmct.fragment.mc;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.McShoppingOrderDetailActivity;
import com.soltelor.ljy.astmct.adapter.McShoppingOrderListAdapter;
import com.soltelor.ljy.astmct.base.BaseFragment;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderListReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderListRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.NewXListView;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.fragment_mc_shopping_order_list)
public class McShoppingOrderListFragment extends BaseFragment implements NewXListView.IXListViewListener {
    @ID(R.id.order_content_lv)
    private NewXListView contentLv;
    /**
     * Position assigned by the host. Only the value 1 switches the adapter to the txt_assist state
     * colour.
     */
    private int pos;
    private String TAG = "McShoppingOrderListFragment";
    private McShoppingOrderListAdapter mcShoppingOrderListAdapter;
    @ID(R.id.empty_layout)
    private LinearLayout emptyLayout;
    /**
     * Used both as the request size and as the threshold for deciding that the last page has been
     * reached.
     */
    private int pageSize = 10;
    /**
     * Pages are 1-based. A value of 1 also marks a reset list in onResponse and in refresh.
     */
    private int pageNum = 1;
    /**
     * processState is always sent, even when empty. orderPayState is sent only when it is
     * non-empty.
     */
    private String processState = "";
    private String orderPayState = "";
    private GetInfoFinish onGetInfoFinish;


    @Override
    public View layout(LayoutInflater layoutInflater) {
        // Registers this fragment for pull-down and load-more callbacks and starts with load-more
        // enabled.
        contentLv.setXListViewListener(this);
        contentLv.setPullLoadEnable(true, true);
        return super.layout(layoutInflater);
    }


    private void getOrder() {
        // A new blocking dialog is shown for each request and dismissed in both callbacks.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(getContext(),"加载中");
        progressDialogUtil.show();
        HttpShoppingOrderListReqBean shoppingOrderListReqBean = new HttpShoppingOrderListReqBean();
        shoppingOrderListReqBean.setPageSize(pageSize + "");
        shoppingOrderListReqBean.setPageNo(pageNum + "");
        // Snapshots the page this request asked for, so that rollbackPage can tell whether pageNum
        // has moved since.
        final int requestedPage = pageNum;
        shoppingOrderListReqBean.setProcessState(processState);
        if (!MyUtils.isEmpty(orderPayState)) {
            shoppingOrderListReqBean.setOrderPayState(orderPayState);
        }
        String url= HttpUrl.getShoppingListUrl();
        JsonBeanRequestEngine<HttpShoppingOrderListRspBean> engine = new JsonBeanRequestEngine.Builder<HttpShoppingOrderListRspBean>(getContext(), url, HttpShoppingOrderListRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(shoppingOrderListReqBean).create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpShoppingOrderListRspBean>(getContext()) {


            @Override
            public void onError(VolleyError volleyError) {
                // Both indicators are stopped whichever gesture started the request.
                contentLv.stopRefresh();
                contentLv.stopLoadMore();
                progressDialogUtil.dismiss();
                rollbackPage(requestedPage);
            }

            @Override
            public void onResponse(HttpShoppingOrderListRspBean response) {

                contentLv.stopRefresh();
                contentLv.stopLoadMore();
                progressDialogUtil.dismiss();
                try {
                    Log.i(TAG,"onResponse: "+response.getRspCd()+":"+response.getRspInf());
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {

                        // Only an empty first page switches to the empty layout. An empty later
                        // page leaves the current list as it is.
                        if(response.getPageInfo().getList().size() == 0 && pageNum==1){
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentLv.setVisibility(View.GONE);
                        }
                        // A non-empty page, or any page-1 result, updates the title and the
                        // adapter. An empty page 2 or later changes nothing here.
                        if ((response.getPageInfo().getList().size() != 0)||(pageNum==1)) {

                            if(onGetInfoFinish!=null){
                                // Reports the title from getOriginTitle followed by the server's
                                // total count; a total of 25 gives the title, a space, then "25".
                                onGetInfoFinish.onFinish(getOriginTitle()+" "+response.getPageInfo().getTotal());
                            }

                            // The adapter is created lazily on the first successful response, and
                            // its colour flag is set before it is attached.
                            if (mcShoppingOrderListAdapter == null) {
                                mcShoppingOrderListAdapter = new McShoppingOrderListAdapter();
                                mcShoppingOrderListAdapter.setContext(getContext());
                                mcShoppingOrderListAdapter.setList(response.getPageInfo().getList());
                                if (getPos() == 1) {
                                    mcShoppingOrderListAdapter.iscontrollStateColor(true);
                                } else {
                                    mcShoppingOrderListAdapter.iscontrollStateColor(false);
                                }
                                contentLv.setAdapter(mcShoppingOrderListAdapter);
                            } else {
                                // Page 1 replaces the list, which covers pull-down refresh. Higher
                                // pages are appended to the existing rows.
                                if (pageNum == 1) {
                                    mcShoppingOrderListAdapter.setList(response.getPageInfo().getList());
                                } else {
                                    mcShoppingOrderListAdapter.addList(response.getPageInfo().getList());
                                }
                                mcShoppingOrderListAdapter.notifyDataSetChanged();
                            }
                            // The listener is reinstalled on each response. It expects the
                            // adapter's arguments as an int action code followed by an order bean,
                            // and code 0 opens the detail screen with the order number.
                            mcShoppingOrderListAdapter.setListener(new BaseAdapter.AdapterItemListener() {
                                @Override
                                public boolean onAdapterItemListener(Object... args) {
                                    int i = (int) args[0];
                                    HttpShoppingOrderListRspBean.Data data = (HttpShoppingOrderListRspBean.Data) args[1];
                                    switch (i) {
                                        case 0:
                                            Intent intent = new Intent(getContext(), McShoppingOrderDetailActivity.class);
                                            intent.putExtra("OrderNumber", data.getOrderNumber());
                                            getContext().startActivity(intent);
                                            break;
                                        default:
                                            break;
                                    }
                                    return false;
                                }
                            });

                            // A short page means there is nothing further to load: with pageSize
                            // 10, a reply of 7 rows disables load-more, while 10 rows keeps it on.
                            if (response.getPageInfo().getList().size() < pageSize) {
                                contentLv.setPullLoadEnable(false, true);
                            } else {
                                contentLv.setPullLoadEnable(true, true);
                            }

                            if(response.getPageInfo().getList().size() == 0 && pageNum==1){
                                emptyLayout.setVisibility(View.VISIBLE);
                                contentLv.setVisibility(View.GONE);
                            }
                        }



                    } else {
                        // A non-success code undoes the page advance, then shows the server
                        // message, falling back to a generic load-failure text.
                        rollbackPage(requestedPage);
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            showShortToast(response.getRspInf());
                        } else {
                            showShortToast("加载失败");
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while reading the response, such as a missing pageInfo, is
                    // logged and handled like a failed load.
                    Log.e("parser data error", ex.toString());
                    rollbackPage(requestedPage);
                    showShortToast("加载失败");
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is re-enabled here because an earlier short page may have turned it off.
        pageNum = 1;
        contentLv.setPullLoadEnable(true, true);
        getOrder();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent. If the request fails, rollbackPage
        // steps it back.
        pageNum++;
        getOrder();
    }

    private void rollbackPage(int requestedPage) {
        // A decrement happens only when this request was beyond page 1 and no refresh or later
        // load has changed pageNum since. For example, a failed request for page 3 with pageNum
        // still 3 leaves pageNum at 2.
        if (requestedPage > 1 && pageNum == requestedPage) {
            pageNum--;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Reloads only while the list is on page 1, first restoring the list view in case the
        // empty layout was showing.
        if (pageNum == 1) {
            emptyLayout.setVisibility(View.GONE);
            contentLv.setVisibility(View.VISIBLE);
            getOrder();
        }
    }

    public String getProcessState() {
        return processState;
    }

    public void setProcessState(String processState) {
        this.processState = processState;
    }

    public String getOrderPayState() {
        return orderPayState;
    }

    public void setOrderPayState(String orderPayState) {
        this.orderPayState = orderPayState;
    }

    public interface GetInfoFinish{
      void  onFinish(String orginTitle);
    }

    public void setOnGetInfoFinish(GetInfoFinish onGetInfoFinish) {
        this.onGetInfoFinish = onGetInfoFinish;
    }

    public int getPos() {
        return pos;
    }

    /**
     * Must be set before the first successful response, because pos is read only when the adapter
     * is created.
     */
    public void setPos(int pos) {
        this.pos = pos;
    }
}
