/*
 * Searches the merchant's goods by keyword and keeps a search history for each merchant. View
 * fields carry their ids in @ID annotations, and those marked isBindListener are handled in
 * onClick. History is a JSON string array kept in the SPCache "history" under "prodhistory_" plus
 * the merchant id, and the history adapter's list is its in-memory copy. A successful search hides
 * the history, shows the results and records the keyword; clearing the search box shows the
 * history again. Tapping a result opens GoodsDetailActivity with that item's id.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.McCommodityListAdapter;
import com.soltelor.ljy.astmct.adapter.mc.McSearchHistoryAdapter;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityListReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityListRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

@LAYOUT(R.layout.activity_goods_search)
public class GoodsSearchActivity extends BaseActivity {
    @ID(R.id.goods_search_history_lv)
    private ListView historyLv;
    @ID(R.id.goods_search_lv)
    private ListView searchLv;
    @ID(value = R.id.goods_search_clean_txt, isBindListener = true)
    private TextView cleanTxt;
    @ID(R.id.goods_search_content_edt)
    private EditText searchContentEdt;
    @ID(value = R.id.goods_search_sure_txt, isBindListener = true)
    private TextView sureTxt;
    @ID(R.id.goods_search_history_sv)
    private ScrollView historySv;

    private McSearchHistoryAdapter mcSearchHistoryAdapter;
    private McCommodityListAdapter mcCommodityListAdapter;
    /**
     * Created inside layout(), so history reads and writes only work after layout() has run.
     */
    private SPCache spCache;

    @Override
    protected void layout() {
        // Runs the base layout step first so the annotated view fields are filled before they are
        // used below.
        super.layout();
        searchContentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reacts only when the box becomes empty; typing alone never searches, which only
                // the confirm button does.
                if (charSequence.length() == 0) {
                    getLocalHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        spCache = new SPCache(this, "history");

        mcCommodityListAdapter = new McCommodityListAdapter();
        mcCommodityListAdapter.setContext(this);
        mcCommodityListAdapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... objects) {
                HttpCommodityListRspBean.Data data = (HttpCommodityListRspBean.Data) objects[0];
                Intent intent = new Intent(GoodsSearchActivity.this, GoodsDetailActivity.class);
                // The detail screen gets just the item id, not the whole item.
                intent.putExtra("goodsId", data.getId());
                startActivity(intent);

                return true;
            }
        });
        searchLv.setAdapter(mcCommodityListAdapter);

        mcSearchHistoryAdapter = new McSearchHistoryAdapter();
        mcSearchHistoryAdapter.setContext(this);
        mcSearchHistoryAdapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... objects) {
                // History rows report an action code then a keyword: 0 copies the keyword into the
                // search box without searching, 1 deletes it.
                Integer state = (Integer) objects[0];
                switch (state) {
                    case 0: {
                        searchContentEdt.setText(objects[1].toString());
                        break;
                    }
                    case 1: {
                        deleteLocalHistory(objects[1].toString());
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        });

        historyLv.setAdapter(mcSearchHistoryAdapter);
        getLocalHistory();
    }

    /**
     * 获取历史记录
     */
    private void getLocalHistory() {
        // The key includes the merchant id, so each merchant's history is stored apart.
        String historyJson = spCache.get("prodhistory_" + UserManager.getUser(this).getMerchantId());
        // Results are hidden whenever the history view is refreshed, even when there is no history
        // to show.
        searchLv.setVisibility(View.GONE);
        // A missing or empty string, which is how clearLocalHistory stores an emptied history,
        // hides the history panel.
        if (TextUtils.isEmpty(historyJson)) {
            historySv.setVisibility(View.GONE);
        } else {
            historySv.setVisibility(View.VISIBLE);
            List<String> historyList = new Gson().fromJson(historyJson, new TypeToken<List<String>>() {
            }.getType());
            mcSearchHistoryAdapter.setList(historyList);
            mcCommodityListAdapter.notifyDataSetChanged();
            MathUtil.setListViewHeightBasedOnChildren(historyLv);
        }
    }

    /**
     * Dedup ignores case: with history ["Tea"], saving "tea" adds nothing, while saving "milk"
     * appends it at the end. Either way the whole list is written back to storage.
     */
    private void saveLocalHistory(String content) {
        List<String> historyList = mcSearchHistoryAdapter.getList();
        if (historyList != null) {
            boolean flat = true;
            for (int i = 0; i < historyList.size(); i++) {
                String historyContent = historyList.get(i);
                if (historyContent.equalsIgnoreCase(content)) {
                    flat = false;
                    break;
                }
            }
            if (flat) {
                historyList.add(content);
            }
        }else{
            // With no adapter list yet, a new one-item list is stored but not handed to the
            // adapter.
            historyList=new ArrayList<>();
            historyList.add(content);
        }
        String json = new Gson().toJson(historyList);
        spCache.save("prodhistory_" + UserManager.getUser(this).getMerchantId(), json);
    }

    private void clearLocalHistory() {
        // Stores an empty string instead of removing the key; getLocalHistory treats both as no
        // history.
        spCache.save("prodhistory_" + UserManager.getUser(this).getMerchantId(), "");
        mcSearchHistoryAdapter.setList(new ArrayList<String>());
        getLocalHistory();
    }

    private void deleteLocalHistory(String content) {
        // After removal a non-empty list is redrawn and saved again; removing the last entry goes
        // through clearLocalHistory, which hides the panel.
        mcSearchHistoryAdapter.remove(content);
        if (mcSearchHistoryAdapter.getList() != null && mcSearchHistoryAdapter.getList().size() > 0) {
            mcSearchHistoryAdapter.notifyDataSetChanged();
            MathUtil.setListViewHeightBasedOnChildren(historyLv);
            String json = new Gson().toJson(mcSearchHistoryAdapter.getList());
            spCache.save("prodhistory_" + UserManager.getUser(this).getMerchantId(), json);
        } else {
            clearLocalHistory();
        }
    }

    /**
     * 搜索
     */
    private void searching(final String content) {
        // Empty input clears the results without a request and leaves panel visibility unchanged.
        if(TextUtils.isEmpty(content)){
            mcCommodityListAdapter.clearData();  mcCommodityListAdapter.notifyDataSetChanged();
        }else {
            HttpCommodityListReqBean httpCommodityListReqBean = new HttpCommodityListReqBean();
            httpCommodityListReqBean.setMerchantId(UserManager.getUser(this).getMerchantId());
            httpCommodityListReqBean.setKeyword(content);

            // The dialog is dismissed in both callbacks so it never stays on screen.
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "搜索中");
            progressDialogUtil.show();
            String url = HttpUrl.getCommodityListUrl();
            new JsonBeanRequestEngine.Builder<HttpCommodityListRspBean>(this, url, HttpCommodityListRspBean.class)
                    .setMethod(1).setReqEntity(httpCommodityListReqBean)
                    .create()
                    .asyncRequest(new IJsonBeanListenerImpl<HttpCommodityListRspBean>(this) {
                        @Override
                        public void onError(VolleyError error) {
                            progressDialogUtil.dismiss();
                        }

                        @Override
                        public void onResponse(HttpCommodityListRspBean response) {
                            progressDialogUtil.dismiss();
                            historySv.setVisibility(View.GONE);
                            searchLv.setVisibility(View.VISIBLE);
                            // History is saved only on a response, even one with no items; errors
                            // save nothing and leave the panels as they were.
                            saveLocalHistory(content);
                            // A null response, null items or an empty list all clear the results.
                            if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                                mcCommodityListAdapter.setList(response.getItems());
                            } else {
                                mcCommodityListAdapter.clearData();
                            }
                            mcCommodityListAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        // The base handling runs before the ids handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.goods_search_sure_txt: {
                sure();
                break;
            }
            case R.id.goods_search_clean_txt: {
                clearLocalHistory();
                break;
            }
            default:
                break;
        }
    }

    private void sure() {
        // The keyword goes in as typed, untrimmed, so a string of spaces is sent as a query.
        searching(searchContentEdt.getText().toString());
    }
}
