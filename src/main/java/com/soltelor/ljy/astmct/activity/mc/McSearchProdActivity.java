/*
 * Searches the merchant's commodities by keyword and shows them in a single list. It keeps the
 * same five-entry, per-merchant search history as the order search, but under its own key prefix.
 * Button presses, keyboard actions and history taps all end in onClick, which stores the term
 * through dealHistory and calls getProd. getProd posts the merchant id and keyword. On a success
 * code it creates the list adapter the first time and resets it after that, and an empty result
 * swaps in the empty layout. Any other code shows the server message, or a generic failure toast
 * when there is none.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.soltelor.ljy.astmct.adapter.McCommodityListAdapter;
import com.soltelor.ljy.astmct.adapter.mc.McSearchHistoryAdapter;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityListReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityListRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.NewXListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import com.soltelor.ljy.astmct.request.HttpRspCd;

/**
 * Implements IXListViewListener so that the pull list's gestures call onRefresh and onLoadMore;
 * results come back as one unpaged list.
 */
@LAYOUT(R.layout.activity_mc_search_prod)
public class McSearchProdActivity extends BaseActivity implements NewXListView.IXListViewListener{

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
    @ID(R.id.commodity_content_lv)
    private NewXListView contentLv;
    @ID(R.id.empty_layout)
    private LinearLayout emptyLayout;

    /**
     * Adapter for the search-history list; its footer carries the clear-history control.
     */
    private McSearchHistoryAdapter adapter;
    private Gson gson;
    private McCommodityListAdapter mcCommodityListAdapter;
    /**
     * Working copy of the history that dealHistory fills from the cache; the clear-history click
     * also empties it.
     */
    private List<String> localHistory;
    private SPCache spcache;

    /**
     * The merchant id is appended to this prefix, so product history is kept apart from order
     * history and from other merchants.
     */
    private static final String LOCAL_HISTORY_KEY = "prodhistory_";

    @Override
    protected void layout() {
        super.layout();
        et_search_content.setHint("商品名称/商品分类");
        contentLv.setXListViewListener(this);
        // Load-more is switched off here and again on each refresh, because every request returns
        // the whole result.
        contentLv.setPullLoadEnable(false,true);
        // 搜索框的键盘搜索键监听
        et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard search action and a hardware Enter (IME_NULL) run the same
                // path as the confirm button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    onClick(tv_title_sure);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void event() {
        super.event();
        gson = new Gson();
        localHistory = new ArrayList<>();
        spcache = new SPCache(this,"history");
        initHistory();
    }

