/*
 * Searches commodities by keyword and shows the results in a paged vertical list. Pressing Enter
 * clears list, resets pageIndex to 1 and requests the first page. Scrolling to the last row while
 * idle asks for the next page, until list holds total items. Each successful response appends its
 * items to list and signals mHamdler, which hands list to the adapter and shows the list in place
 * of the hint. A failed or empty page rolls pageIndex back so the same page is requested again.
 * The cancel text clears the keyword and list and brings back the hint.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.GoodsFastSearchAdapter;
import com.soltelor.ljy.astmct.bean.mc.HttpGoodsSearchReqBean;
import com.soltelor.ljy.astmct.bean.mc.Model.HttpGoodsSearchRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 商品搜索
 */

@LAYOUT(R.layout.activity_goods_search_layout)
public class GoodsFastSearchActivity extends BaseActivity {

    @ID(R.id.image_back)
    private ImageView mImageBack;

    @ID(R.id.goods_search_content_edt)
    private EditText mEditText;

    @ID(R.id.goods_search_sure_txt)
    private TextView mTvCancle;

    @ID(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    @ID(R.id.layout_hint)
    private RelativeLayout mRelativeHint;

    private GoodsFastSearchAdapter adapter;

    /**
     * Shared with the adapter, which receives it at creation and again on each update. It only
     * grows as pages are appended, and is emptied by a new search or by cancel.
     */
    private List<HttpGoodsSearchRspBean.GoodsSerachBean> list = new ArrayList<>();

    /**
     * The 1-based page to request. It is advanced before a load-more request and rolled back if
     * that page fails or comes back empty.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * The total result count from the latest non-empty response. It keeps its previous value, 0 at
     * start, when the server sends an empty total.
     */
    private int total;
    private int pageTotal;
    private int currentPage;

    @Override
    protected void layout() {
        super.layout();
        init();
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the search and shows the hint view instead of the list.
                mEditText.setText("");
                list.clear();
                pageIndex=1;
                mRecyclerView.setVisibility(View.GONE);
                mRelativeHint.setVisibility(View.VISIBLE);
            }
        });


        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishBase();
            }
        });

        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                //点击回车所需要的操作
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                    // Hides the soft keyboard before the search starts.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Enter starts a new search from page 1 and clears the previous results.
                    list.clear();
                    pageIndex = 1;
                    // The adapter gets the emptied list at once, so old results disappear before
                    // the first page arrives.
                    adapter.updateAdapter(list);
                    getDetailList(mEditText.getText().toString(), pageIndex, pageSize);
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter itself.
                return false;
            }
        });

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once every result is loaded no further request is made. For example, with total
                // 25 and pages of 10, list holds 25 after page 3, so the next scroll-state change
                // shows the toast instead. Before any result both values are 0, which also takes
                // this branch.
                if (list.size() >= total) {
                    ToastUtils.showMessage(GoodsFastSearchActivity.this, "已经没有更多了");
                } else {
                    // 最后一个可见的ITEM
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                        // Loads only when scrolling stops with the last row visible. For example,
                        // with an adapter count of 20, the last visible position 19 plus 1 equals
                        // 20.
                        onLoadMore();
                    }
                }
            }
        });
    }

    private void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        adapter = new GoodsFastSearchAdapter(this, list);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Created together with the activity, so its messages are handled on the main thread. Every
     * message, whatever its what, redraws from list and swaps the hint for the list.
     */
    private Handler mHamdler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.updateAdapter(list);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRelativeHint.setVisibility(View.GONE);
        }
    };


    /**
     * Posts the keyword, page number and page size. On success the page's items are appended to
     * list.
     */
    private void getDetailList(String content, int currenPage, int pageSize) {
        HttpGoodsSearchReqBean fastSearchModel = new HttpGoodsSearchReqBean();
        fastSearchModel.setKeyword(content);
        fastSearchModel.setPageNo(currenPage);
        fastSearchModel.setPageSize(pageSize);
        final String url = HttpUrl.getSearchGoods();
        JsonBeanRequestEngine<HttpGoodsSearchRspBean> engine = new JsonBeanRequestEngine.Builder<>(this, url, HttpGoodsSearchRspBean.class)
                .setMethod(1)
                .setReqEntity(fastSearchModel)
                .create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpGoodsSearchRspBean>(GoodsFastSearchActivity.this) {
            @Override
            public void onError(VolleyError error) {
                // Undoes the increment made by onLoadMore. For example, if page 3 fails, pageIndex
                // returns to 2 and the next load asks for page 3 again; page 1 is never rolled
                // back.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtils.showMessage(GoodsFastSearchActivity.this, "搜索失败");
            }

            @Override
            public void onResponse(HttpGoodsSearchRspBean response) {
                // Only a non-empty item list counts as a result. The total, when present, must be
                // a decimal integer string.
                if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                    if (!TextUtils.isEmpty(response.getPageInfo().getTotal())) {
                        total = Integer.parseInt(response.getPageInfo().getTotal());
                    }
                    for (int i = 0; i < response.getItems().size(); i++) {
                        list.add(response.getItems().get(i));
                    }
                    // The redraw goes through the handler instead of touching the adapter here.
                    mHamdler.sendEmptyMessage(0);
                } else {
                    // An empty later page also undoes the increment. For example, an empty page 4
                    // sets pageIndex back to 3.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    ToastUtils.showMessage(GoodsFastSearchActivity.this, "没有搜索结果");
                }

            }
        });


    }


    private void onLoadMore() {
        // The page number is advanced before the request, and the callbacks in getDetailList roll
        // it back if that page fails or is empty.
        pageIndex++;
        getDetailList(mEditText.getText().toString(), pageIndex, pageSize);
    }



}
