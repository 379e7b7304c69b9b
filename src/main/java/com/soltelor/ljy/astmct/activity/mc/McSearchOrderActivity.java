/*
 * Searches orders by keyword one page at a time, and keeps the last five distinct search terms for
 * each merchant in a local cache. A search can start from the button, the keyboard search key or a
 * tap on a history entry, and each of these goes through onClick. onClick resets to page 1,
 * records the term with dealHistory and posts it with getOrder. Pull-to-refresh sets pageNum to 1
 * and load-more increments it, and both then reuse getOrder. The response callback replaces or
 * appends the adapter data, swaps the history panel for the results area, and turns load-more off
 * when the server reports no next page.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.McSearchHistoryAdapter;
import com.soltelor.ljy.astmct.adapter.mc.OrderShopAdapter;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.mc.HttpSearchReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderListRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.view.NewXListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IXListViewListener so that the pull list's refresh and load-more gestures call
 * onRefresh and onLoadMore once layout registers this activity with setXListViewListener.
 */
@LAYOUT(R.layout.activity_mc_search_order)
public class McSearchOrderActivity extends BaseActivity implements NewXListView.IXListViewListener{

    @ID(R.id.et_search_content)
    private EditText et_search_content;
    @ID(isBindListener = true,value = R.id.iv_clear_content)
    private ImageView iv_clear_content;
    @ID(isBindListener = true,value = R.id.tv_title_sure)
    private TextView tv_title_sure;
    @ID(R.id.lv_search_history)
    private ListView lv_search_history;
    @ID(R.id.rl_search_history_area)
    private RelativeLayout rl_search_history_area;
    @ID(R.id.rl_content_area)
    private RelativeLayout rl_content_area;
    @ID(R.id.order_content_lv)
    private NewXListView contentLv;
    @ID(R.id.empty_layout)
    private LinearLayout emptyLayout;
    /**
     * Results are drawn here through orderShopAdapter, while contentLv only supplies the pull
     * gestures and their refresh and load indicators.
     */
    @ID(R.id.rv_content_list)
    RecyclerView mRecyclerView;

    private McSearchHistoryAdapter adapter;
    private Gson gson;
    private OrderShopAdapter orderShopAdapter;
    /**
     * Scratch list that dealHistory rebuilds from the cache on every search; the cache, not this
     * list, is the lasting record.
     */
    private List<String> localHistory;
    private SPCache spcache;
    /**
     * The merchant id is appended to this prefix, so each merchant reads and writes its own
     * history entry.
     */
    private static final String LOCAL_HISTORY_KEY = "orderhistory_";
    /**
     * Number of orders requested per page; it is sent in every request.
     */
    private int pageSize = 10;
    /**
     * Page to request, counting from 1; a new search or a refresh sets it to 1, load-more raises
     * it, and a failed load-more lowers it again.
     */
    private int pageNum = 1;
    /**
     * Keyword of the last search or refresh. Load-more pages use this, not the live text box, so
     * edits that were not sent do not change the next page.
     */
    private String condition;

