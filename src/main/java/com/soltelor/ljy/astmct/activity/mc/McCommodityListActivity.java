/*
 * Shows the merchant's goods in two tabs, on shelf and off shelf, whose titles carry item counts.
 * initData calls initService, which starts two count requests. Each successful reply adds a tab
 * title to values and increments loadTime, and once both have arrived initFragments builds the two
 * fragments and passes them to titleViewPage. Until then the fragment list is null, and switching
 * tabs, resuming and the "transgoodpage" message all work on that list. The title bar's right
 * button opens the add screen and the search icon opens product search.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityListReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityListRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.fragment.mc.McCommodityListFragment;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.TitleViewPage;

import java.util.ArrayList;
import java.util.List;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.activity_mc_commodity_list)
public class McCommodityListActivity extends BaseActivity {
    @ID(R.id.commodity_title_view_page)
    private TitleViewPage titleViewPage;
    @ID(R.id.right_left_text)
    private TextView tv_right_left_text;
    /**
     * Tab titles in display order: the on-shelf title is kept at index 0 and the off-shelf title
     * after it.
     */
    private List<String> values;
    /**
     * Null until both count requests succeed; index 0 is the on-shelf fragment and index 1 the
     * off-shelf one.
     */
    private ArrayList<McCommodityListFragment> mcCommodityListFragments;
    private ProgressDialogUtil progressDialogUtil;
    /**
     * Index of the tab last reported by the switch listener; onResume refreshes the fragment at
     * this index.
     */
    private int currentIndex;
    private boolean isFirst = true;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("商品管理");
        getTitleManager().getRightBtn().setVisibility(View.VISIBLE);
        getTitleManager().getRightBtn().setBackgroundResource(R.mipmap.nav_add_button_black);
        // The text view serves as a second title-bar icon for search, and its clicks reach onClick
        // through the listener set below.
        tv_right_left_text.setVisibility(View.VISIBLE);
        tv_right_left_text.setBackgroundResource(R.mipmap.nav_search_button_black);
        tv_right_left_text.setOnClickListener(this);
        getTitleManager().setActionImp(this);
        findViewById(R.id.title_line).setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        super.initData();
        initService();
        // 切换到消息指定的页面
        MessageManager.manager().registMessage("transgoodpage", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                int pageItem = (int) objects[0];
                titleViewPage.selectPageItem(pageItem);
            }
        }));

    }

    private void initService() {

        // On a tab switch, a fragment that has already loaded data is refreshed; one that has not
        // loaded is not refreshed here.
        titleViewPage.setSwitchTitlePageListener(new TitleViewPage.SwitchTitlePageListener() {
            @Override
            public void switchTitlePage(int index, Object[] parames) {
                currentIndex = index;
                if (mcCommodityListFragments.get(index).isLoadData()) {
                    mcCommodityListFragments.get(index).refresh();
                }

            }
        });
        values = new ArrayList<>();
        // A single dialog is shared by both count requests.
        progressDialogUtil = new ProgressDialogUtil(this, "加载中");
        progressDialogUtil.show();
        // The two requests can finish in either order; the onShelf flag, not the arrival order,
        // decides where each title goes in values.
        getSize("1", true);
        getSize("0", false);
    }

    /**
     * Counts successful count replies; initFragments runs when it reaches 2.
     */
    private int loadTime = 0;

    /**
     * Posts a goods-list query for this merchant filtered by sales status type ("1" on shelf, "0"
     * off shelf, as initService passes them) and uses only the number of returned items as the tab
     * count.
     */
    private void getSize(String type, final boolean onShelf) {
        HttpCommodityListReqBean httpCommodityListReqBean = new HttpCommodityListReqBean();
        httpCommodityListReqBean.setGoodsSalesStatus(type);
        httpCommodityListReqBean.setMerchantId(UserManager.getUser(this).getMerchantId());
        String url = HttpUrl.getCommodityListUrl();
        new JsonBeanRequestEngine.Builder<>(this, url, HttpCommodityListRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(httpCommodityListReqBean)
                .create().asyncRequest(new IJsonBeanListenerImpl<HttpCommodityListRspBean>(this) {

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommodityListRspBean response) {
                try {
                    progressDialogUtil.dismiss();
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        int size = response.getItems().size();

                        loadTime++;
                        // Example: the off-shelf reply with 3 items arrives first and values
                        // becomes ["未上架 3"]; the on-shelf reply with 5 items is then inserted at
                        // 0, giving ["已上架 5", "未上架 3"].
                        if (onShelf) {
                            values.add(0, "已上架 " + size);
                        } else {
                            values.add("未上架 " + size);
                        }

                        if (loadTime == 2) {
                            progressDialogUtil.dismiss();
                            initFragments(values);
                        }
                    } else {
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            showShortToast(response.getRspInf());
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
     * Creates the fragments only on the first call; later calls re-attach the existing list. Each
     * fragment gets its title from values, its position and a sales status that matches its tab
     * ("1" at 0, "0" at 1).
     */
    private void initFragments(final List<String> values) {
        if (mcCommodityListFragments == null) {
            mcCommodityListFragments = new ArrayList<>();
            for (int i = 0; i < values.size(); i++) {
                McCommodityListFragment mcCommodityListFragment = new McCommodityListFragment();
                mcCommodityListFragment.setContext(this);
                mcCommodityListFragment.setPageTitle(values.get(i));
                mcCommodityListFragment.setPosiont(i);
                if (i == 0) {
                    mcCommodityListFragment.setOrderPayState("1");
                } else if (i == 1) {
                    mcCommodityListFragment.setOrderPayState("0");
                }
                // When a fragment finishes loading, the count it reports replaces its tab title,
                // so titles follow the fragment's data, not the first count request.
                mcCommodityListFragment.setOnGetDataFinish(new McCommodityListFragment.OnGetDataFinish() {
                    @Override
                    public void onFinsh(String dataSize, int pos) {
                        if (pos == 0) {
                            titleViewPage.setTitle(pos, "已上架 " + dataSize);
                        } else {
                            titleViewPage.setTitle(pos, "未上架 " + dataSize);
                        }
                    }
                });

                mcCommodityListFragments.add(mcCommodityListFragment);
            }
        }
        titleViewPage.setFragmentList(mcCommodityListFragments);
        titleViewPage.setEqual(true);
    }

    @Override
    public void backAction() {
        super.backAction();
        finishBase();
    }


    @Override
    public void rightAction() {
        super.rightAction();
        openActivity(McCommodityAddActivity.class);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume, because the fragments are built only after both requests
        // return.
        if (mcCommodityListFragments != null) {
            mcCommodityListFragments.get(currentIndex).onRefresh();
        }
    }

    public TitleViewPage getTitleViewpage() {
        return titleViewPage;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_left_text:
                openActivity(McSearchProdActivity.class);
                break;
        }
    }

    /**
     * Also drops the "addGoods" message action when this screen closes.
     */
    @Override
    public void finishBase() {
        super.finishBase();
        MessageManager.manager().clearAction("addGoods", "addGoods");
    }
}
