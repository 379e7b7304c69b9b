/*
 * Shows a paged, pull-to-refresh list of goods fetched from the server for the "FullSend" type,
 * lets the user tick goods, and posts the ticked list over EventBus when submit is tapped.
 * onCreate reads any goods already chosen from the intent, wires the adapter's selection callback
 * to the shared selectGoods list and the counter label, and loads page 0. Scrolling to the last
 * row asks for the next page, and getGoods merges each result into the adapter. filterGoods marks
 * goods already in selectGoods before each page is shown.
 */
package com.soltelor.ljy.astmct.activity.mc;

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

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.AddGoodsAdapter;
import com.soltelor.ljy.astmct.bean.mc.GoodsListModel;
import com.soltelor.ljy.astmct.bean.mc.HttpListGoodsRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddGoodsGoMarketActivity extends AppCompatActivity {


    private Toolbar toolbar;
    private TextView saveTxt;
    private RecyclerView recyclerView;
    private AddGoodsAdapter addGoodsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Goods the user has ticked, shared by the adapter callback, filterGoods and submit; it stays
     * null when the intent has extras but no "goodsListModels" entry.
     */
    private ArrayList<GoodsListModel> selectGoods;
    /**
     * pageIndex is the last page merged into the adapter and advances only in getGoods; pageSize
     * is set to 10 before every first-page load.
     */
    private int pageIndex,pageSize;
    private boolean isEdt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods_gomarket);
        // getExtras() returns null for an intent without extras, and the cast can fail, so the
        // catch starts with an empty selection and isEdt true.
        try {
            selectGoods = (ArrayList<GoodsListModel>) getIntent().getExtras().get("goodsListModels");
            isEdt = getIntent().getExtras().getBoolean("isEdt", true);
        }catch (Exception e){
            selectGoods = new ArrayList<>();
            isEdt = true;
        }
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        saveTxt = (TextView) findViewById(R.id.bar_save);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.add_goods_gomarket_recyclerview);

        addGoodsAdapter = new AddGoodsAdapter(this , isEdt);
        addGoodsAdapter.setGoodsSelectImp(new AddGoodsAdapter.GoodsSelectImp() {
            @Override
            public void selectGoods(GoodsListModel goodsListModel, boolean isSelect) {
                if(isSelect){
                    if(AddGoodsGoMarketActivity.this.selectGoods == null){
                        AddGoodsGoMarketActivity.this.selectGoods = new ArrayList<GoodsListModel>();
                    }
                    AddGoodsGoMarketActivity.this.selectGoods.add(goodsListModel);
                }else{
                    AddGoodsGoMarketActivity.this.selectGoods.remove(goodsListModel);
                }
                // The label shows the current count: two ticks and then one untick give "提交(1)".
                saveTxt.setText("提交("+AddGoodsGoMarketActivity.this.selectGoods.size()+")");
            }
        });
        recyclerView.setAdapter(addGoodsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager rmManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisiblePosition = rmManager.findLastVisibleItemPosition();
                    // Fires only when the final item is visible, e.g. 10 items with last visible
                    // position 9 requests page pageIndex + 1; pageIndex is not advanced until a
                    // response arrives.
                    if (lastVisiblePosition + 1 == addGoodsAdapter.getItemCount()) {
                        getGoods(pageIndex + 1, pageSize, false);
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh restarts paging from page 0 and replaces the whole list.
                        pageIndex = 0;
                        pageSize = 10;
                        getGoods(pageIndex, pageSize, true);
                    }
                });
            }
        });

        toolbar.setTitle("添加商品");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        pageIndex = 0;
        pageSize = 10;
        getGoods(pageIndex, pageSize, true);
    }


    private void submit() {
        // Subscribers always receive an ArrayList, empty rather than null when nothing was chosen.
        EventBus.getDefault().post(selectGoods != null ? selectGoods : new ArrayList<GoodsListModel>());
        finish();
    }



    private void getGoods(final int pageIndex, final int pageSize, final boolean refresh) {
        // The helper takes pageSize before pageIndex.
        String url = HttpUrl.getMyGoodsListForType("FullSend",pageSize, pageIndex);
        // method 0: GET
        new JsonBeanRequestEngine.Builder<>(this, url, HttpListGoodsRspBean.class).setMethod(0).create().asyncRequest(new IJsonBeanListenerImpl<HttpListGoodsRspBean>(this) {
            @Override
            public void onError(VolleyError error) {
                // pageIndex is left unchanged, so scrolling to the bottom again retries the same
                // page.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(HttpListGoodsRspBean response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response != null && response.getData() != null && response.getData().getListData() != null) {
                    // Runs before the list reaches the adapter, so goods chosen earlier render as
                    // ticked.
                    filterGoods(response.getData().getListData());
                    // A refresh only swaps the list; callers reset pageIndex to 0 beforehand.
                    if (refresh) {
                        addGoodsAdapter.setGoodsListModels(response.getData().getListData());
                    } else if (pageIndex == AddGoodsGoMarketActivity.this.pageIndex + 1) {
                        // Only a response for exactly the next page is appended. If two scroll
                        // events both request page 1, the first reply sets pageIndex to 1, and the
                        // second sees 1 != 2 and is dropped.
                        addGoodsAdapter.getGoodsListModels().addAll(response.getData().getListData());
                        AddGoodsGoMarketActivity.this.pageIndex++;
                    }
                    addGoodsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sets isSelect to true on each fetched item whose goodsId matches a selected item, stopping
     * at the first match. It never clears the flag, and it does nothing when either list is null
     * or empty.
     */
    private void filterGoods(List<GoodsListModel> goodsListModels) {
        if(goodsListModels!=null&&goodsListModels.size()>0
                &&selectGoods!=null&&selectGoods.size()>0){
            for(int i=0; i<goodsListModels.size(); i++){
                GoodsListModel og = goodsListModels.get(i);
                for(int j=0; j<selectGoods.size(); j++){
                    GoodsListModel sg = selectGoods.get(j);
                    if(og.goodsId == sg.goodsId){
                        og.isSelect = true;
                        break;
                    }
                }
            }
        }
    }
}
