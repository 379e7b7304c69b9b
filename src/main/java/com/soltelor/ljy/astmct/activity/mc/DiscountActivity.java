/*
 * Lists a merchant's time-limited discounts in two tabs, in progress and expired, each a
 * pull-to-refresh list filled five rows per page from the server. Both tabs share one backing
 * list, one adapter and one page counter. So a tab switch, a refresh or a reload on resume first
 * calls setFaultData to clear them, then searchDiscountList to fetch page 0. A response is applied
 * only if the tab that sent it is still selected. Tapping a row opens its detail screen and the
 * title's right button opens the creation screen; the static isFirst flag decides whether onResume
 * fetches again afterwards.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.DiscountAdapter;
import com.soltelor.ljy.astmct.adapter.mc.DiscountLimitimeAdapter;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.mc.DiscountListBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.TabSwitchView;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.AuthRetryPolicy;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.view.NewXListView;

import java.util.ArrayList;

@LAYOUT(value = R.layout.activity_discount_new)
@SuppressLint("ResourceAsColor")
public class DiscountActivity extends BaseActivity implements NewXListView.IXListViewListener{
    /**
     * Created by the first page that arrives after a reset and attached to the list of the tab
     * selected then; later pages only hand it the grown list.
     */
    private DiscountAdapter discountAdapter;
    private NewXListView leftNewXListView,rightNewXListView;
    private LinearLayout leftlinearLayout_none,rightlinearLayout_none;
    private TabSwitchView mTabSwitchView;
    /**
     * Page views handed to the tab switcher; each holds its own list_view and linearLayout_none.
     */
    private View leftView,rightView;

    private ProgressDialogUtil progressDialogUtil;

    private int dicountStatus = 1; //1: 进行中    2：过期
    /**
     * Zero-based index of the last page requested; set to -1 by a reset so the next search raises
     * it to 0.
     */
    private int PageCount = -1;
    /**
     * Rows per page; a page shorter than this marks the end of the list.
     */
    private int PageSize = 5;
    public static final int PROGRESS_STATUE = 2;
    public static final int PAUSE_STATUS = 3;

    /**
     * Rows loaded so far for the selected tab only; every reset clears it, so the two tabs never
     * hold data at the same time.
     */
    private ArrayList<DiscountLimitimeAdapter.DiscountLimitimeModel> discountList = new ArrayList<DiscountLimitimeAdapter.DiscountLimitimeModel>();
    
    /**
     * Static, so it outlives this instance. A tab selection sets it to true, which makes onResume
     * skip its reload. It is set back to false before leaving for another screen, so coming back
     * reloads the current tab.
     */
    private static boolean isFirst = false;
    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("限时折扣");
        getTitleManager().getRightText().setText("新建");
        getTitleManager().getRightText().setVisibility(View.VISIBLE);
        getTitleManager().setActionImp(this);
    }

    @Override
    protected void event() {
        super.event();

        // Both tabs inflate the same item layout, so each view gets its own list and empty-state
        // layout, found inside it below.
        leftView = View.inflate(this, R.layout.tab_order_switch_item, null);
        rightView = View.inflate(this, R.layout.tab_order_switch_item, null);

        leftNewXListView = (NewXListView) leftView.findViewById(R.id.list_view);
        rightNewXListView = (NewXListView) rightView.findViewById(R.id.list_view);

        leftNewXListView.setXListViewListener(this);
        rightNewXListView.setXListViewListener(this);

        leftlinearLayout_none = (LinearLayout) leftView.findViewById(R.id.linearLayout_none);
        rightlinearLayout_none = (LinearLayout) rightView.findViewById(R.id.linearLayout_none);
        leftNewXListView.setPullRefreshEnable(true);
        rightNewXListView.setPullRefreshEnable(true);
        // Load-more starts off; a response turns it on only when it brings a full page.
        leftNewXListView.setPullLoadEnable(false,true);
        rightNewXListView.setPullLoadEnable(false,true);

        mTabSwitchView = (TabSwitchView) findViewById(R.id.tab_switch_view);
        mTabSwitchView.setLeftTabText("进行中");
        mTabSwitchView.setRightTabText("已过期");
        mTabSwitchView.setOnPageSelected(new TabSwitchView.OnPageSelected() {
			
			@Override
			public void pageSelect(int position) {
				// A tab was chosen and loads below, so onResume need not fetch again.
				isFirst = true;

            // Even positions map to the in-progress tab (status 1) and odd ones to the expired tab
            // (status 2); getPageView uses the same mapping to return the matching view.
            switch (position % 2) {
                case 0:

                    dicountStatus = 1;

                    // Resetting first keeps the previous tab's rows and adapter from being reused
                    // for the new status.
                    setFaultData();
                    searchDiscountList();
                    break;
                case 1:
                    dicountStatus = 2;
                    setFaultData();
                    searchDiscountList();
                    break;

                default:
                    break;
            }
			}
			
			@Override
			public View getPageView(int position) {
                View view = null;
                switch (position % 2) {
                case 0:
                    view = leftView;
                    break;
                case 1:
                    view = rightView;
                    break;
                default:
                    break;
                }
                return view;
			}
		});
        
        leftNewXListView.setOnItemClickListener(new MyOnLeftItemClick());
        rightNewXListView.setOnItemClickListener(new MyOnRightItemClick());
    }
    /**
     * Opens the detail screen for the tapped discount and passes its ID as the EventID extra. The
     * row id is the index into discountList, so it has to match the row's position there. isFirst
     * is cleared so the list reloads when the user comes back.
     */
    private class MyOnLeftItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(DiscountActivity.this,DetailDiscountActivity.class);
            intent.putExtra("EventID",discountList.get((int)id).getId());
        	isFirst = false;
            startActivity(intent);
        }
    }
    /**
     * Same as the left-tab handler; because both tabs share discountList, it reads the rows of the
     * tab that loaded last.
     */
    private class MyOnRightItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(DiscountActivity.this,DetailDiscountActivity.class);
            intent.putExtra("EventID",discountList.get((int)id).getId());
        	isFirst = false;
            startActivity(intent);
        }
    }
    
    /**
     * Readies a fresh load: the page counter goes back to -1, the rows are cleared, and the
     * adapter is dropped and detached from both lists. Both empty-state layouts are hidden in
     * favour of the lists. It fetches nothing itself.
     */
    private void setFaultData(){
        PageCount = -1;
        discountList.clear();
        discountAdapter = null;
        leftNewXListView.setAdapter(null);
        rightNewXListView.setAdapter(null);
        leftlinearLayout_none.setVisibility(View.GONE);
        rightlinearLayout_none.setVisibility(View.GONE);
        leftNewXListView.setVisibility(View.VISIBLE);
        rightNewXListView.setVisibility(View.VISIBLE);
    }
    private void searchDiscountList() {
        // Advances before the URL is built: after a reset this gives page 0, after a load-more the
        // next page.
        PageCount++;
        // Every call overwrites the field, so the callbacks dismiss the local copy captured here
        // and each request closes its own dialog.
        final ProgressDialogUtil dialog = progressDialogUtil = new ProgressDialogUtil(this,"加载中..");
        progressDialogUtil.show();
        // Captures the status at request time so the callbacks can drop a response that arrives
        // after the user switched tabs.
        final int requestStatus = dicountStatus;

        // The status goes in as a string, together with the page index and the page size of five.
        final String url = HttpUrl.getDiscountList(UserManager.getUser(DiscountActivity.this).getMerchantId(),dicountStatus + "",PageCount,PageSize);
        new JsonBeanRequestEngine.Builder<>(DiscountActivity.this, url,
                DiscountListBean.class).setMethod(Request.Method.GET).setRetryPolicy((new AuthRetryPolicy(this))).create().asyncRequest(new IJsonBeanListenerImpl<DiscountListBean>(DiscountActivity.this,false) {
            @Override
            public void onError(VolleyError error) {
                dialog.dismiss();
                // A response for a tab no longer shown leaves the shared counter and list
                // untouched.
                if (requestStatus != dicountStatus){
                    return;
                }
                // Undoes the increment so the next load-more asks for the same page; e.g. a
                // failing page 2 leaves PageCount at 1.
                PageCount--;
                if (dicountStatus == 1){
                    leftNewXListView.stopRefresh();
                    leftNewXListView.stopLoadMore();
                }else if (dicountStatus == 2){
                    rightNewXListView.stopRefresh();
                    rightNewXListView.stopLoadMore();
                }
                // Only 401 and 403 responses raise a failure toast; any other error just ends the
                // refresh indicators.
                if (error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 401)){
                    showShortToast("获取失败");
                }
            }

            @Override
            public void onResponse(final DiscountListBean response) {
                dialog.dismiss();
                if (requestStatus != dicountStatus){
                    return;
                }
                
                leftNewXListView.mFooterView.setVisibility(View.VISIBLE);
                rightNewXListView.mFooterView.setVisibility(View.VISIBLE);


                try {
                    // A total count of zero on the first page shows the tab's empty-state layout
                    // and returns at once, before any adapter is created.
                    if (response.getCount() == 0 && PageCount == 0){
                        showShortToast("没有找到您要找的活动列表！");
                        if (dicountStatus == 1){
                            leftNewXListView.setVisibility(View.GONE);
                            leftlinearLayout_none.setVisibility(View.VISIBLE);
                        }else {
                            rightNewXListView.setVisibility(View.GONE);
                            rightlinearLayout_none.setVisibility(View.VISIBLE);
                        }
                        return ;
                    }else if (response.getData().size() == 0 && PageCount == 0){
                        discountList.clear();
                        discountList.addAll(response.getData());
                    }else {
                        discountList.addAll(response.getData());
                    }

                    // The first page after a reset creates the adapter on the current tab's list;
                    // later pages pass it the grown list and notify it.
                    if (discountAdapter == null){
                        discountAdapter = new DiscountAdapter(DiscountActivity.this,discountList);
                        if (dicountStatus == 1){
                            leftNewXListView.setAdapter(discountAdapter);
                        }else if (dicountStatus == 2){
                            rightNewXListView.setAdapter(discountAdapter);
                        }
                    }else {
                        discountAdapter.setData(discountList);
                        discountAdapter.notifyDataSetChanged();
                    }

                    // A short page means no more data: with PageSize 5, a page of 3 rows turns
                    // load-more off and a full page of 5 turns it on.
                    if (response.getData().size() < PageSize){
                        if (dicountStatus == 1){
                            leftNewXListView.setPullLoadEnable(false,true);
                        }else if (dicountStatus == 2){
                            rightNewXListView.setPullLoadEnable(false,true);
                        }
                    }else{
                        if (dicountStatus == 1){
                            leftNewXListView.setPullLoadEnable(true,true);
                        }else if (dicountStatus == 2){
                            rightNewXListView.setPullLoadEnable(true,true);
                        }
                    }

                    if (response.getData().size() == 0 && PageCount == 0){
                        showShortToast("没有找到您要搜索的配送单！");
                        if (dicountStatus == 1){
                            leftNewXListView.setVisibility(View.GONE);
                            leftlinearLayout_none.setVisibility(View.VISIBLE);
                        }else {
                            rightNewXListView.setVisibility(View.GONE);
                            rightlinearLayout_none.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so the refresh and load-more indicators stop even when
                // handling the page threw.
                if (dicountStatus == 1){
                    leftNewXListView.stopRefresh();
                    leftNewXListView.stopLoadMore();
                }else if (dicountStatus == 2){
                    rightNewXListView.stopRefresh();
                    rightNewXListView.stopLoadMore();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 0 unless a tab selection has just loaded it; since isFirst starts false,
        // the first resume of a fresh screen loads the list.
        if (!isFirst){
        setFaultData();
        searchDiscountList();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh resets the shared state and fetches page 0 of the current tab.
        setFaultData();
        searchDiscountList();
    }

    @Override
    public void onLoadMore() {
        // No reset here, so the next page's rows are appended to discountList.
        searchDiscountList();
    }


    @Override
    public void backAction() {
        super.backAction();
        // Cleared so a later instance of this screen reloads in onResume.
        isFirst = false;
        finishBase();
    }

    @Override
    protected void onDestroy() {
        // The flag is static and would otherwise carry over to the next instance.
        isFirst = false;
        super.onDestroy();
    }

    @Override
    public void rightAction() {
        super.rightAction();
        // Cleared so the list is fetched again when this screen resumes.
        isFirst = false;
        Intent intent = new Intent(DiscountActivity.this,AddDiscountActivity.class);
        startActivity(intent);
    }
}