    private void initHistory() {
        adapter = new McSearchHistoryAdapter();
        adapter.setContext(this);
        adapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... objects) {
                // Unlike the order search, the history text is read from objects[0]; the tap then
                // runs a full search through onClick.
                String history = objects[0].toString();
                et_search_content.setText(history);
                onClick(tv_title_sure);
                return false;
            }
        });
        View footview = (View) View.inflate(this, R.layout.footview_search_history, null);
        TextView tv_clear_history = (TextView) footview.findViewById(R.id.tv_clear_history);
        tv_clear_history.setOnClickListener(this);
        lv_search_history.addFooterView(footview);
        lv_search_history.setAdapter(adapter);
        adapter.resetList(getLocalHistory());
        adapter.notifyDataSetChanged();
    }

    private List<String> getLocalHistory() {
        String historyJson = spcache.get(LOCAL_HISTORY_KEY+ UserManager.getUser(this).getMerchantId());
        List<String> historys;
        if (TextUtils.isEmpty(historyJson)){
            // With nothing stored, the history list is hidden and null is returned, so callers
            // must check for null.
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
            case R.id.tv_clear_history:
                // Clearing affects three places: the shown list, the working copy and the stored
                // entry, which is written as "".
                adapter.clearData();
                adapter.notifyDataSetChanged();
                localHistory.clear();
                lv_search_history.setVisibility(View.GONE);
                clearLocalHistory();
                break;
            case R.id.tv_title_sure:
                String content = et_search_content.getText().toString();
                // An empty box only shows a toast; no history is saved and no request is sent.
                if (TextUtils.isEmpty(content)){
                    showShortToast("请输入搜索内容");
                }else {
                    dealHistory(content);
                    getProd(content);
                }
                break;
            case R.id.iv_clear_content:
                et_search_content.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Sends the logged-in merchant's id with the keyword, so results are limited to that
     * merchant's commodities as the server applies it.
     */
    private void getProd(String content){
        HttpCommodityListReqBean httpCommodityListReqBean = new HttpCommodityListReqBean();
        httpCommodityListReqBean.setMerchantId(UserManager.getUser(this).getMerchantId());
        httpCommodityListReqBean.setKeyword(content);
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this,"加载中");
        progressDialogUtil.show();
        String url = HttpUrl.getCommodityListUrl();
        JsonBeanRequestEngine<HttpCommodityListRspBean> engine = new JsonBeanRequestEngine
                .Builder<>(McSearchProdActivity.this,url,HttpCommodityListRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(httpCommodityListReqBean)
                .create();
        IJsonBeanListenerImpl<HttpCommodityListRspBean> listener = new IJsonBeanListenerImpl<HttpCommodityListRspBean>(this) {

            @Override
            public void onError(VolleyError error) {
                // On a network error only the refresh indicator and dialog are cleared; the
                // current list and panels stay as they were.
                contentLv.stopRefresh();
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommodityListRspBean response) {

                contentLv.stopRefresh();
                progressDialogUtil.dismiss();
                // Any response, even a failed one, hides the history panel and shows the results
                // area before the response code is checked.
                lv_search_history.setVisibility(View.GONE);
                rl_search_history_area.setVisibility(View.GONE);
                rl_content_area.setVisibility(View.VISIBLE);
                contentLv.setVisibility(View.VISIBLE);
                // Exceptions raised while reading the response, for example a null response code
                // or item list, are caught here and shown as the failure toast.
                try {
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        // 创建Adapter或刷新Adapter的数据
                        if (mcCommodityListAdapter == null) {
                            // The adapter is built and attached on the first successful response
                            // only; later responses reset its list and notify it.
                            mcCommodityListAdapter = new McCommodityListAdapter();
                            mcCommodityListAdapter.setContext(McSearchProdActivity.this);
                            mcCommodityListAdapter.setList(response.getItems());
                            contentLv.setAdapter(mcCommodityListAdapter);
                        } else {
                            mcCommodityListAdapter.resetList(response.getItems());
                            mcCommodityListAdapter.notifyDataSetChanged();
                        }
                        //设置监听
                        mcCommodityListAdapter.setListener(new BaseAdapter.AdapterItemListener() {
                            @Override
                            public boolean onAdapterItemListener(Object... objects) {
                                {
                                    // objects[0] is the item (McCommodityListAdapter passes it alone);
                                    // it opens the detail screen, passing the id as "goodsID".
                                    int state = 0;
                                    HttpCommodityListRspBean.Data data = (HttpCommodityListRspBean.Data) objects[0];
                                    // state is set to 0 just above, so case 0 runs and the tap
                                    // always opens the detail screen.
                                    switch (state) {
                                        case 0:
                                            Intent intent = new Intent(McSearchProdActivity.this, McCommodityDetailActivity.class);
                                            intent.putExtra("goodsID",data.getId());
                                            startActivity(intent);
                                            break;
                                        default:
                                            break;
                                    }
                                    return false;
                                }
                            }
                        });
                        // An empty result shows the empty layout in place of the list; any items
                        // restore the list.
                        if (response.getItems().size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentLv.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            contentLv.setVisibility(View.VISIBLE);
                        }
                    } else if (StringUtil.isNotEmpty(response.getRspInf())) {
                        // Shows the server's message for a non-success code; a blank message falls
                        // through to the generic toast.
                        showShortToast(response.getRspInf());
                    } else {
                        showShortToast("加载失败");
                    }
                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                    showShortToast("加载失败");
                }
            }
        };

        engine.asyncRequest(listener);
    }

    private void dealHistory(String content) {
        // The working copy is refilled only when the cache holds a list. Example: stored [x, y]
        // and a search for z gives [z, x, y]. With a cleared cache the copy keeps its current
        // contents, which the clear action has already emptied.
        if (null != getLocalHistory()){
            localHistory.clear();
            localHistory.addAll(getLocalHistory());
        }
        if (null != localHistory){
            // Removes an earlier copy of the same term so it is not listed twice once it moves to
            // the front.
            for (int i=0;i<localHistory.size();i++){
                if (localHistory.get(i).equals(content)){
                    localHistory.remove(i);
                }
            }
        }
        localHistory.add(0,content);
        // Example: five stored terms plus a new one make six, and subList(0, 5) saves the newest
        // five.
        if (localHistory.size()>5){
            List<String> strings = localHistory.subList(0,5);
            saveLocalHistory(strings);
        }else {
            saveLocalHistory(localHistory);
        }
    }

    private void saveLocalHistory(List<String> strings) {
        // Blanking the entry and then saving leaves only the new JSON list stored under this
        // merchant's key.
        clearLocalHistory();
        String json = gson.toJson(strings);
        spcache.save(LOCAL_HISTORY_KEY+ UserManager.getUser(this).getMerchantId(),json);
    }

    private void clearLocalHistory() {
        spcache.save(LOCAL_HISTORY_KEY+ UserManager.getUser(this).getMerchantId(),"");
    }

    @Override
    public void onRefresh() {
        // A refresh reruns the search with the box text but does not record it in history.
        if (TextUtils.isEmpty(et_search_content.getText().toString())){
            showShortToast("搜索条件不能为空");
            contentLv.stopRefresh();
            return;
        }
        contentLv.setPullLoadEnable(false,true);
        getProd(et_search_content.getText().toString());
    }

    @Override
    public void onLoadMore() {

    }
}
