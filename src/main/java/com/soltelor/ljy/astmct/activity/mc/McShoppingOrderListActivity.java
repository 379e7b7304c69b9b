/*
 * Builds the shopping-order screen as three tabbed order lists: in progress, completed and refund
 * requests. On start it fires two first-page queries, "Ongoing" and "ALL" with pay state
 * "RefundApply", and uses only their totals for the tab titles; loadTime counts successful
 * answers, and the second one builds the fragments and hands them to the tab pager. Switching tabs
 * refreshes that tab's fragment and lets it rewrite the tab title when its data arrives. The right
 * title action opens order search.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderListReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderListRspBean;
import com.soltelor.ljy.astmct.fragment.mc.McShoppingOrderListFragment;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.TitleViewPage;

import java.util.ArrayList;
import java.util.List;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.activity_mc_shopping_order_list)
public class McShoppingOrderListActivity extends BaseActivity {

    @ID(R.id.shop_title_view_page)
    private TitleViewPage titleViewPage;
    private List<String> values;
    private ArrayList<McShoppingOrderListFragment> mcShoppingOrderListFragments;
    private ProgressDialogUtil progressDialogUtil;
    /**
     * Counts successful count responses; the fragments are built only when it reaches 2, so the
     * tabs appear only after both requests succeed.
     */
    private int loadTime = 0;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("购物订单");
        // The right title slot is shown with a search icon as background; rightAction opens the
        // search screen.
        getTitleManager().getRightText().setVisibility(View.VISIBLE);
        getTitleManager().getRightText().setBackgroundResource(R.mipmap.nav_search_button_black);
        getTitleManager().setActionImp(this);
        findViewById(R.id.title_line).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        initService();
    }

    private void initService() {
        // The listener uses the fragment list built in initFragments, indexed by tab position. Tab
        // 1, the completed tab, keeps its plain title since it has no count; the other tabs take
        // the string their fragment reports when loading finishes.
        titleViewPage.setSwitchTitlePageListener(new TitleViewPage.SwitchTitlePageListener() {
            @Override
            public void switchTitlePage(final int index, Object[] parames) {
                mcShoppingOrderListFragments.get(index).refresh();
                mcShoppingOrderListFragments.get(index).setOnGetInfoFinish(new McShoppingOrderListFragment.GetInfoFinish() {
                    @Override
                    public void onFinish(String string) {
                        if (index != 1)
                        titleViewPage.setTitle(index, string);
                    }
                });
            }
        });

        // One progress dialog covers both count requests and is dismissed when the second
        // succeeds, or on an error or parse exception.
        values = new ArrayList<>();
        progressDialogUtil = new ProgressDialogUtil(this, "加载中");
        progressDialogUtil.show();
        getOrder("Ongoing", "", true);
        getOrder("ALL", "RefundApply", false);
    }

    /**
     * orderPState is sent as the pay-state filter only when non-empty; isFirst marks the "Ongoing"
     * request so its title is placed first in values.
     */
    private void getOrder(String procState, String orderPState, final boolean isFirst) {
        HttpShoppingOrderListReqBean httpShoppingOrderListReqBean = new HttpShoppingOrderListReqBean();
        httpShoppingOrderListReqBean.setPageSize("10");
        httpShoppingOrderListReqBean.setPageNo("1");
        httpShoppingOrderListReqBean.setProcessState(procState);
        if (!MyUtils.isEmpty(orderPState)) {
            httpShoppingOrderListReqBean.setOrderPayState(orderPState);
        }
        String url = HttpUrl.getShoppingListUrl();
        JsonBeanRequestEngine<HttpShoppingOrderListRspBean> bean = new JsonBeanRequestEngine.Builder<>(this, url, HttpShoppingOrderListRspBean.class).setMethod(Request.Method.POST)
                .setReqEntity(httpShoppingOrderListReqBean)
                .create();
        bean.asyncRequest(new IJsonBeanListenerImpl<HttpShoppingOrderListRspBean>(this) {
            @Override
            public void onError(VolleyError volleyError) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpShoppingOrderListRspBean data) {
                try {
                    if (data.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        String total = data.getPageInfo().getTotal();
                        // Example: if the refund query answers first with total 3, values becomes
                        // completed, refund 3; the ongoing answer with total 5 then inserts at
                        // index 0, giving ongoing 5, completed, refund 3.
                        loadTime++;
                        // the two requests may answer in either order; "Ongoing" always goes first
                        if (isFirst){
                            values.add(0, "进行中 " + total);
                        }else{
                            values.add("已完成");
                            values.add("退款申请 " + total);
                        }
                        if (loadTime == 2) {
                            progressDialogUtil.dismiss();
                            initFragments();
                        }
                    } else {
                        if (StringUtil.isNotEmpty(data.getRspInf())) {
                            showShortToast(data.getRspInf());
                        } else {
                            showShortToast("加载失败");
                        }
                    }
                } catch (Exception e) {
                    progressDialogUtil.dismiss();
                    Log.e("parser data error", e.toString());
                    showShortToast("加载失败");
                }
            }
        });
    }

    /**
     * Built once; each fragment's process state follows its index and so must match the order of
     * values: 0 is Ongoing, 1 is Close, and 2 is ALL with pay state RefundApply. The page title
     * carries the count while the origin title is the bare label.
     */
    private void initFragments() {
        if (mcShoppingOrderListFragments == null) {
            mcShoppingOrderListFragments = new ArrayList<>();
            for (int i = 0; i < values.size(); i++){
                McShoppingOrderListFragment mcShoppingOrderListFragment = new McShoppingOrderListFragment();
                mcShoppingOrderListFragment.setContext(this);
                mcShoppingOrderListFragment.setPageTitle(values.get(i));
                mcShoppingOrderListFragment.setPos(i);
                if (i == 0){
                    mcShoppingOrderListFragment.setProcessState("Ongoing");
                    mcShoppingOrderListFragment.setOriginTitle("进行中");
                }else if (i == 1){
                    mcShoppingOrderListFragment.setProcessState("Close");
                    mcShoppingOrderListFragment.setOriginTitle("已完成");
                }else{
                    mcShoppingOrderListFragment.setProcessState("ALL");
                    mcShoppingOrderListFragment.setOrderPayState("RefundApply");
                    mcShoppingOrderListFragment.setOriginTitle("退款申请");
                }
                mcShoppingOrderListFragments.add(mcShoppingOrderListFragment);
            }
        }
        titleViewPage.setFragmentList(mcShoppingOrderListFragments);
        titleViewPage.setEqual(true);
    }

    @Override
    public void rightAction() {
        super.rightAction();
        openActivity(McSearchOrderActivity.class);
    }

    @Override
    public void backAction() {
        // Finishes the screen after the base class handles the back action.
        super.backAction();
        finishBase();
    }
}
