/*
 * Lists the merchant's coupons in a pull-to-refresh list that loads further pages on scroll, and
 * shows the count of ongoing coupons in its tab title. layout() wires the adapter, the scroll and
 * refresh listeners, loads page 0 and registers on the default EventBus, and onDestroy
 * unregisters. getCoupons serves every trigger: a refresh replaces the rows, while a
 * scroll-triggered load appends them and advances pageIndex and currentPage. Any String event
 * posted on the bus reloads the list from page 0.
 */
package com.soltelor.ljy.astmct.fragment.mc;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.AddCashCouponActivity;
import com.soltelor.ljy.astmct.adapter.mc.CouponsDetailAdapter;
import com.soltelor.ljy.astmct.adapter.mc.TitleFragmentAdapter;
import com.soltelor.ljy.astmct.bean.mc.VoucherListBean;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.widget.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.AuthRetryPolicy;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LAYOUT(R.layout.fragment_coupons)
public class CouponsFragment extends TitleFragment {
  private static final String TAG = "CouponsFragment";
  /**
   * Tab strip whose labels are redrawn after each title change.
   */
  PagerSlidingTabStrip pagerSlidingTabStrip;

  @ID(R.id.swiperefreshLayout)
  private SwipeRefreshLayout swipeRefreshLayout;

  @ID(R.id.coupons_lv)
  private RecyclerView couponsLv;
  private CouponsDetailAdapter couponsDetailAdapter;

  /**
   * currentPage counts next-page loads that succeeded. totalPage is taken from each
   * successful response's pageCount.
   */
  private int currentPage;//当前页
  /**
   * Set when a next-page request starts and cleared when it ends, so repeated idle events at the
   * bottom don't send duplicate requests.
   */
  private boolean loadingMore;
  private int totalPage;//总页数
  /**
   * Index of the last page the adapter holds; the next load asks for pageIndex + 1.
   */
  private int pageIndex;
  private int pageSize;

  public CouponsFragment() {
  }

  /**
   * The tab strip passed in here is replaced in layout() by a lookup in the host activity.
   */
  public CouponsFragment(String title, TitleFragmentAdapter adapter, PagerSlidingTabStrip pagerSlidingTabStrip) {
    super(title, adapter);
    this.pagerSlidingTabStrip = pagerSlidingTabStrip;
  }

  @Override
  public View layout(LayoutInflater inflater) {
    // A fragment the system recreates gets the tab strip its host shows now.
    pagerSlidingTabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.marketing_tools_tabs);
    couponsDetailAdapter = new CouponsDetailAdapter(getContext());

    couponsDetailAdapter.setAdapterListener(new CouponsDetailAdapter.AdapterListener() {
      @Override
      public void listener(Object... parames) {
        // The tapped coupon is handed to the edit screen as the "data" extra.
        VoucherListBean.VoucherRspInfo.VoucherListModel voucherListModel = (VoucherListBean.VoucherRspInfo.VoucherListModel) parames[0];
        Intent intent = new Intent(getContext(), AddCashCouponActivity.class);
        intent.putExtra("data", voucherListModel);
        getContext().startActivity(intent);
      }
    });

    couponsLv.setAdapter(couponsDetailAdapter);
    couponsLv.setLayoutManager(new LinearLayoutManager(getContext()));

