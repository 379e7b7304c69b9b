/*
 * Shows one shop's discounts of one status in a pull-to-refresh list that loads further pages on
 * demand. newInstance stores the shop and status in the arguments. onCreateView builds the list,
 * registers this fragment as its listener and calls onRefresh, which resets page to 0, clears the
 * adapter's rows and calls sendRequest. onLoadMore advances page before sending. The response
 * callback creates the DiscountAdapter on first data or appends to it, and turns load-more off
 * when a page returns fewer than pageSize rows.
 */
package com.soltelor.ljy.astmct.fragment.mc;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.DiscountLocalActivity;
import com.soltelor.ljy.astmct.adapter.mc.DiscountAdapter;
import com.soltelor.ljy.astmct.adapter.mc.DiscountLimitimeAdapter;
import com.soltelor.ljy.astmct.bean.mc.DiscountListBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.net.AuthRetryPolicy;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.view.NewXListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DiscountFragment extends Fragment
        implements NewXListView.IXListViewListener {

    private static final String TAG = DiscountFragment.class.getSimpleName();

    /**
     * sendRequest reads the bean and status back under these same keys, and it uses the bean's id,
     * so shopBean must not be null.
     */
    public static Fragment newInstance(DiscountLocalActivity.ShopRequestbean.ShopBean shopBean, String discountType) {
        Fragment fragment = new DiscountFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ShopBean", shopBean);
        bundle.putString("discountType", discountType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Status codes sent as the discount status in the list URL; DiscountLimitimeFragment also uses
     * IN_PROGRESS.
     */
    public static class DiscountType {
        /**
         * 进行中
         */
        public static final String IN_PROGRESS = "1";
        /**
         * 已过期
         */
        public static final String EXPIRED = "2";
    }

    private NewXListView newXListView;

    /**
     * Rows asked for per page, and also the threshold: a reply with fewer rows than this ends
     * paging.
     */
    private int pageSize = 5;
    /**
     * Zero-based index of the latest requested page, shared by refresh, load-more and the error
     * rollback.
     */
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        newXListView = (NewXListView) inflater.inflate(R.layout.new_xlist_view, container, false);

        newXListView.setXListViewListener(this);
        newXListView.setPullLoadEnable(true, true);
        // Starts the first load (page 0) as soon as the view exists.
        newXListView.onRefresh();

        return newXListView;
    }

    private void sendRequest(final int requestPage) {
        // getContext returns null once the fragment is no longer attached, so no request is built
        // then.
        final Context context = getContext();
        if (context == null) {
            return;
        }

        Bundle bundle = getArguments();
        DiscountLocalActivity.ShopRequestbean.ShopBean shopBean
                = (DiscountLocalActivity.ShopRequestbean.ShopBean) bundle.getSerializable("ShopBean");
        String dis = bundle.getString("discountType");

        // Example: shop id 12, status "1", page 0 and size 5 ask for the first five in-progress
        // discounts.
        String url = HttpUrl.getDiscountList(String.valueOf(shopBean.id), dis, requestPage, pageSize);
        JsonBeanRequestEngine<DiscountListBean> jsonBeanRequestEngine
                = new JsonBeanRequestEngine.Builder<DiscountListBean>(context,
                url, DiscountListBean.class)
                .setMethod(Request.Method.GET)
                .setRetryPolicy(new AuthRetryPolicy(context))
                .create();

        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<DiscountListBean>(context) {

            @Override
            public void onError(VolleyError error) {
                // A failed load-more steps the counter back so the same page is requested again.
                if (requestPage > 0 && page == requestPage) {
                    page--;
                }
                // The page rollback above runs even after detach, so the counter stays right. Only
                // the view calls are skipped.
                if (isDetached()) {
                    return;
                }
                // Both indicators are stopped because this callback serves refresh and load-more
                // alike.
                newXListView.stopLoadMore();
                newXListView.stopRefresh();
            }

            @Override
            public void onResponse(DiscountListBean response) {
                if (isDetached()) {
                    return;
                }
                Log.i(TAG, "response:" + response);

                newXListView.stopLoadMore();
                newXListView.stopRefresh();

                ArrayList<DiscountLimitimeAdapter.DiscountLimitimeModel> data = response.getData();

                if (data != null) {
                    // A short page means no rows remain. For example, 3 rows with pageSize 5 turns
                    // off pull-to-load until the next refresh.
                    if (data.size() < pageSize) {
                        newXListView.setPullLoadEnable(false, true);
                    }
                    if (!data.isEmpty()) {
                        // Once an adapter is set, the list reports it wrapped in a
                        // HeaderViewListAdapter, so the DiscountAdapter is reached through
                        // getWrappedAdapter.
                        HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) newXListView.getAdapter();
                        // No adapter yet means this is the first data. Later pages are appended to
                        // the same adapter.
                        if (headerViewListAdapter == null) {
                            newXListView.setAdapter(new DiscountAdapter(context, data));
                        } else {
                            DiscountAdapter discountAdapter = ((DiscountAdapter) headerViewListAdapter.getWrappedAdapter());
                            discountAdapter.addData(data);
                            discountAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 0;
        // Turns load-more back on in case an earlier short page switched it off.
        newXListView.setPullLoadEnable(true, true);

        HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) newXListView.getAdapter();
        if (headerViewListAdapter != null) {
            DiscountAdapter discountAdapter = ((DiscountAdapter) headerViewListAdapter.getWrappedAdapter());
            // Drops the old rows so the page-0 reply is not appended after them.
            discountAdapter.clear();
        }
        sendRequest(page);
    }

    @Override
    public void onLoadMore() {
        // Pages are zero-based. The counter moves before the request and steps back if it fails.
        page++;
        sendRequest(page);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing: onPageStart here pairs with onPageEnd in onPause under the same class
        // name.
        MobclickAgent.onPageStart (this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd (this.getClass().getSimpleName());
    }
}