    @Override
    protected void layout() {
        super.layout();

        et_search_content.setHint("商品名称/手机号/收货人/地址");
        contentLv.setXListViewListener(this);
        // Load-more starts enabled; the first response without a next page turns it off, and
        // onRefresh turns it back on.
        contentLv.setPullLoadEnable(true,true);
        // 搜索框的键盘搜索键监听
        et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers a hardware Enter key, which arrives with a KeyEvent; a
                // soft-keyboard search action may arrive with a null event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    // Only the key-down half of an Enter press starts a search, so one press does
                    // not send two requests, while returning true consumes both halves.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        onClick(tv_title_sure);
                    }
                    return true;
                }
                return false;
            }
        });

        orderShopAdapter = new OrderShopAdapter(this);
        orderShopAdapter.setAdapterListener(new OrderShopAdapter.AdapterListener() {
            @Override
            public void listener(Object... parames) {
                // parames[0] is taken as the tapped order, and only its order number is handed to
                // the detail screen under "OrderNumber".
                HttpShoppingOrderListRspBean.Data data = (HttpShoppingOrderListRspBean.Data) parames[0];
                Intent intent = new Intent(McSearchOrderActivity.this, McShoppingOrderDetailActivity.class);
                intent.putExtra("OrderNumber", data.getOrderNumber());
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(orderShopAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void event() {
        super.event();
        gson = new Gson();
        localHistory = new ArrayList<>();
        spcache = new SPCache(this,"history");
        initHistory();
        initOrderList();
    }

    private void initOrderList() {
    }

    private void initHistory() {
        adapter = new McSearchHistoryAdapter();
        adapter.setContext(this);
        adapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... objects) {
                // objects[1] is read as the history text. Putting it in the box and calling
                // onClick reuses the button path, so the term moves to the front of the history
                // and paging restarts at 1.
                String history = objects[1].toString();
                et_search_content.setText(history);
                onClick(tv_title_sure);
                return false;
            }
        });
        // The footer holds the clear-history control; its clicks reach onClick through the
        // tv_clear_history case.
        View footview = (View) View.inflate(this, R.layout.footview_search_history, null);
        TextView tv_clear_history = (TextView) footview.findViewById(R.id.tv_clear_history);
        tv_clear_history.setOnClickListener(this);
        lv_search_history.addFooterView(footview);
        lv_search_history.setAdapter(adapter);
        // getLocalHistory can return null when nothing is stored; it also hides the list in that
        // case.
        adapter.resetList(getLocalHistory());
        adapter.notifyDataSetChanged();
    }

    private List<String> getLocalHistory() {
        // An empty or missing entry yields null and hides the history list; clearLocalHistory
        // stores "" so a cleared history takes this branch.
        String historyJson = spcache.get(LOCAL_HISTORY_KEY+ UserManager.getUser(this).getMerchantId());
        List<String> historys;
        if (TextUtils.isEmpty(historyJson)){
            lv_search_history.setVisibility(View.GONE);
            historys = null;
        }else {
            historys = gson.fromJson(historyJson,new TypeToken<List<String>>(){}.getType());
        }

        return historys;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Empties the shown list, hides it and blanks the stored entry for this merchant.
            case R.id.tv_clear_history:
                adapter.clearData();
                adapter.notifyDataSetChanged();
                lv_search_history.setVisibility(View.GONE);
                clearLocalHistory();
                break;
            case R.id.tv_title_sure:
                String content = et_search_content.getText().toString();
                // The page resets before the empty check, so even a rejected search makes the next
                // load-more ask for page 2.
                pageNum = 1;
                if (TextUtils.isEmpty(content)){
                    showShortToast("请输入搜索内容");
                }else {
                    // The term is kept in condition so later load-more calls page through this
                    // search even if the box is edited.
                    condition = content;
                    dealHistory(content);
                    getOrder(content);
                }
                break;
            case R.id.iv_clear_content:
                et_search_content.setText("");
                break;
            default:
                break;
        }
    }

    private void dealHistory(String content) {
        // Example: stored [a, b, c] and a search for b gives [b, a, c]; with five stored terms, a
        // new term makes six, and only the first five are saved.
        localHistory.clear();
        if (null != getLocalHistory()){
            localHistory.addAll(getLocalHistory());
        }
        if (null != localHistory){
            for (int i=0;i<localHistory.size();i++){
                if (localHistory.get(i).equals(content)){
                    localHistory.remove(i);
                }
            }
        }
        localHistory.add(0,content);
        // subList keeps the five newest terms because every new term is inserted at index 0.
        if (localHistory.size()>5){
            List<String> strings = localHistory.subList(0,5);
            saveLocalHistory(strings);
        }else {
            saveLocalHistory(localHistory);
        }
    }

    private void saveLocalHistory(List<String> strings) {
        // Blanking the entry first and then saving the JSON leaves only the new list stored.
        clearLocalHistory();
        String json = gson.toJson(strings);
        spcache.save(LOCAL_HISTORY_KEY+ UserManager.getUser(this).getMerchantId(),json);
    }

    private void clearLocalHistory() {
        spcache.save(LOCAL_HISTORY_KEY+ UserManager.getUser(this).getMerchantId(),"");
    }

    @Override
    public void onRefresh() {
        // A refresh rereads the search box rather than condition, so edits made since the last
        // search take effect here.
        pageNum = 1;
        if (TextUtils.isEmpty(et_search_content.getText().toString())){
            showShortToast("搜索条件不能为空");
            contentLv.stopRefresh();
            return;
        }
        contentLv.setPullLoadEnable(true,true);
        condition = et_search_content.getText().toString();
        getOrder(condition);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page of the stored condition; onResponse appends it because pageNum is
        // then above 1.
        pageNum++;
        getOrder(condition);
    }
    private void getOrder(String condition){
        // A new progress dialog is made for each request and dismissed in both callbacks.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this,"加载中");
        progressDialogUtil.show();
        HttpSearchReqBean bean = new HttpSearchReqBean();
        bean.setPageNo(pageNum);
        bean.setKeyword(condition);
        bean.setPageSize(pageSize);

        String url = HttpUrl.getSearchOrder();
        JsonBeanRequestEngine<HttpShoppingOrderListRspBean> engine = new JsonBeanRequestEngine
                .Builder<>(McSearchOrderActivity.this,url,HttpShoppingOrderListRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(bean)
                .create();
        IJsonBeanListenerImpl<HttpShoppingOrderListRspBean> listener = new IJsonBeanListenerImpl<HttpShoppingOrderListRspBean>(this) {

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
                // Undoes the load-more increment so a retry asks for the same page. Example: the
                // page-3 request fails, pageNum drops back to 2, and the next load-more asks for 3
                // again. Page 1 never goes lower.
                if (pageNum > 1) {
                    pageNum--;
                }
                contentLv.stopRefresh();
                contentLv.stopLoadMore();
            }

            @Override
            public void onResponse(HttpShoppingOrderListRspBean response) {

                contentLv.stopRefresh();
                contentLv.stopLoadMore();
                progressDialogUtil.dismiss();
                lv_search_history.setVisibility(View.GONE);
                rl_search_history_area.setVisibility(View.GONE);
                rl_content_area.setVisibility(View.VISIBLE);
                contentLv.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);

                // A load-more appends its page; page 1 replaces the list.
                if (pageNum > 1) {
                    orderShopAdapter.getDatas().addAll(response.getPageInfo().getList());
                } else {
                    orderShopAdapter.setDatas(response.getPageInfo().getList());
                }
                orderShopAdapter.notifyDataSetChanged();

                // When the parsed next-page value is 0, load-more is disabled until the next
                // refresh.
                int nextpage = MyUtils.StringToInt(response.getPageInfo().getNextPage());
                if (nextpage == 0){
                    contentLv.setPullLoadEnable(false,true);
                }
            }
        };

        engine.asyncRequest(listener);
    }

}