    couponsLv.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Runs on every scroll state change, not only at rest. Example: with pageCount 3, two
        // successful next-page loads bring currentPage to 2, and 2 + 1 == 3 then shows the toast
        // and blocks further loads. Before the first response totalPage is 0, so the check fails
        // and loading stays possible.
        if (currentPage + 1 == totalPage) {
          ToastUtils.showMessage(getContext(),"没有更多了");
        } else {
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            int totalItemCount = couponsDetailAdapter.getItemCount();
            // Loads only when the last adapter item is visible once scrolling stops.
            if (lastVisibleItem + 1 == totalItemCount && !loadingMore) {
              loadingMore = true;
              getCoupons(pageIndex + 1, pageSize, false);
              // currentPage advances only when the next-page response arrives.
            }
          }
        }
      }
    });

    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Posting runs the reload in a later main-thread task instead of inside the refresh
        // callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            // Both counters reset, so the reload starts at page 0 and the last-page check starts
            // over.
            currentPage = 0;
            pageIndex = 0;
            pageSize = 10;
            getCoupons(pageIndex, pageSize, true);
          }
        });

      }
    });
    pageIndex = 0;
    pageSize = 10;
    getCoupons(pageIndex, pageSize, true);
    // The catch logs a failed registration, such as registering the same subscriber a second time,
    // instead of letting layout() fail.
    try{
      EventBus.getDefault().register(this);
    }catch (Exception e){
      Log.e(TAG,"layout: ",e);
    }

    return super.layout(inflater);
  }

  private void getCoupons(final int pageIndex, final int pageSize, final boolean refresh) {
    // Example: pageSize 10 and pageIndex 2 give a path ending in
    // couponsByMyShops?pageSize=10&pageIndex=2.
    String url = CouponsFragment.getCouponsList(pageSize, pageIndex);
    JsonBeanRequestEngine<VoucherListBean> enginer =
        new JsonBeanRequestEngine.Builder<>(getContext(),
            url,
            VoucherListBean.class)
            .setMethod(Request.Method.GET)
            .setRetryPolicy(
                new AuthRetryPolicy(getContext()))
            .create();
    enginer.asyncRequest(new IJsonBeanListenerImpl<VoucherListBean>(getContext()) {

      @Override
      public void onError(VolleyError error) {
        // Only a next-page request clears loadingMore; a refresh leaves the flag as it was.
        if (!refresh) {
          loadingMore = false;
        }
        swipeRefreshLayout.setRefreshing(false);
        // After a failure the title is shown without a count.
        setTitle("优惠券");
        pagerSlidingTabStrip.notifyDataSetChanged();
      }

      @Override
      public void onResponse(VoucherListBean response) {
        if (!refresh) {
          loadingMore = false;
        }
        swipeRefreshLayout.setRefreshing(false);
        if (response != null && response.data != null) {
          // totalPage follows the latest response, so a refresh can move the point where the
          // last-page check stops loading.
          totalPage = response.data.pageCount;
          if (refresh) {
            couponsDetailAdapter.setDatas(response.data.listData);
          } else {
            couponsDetailAdapter.getDatas().addAll(response.data.listData);
            // The parameter shadows the field, so the field is advanced through
            // CouponsFragment.this; this happens only once a page arrives, so a failed load
            // retries the same index.
            CouponsFragment.this.pageIndex++;
            currentPage++;
          }
          couponsDetailAdapter.notifyDataSetChanged();
          // An ongoing count of -1 from the adapter is shown as 0.
          setTitle("优惠券 " + (couponsDetailAdapter.getOngoingNum() != -1 ? couponsDetailAdapter.getOngoingNum() : 0));
          pagerSlidingTabStrip.notifyDataSetChanged();
        }
      }

    });
  }

  /**
   * The first argument is written as pageSize and the second as pageIndex, the order getCoupons
   * passes them in.
   */
  public static String getCouponsList(int page, int current) {
    String ADD = "https://api.service.example";
    String applyUrl = "/business/api/marketingCoupons/couponsByMyShops?pageSize="
        + page
        + "&pageIndex="
        + current;
    return ADD + applyUrl;

  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    try{
      EventBus.getDefault().unregister(this);
    }catch (Exception e){
      Log.e(TAG,"onDestroy: ",e);
    }
  }

  /**
   * Runs on the main thread for any String posted to the default bus; tagString is never read, so
   * every such event reloads from page 0.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateCashCoupon(String tagString){
    currentPage = 0;
    pageIndex = 0;
    pageSize = 10;
    getCoupons( pageIndex, pageSize, true);
  }
}
