/*
 * Shows the current merchant's goods for one sales status as a tab whose title carries the item
 * count. The constructor stores the title and status in the arguments. layout reads them back,
 * looks up the tab strip in the host activity, builds an adapter whose item click opens
 * GoodsDetailActivity with the goods id, and calls getCommodity. On a usable reply, getCommodity
 * replaces the list, retitles the tab and tells the strip to redraw. Between onStart and
 * onDestroy, a GoodsRefreshEvent from the default EventBus triggers refresh, which reloads.
 */
package com.soltelor.ljy.astmct.fragment.mc;

import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.GoodsDetailActivity;
import com.soltelor.ljy.astmct.activity.mc.event.GoodsRefreshEvent;
import com.soltelor.ljy.astmct.adapter.McCommodityListAdapter;
import com.soltelor.ljy.astmct.adapter.mc.TitleFragmentAdapter;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityListReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityListRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.widget.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LAYOUT(R.layout.fragment_goods)
public class GoodsFragment extends TitleFragment {

    @ID(R.id.goods_lv)
    private ListView goodsLv;
    private McCommodityListAdapter mcCommodityListAdapter;

    /**
     * Sent to the server as the goods sales status filter.
     */
    private String orderPayState;
    /**
     * Base tab title without the count. The count is appended after each load.
     */
    private String littitle;
    PagerSlidingTabStrip pagerSlidingTabStrip;

    /**
     * Android recreates fragments through this public no-argument constructor. The title and
     * status therefore travel in the arguments, not only in fields.
     */
    public GoodsFragment() {
    }

    /**
     * The arguments Bundle must already exist when the super constructor returns, because it is
     * written to right away.
     */
    public GoodsFragment(String title, String orderPayState, TitleFragmentAdapter titleFragmentAdapter, PagerSlidingTabStrip pagerSlidingTabStrip) {
        super(title, titleFragmentAdapter);
        getArguments().putString("littitle", title);
        getArguments().putString("orderPayState", orderPayState);
        this.pagerSlidingTabStrip = pagerSlidingTabStrip;
    }

    @Override
    public View layout(LayoutInflater inflater) {
        littitle = getArguments().getString("littitle");
        orderPayState = getArguments().getString("orderPayState");
        // A fragment the system recreates gets the tab strip its host shows now.
        pagerSlidingTabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.goods_manager_tabs);
        mcCommodityListAdapter = new McCommodityListAdapter();
        mcCommodityListAdapter.setContext(getContext());
        mcCommodityListAdapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... objects) {
                HttpCommodityListRspBean.Data item = (HttpCommodityListRspBean.Data) objects[0];
                Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                intent.putExtra("goodsId", item.getId());
                getContext().startActivity(intent);
                return true;
            }
        });
        goodsLv.setAdapter(mcCommodityListAdapter);
        // Lets the ListView take part in nested scrolling with its parent.
        ViewCompat.setNestedScrollingEnabled(goodsLv, true);
        getCommodity();
        return super.layout(inflater);
    }

    /**
     * MAIN mode delivers the event on the main thread, so refresh can update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoodsRefreshEvent event) {
        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart may run many times before onDestroy, and EventBus rejects registering the same
        // subscriber twice. The check keeps each registration single.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void getCommodity() {
        HttpCommodityListReqBean reqBean = new HttpCommodityListReqBean();
        reqBean.setGoodsSalesStatus(orderPayState);
        reqBean.setMerchantId(UserManager.getUser(getContext()).getCurrentMerchant().getMerchantId());
        String commodityListUrl = HttpUrl.getCommodityListUrl();
        JsonBeanRequestEngine engine = new JsonBeanRequestEngine.Builder<HttpCommodityListRspBean>(getContext(), commodityListUrl, HttpCommodityListRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(reqBean)
                .create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommodityListRspBean>(getContext()) {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onResponse(HttpCommodityListRspBean response) {
                // A null result leaves the previous list and title untouched.
                if (response != null && response.getItems() != null) {
                    mcCommodityListAdapter.setList(response.getItems());
                    mcCommodityListAdapter.notifyDataSetChanged();
                    // Example: a base title "On sale" with 7 items becomes "On sale 7". The strip
                    // is then told to redraw so the tab shows it.
                    GoodsFragment.this.setTitle(littitle + " " + response.getItems().size());
                    pagerSlidingTabStrip.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Runs the base refresh first, then requests the list again.
        super.refresh();
        getCommodity();
    }
}
