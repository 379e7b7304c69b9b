/*
 * Shows one buyer's profile header and that buyer's orders at this merchant, loaded page by page
 * from the shop order query. layout() reads merchantId and userId from the intent, wires the list,
 * pull-to-refresh and scroll-to-end paging to getShopOrderList, and starts the first refresh. The
 * first response to arrive also fills the header (icon, blurred backdrop, nickname and account)
 * and updates the locally stored chat icon through saveIMIcon. The scroll listener and the
 * response callbacks share pageIndex, isLoadingMore and refreshGeneration to avoid duplicate
 * next-page requests and to drop pages made stale by a refresh.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.OrderShopAdapter;
import com.soltelor.ljy.astmct.bean.mc.HttpGetShopOrderListRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpGetShopOrderListRsqBean;
import com.soltelor.ljy.astmct.widget.FullyLinearLayoutManager;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRspBean;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRsqBean;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.qiushui.blurredview.BlurredView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

@LAYOUT(R.layout.activity_discovery_userinfo)
public class OrderUserInfoActivity extends BaseActivity {

    @ID(value = R.id.back_img,isBindListener = true)
    private ImageView backImg;
    @ID(R.id.user_icon_img)
    private ImageView iconImg;
    @ID(R.id.user_name_txt)
    private TextView nameTxt;
    @ID(R.id.mobile_txt)
    private TextView mobileTxt;
    @ID(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ID(R.id.swiperefreshlayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ID(R.id.blurredview)
    private BlurredView blurredView;

    private OrderShopAdapter orderShopAdapter;
    /**
     * pageIndex is the last page appended to the list; each refresh resets pageSize to 10.
     */
    private int pageIndex,pageSize;
    private String merchantId;
    private String userId;
    /**
     * Set once a response has filled the header, so later pages do not redraw it.
     */
    private boolean isBaseInf;
    /**
     * isLoadingMore is true while a next-page request is pending. refreshGeneration counts
     * refreshes, so a next page requested before a refresh is dropped when it arrives.
     */
    private boolean isLoadingMore;
    private int refreshGeneration;
    @Override
    protected void layout() {
        // Both ids go into every order request, and userId is also the lookup key in saveIMIcon.
        merchantId = getIntent().getExtras().getString("merchantId");
        userId = getIntent().getExtras().getString("userId");

        orderShopAdapter = new OrderShopAdapter(this);
        recyclerView.setAdapter(orderShopAdapter);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        // Paging trigger: when scrolling stops and the last visible row is the adapter's final
        // item, the next page is requested unless one is already pending. Example: with 10 rows
        // loaded and last visible position 9, 9 + 1 equals 10, so page pageIndex + 1 is fetched.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if (lastVisibleItemPosition + 1 != orderShopAdapter.getItemCount() || isLoadingMore) {
                        return;
                    } else {
                        //获取更多订单数据
                        getShopOrderList(pageIndex + 1, pageSize,false);
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The assignments inside the call reset the fields to page 0 and size 10
                        // before the refresh request is built.
                        getShopOrderList(pageIndex = 0, pageSize = 10,true);
                    }
                });
            }
        });
        // Cleared so that the first response fills the header.
        isBaseInf = false;
        //获取订单数据
        pageIndex = 0;
        pageSize = 10;
        getShopOrderList(pageIndex,pageSize,true);
    }

    /**
     * 获取数据
     * @param pageIndex
     * @param pageSize
     * @param isRefresh
     */
    private void getShopOrderList(int pageIndex,int pageSize,final boolean isRefresh){
        // A refresh bumps the generation and clears isLoadingMore, so any pending next page will
        // be ignored and paging can start again; a next-page request marks paging as busy.
        if(isRefresh){
            refreshGeneration++;
            isLoadingMore = false;
        }else {
            isLoadingMore = true;
        }
        // Captured per request so its callbacks can tell whether a refresh started after it was
        // sent.
        final int generation = refreshGeneration;
        HttpGetShopOrderListRsqBean httpGetShopOrderListRsqBean = new HttpGetShopOrderListRsqBean();
        httpGetShopOrderListRsqBean.setMerchantId(merchantId);
        httpGetShopOrderListRsqBean.setBuyerUserId(userId);
        httpGetShopOrderListRsqBean.setPageNo(pageIndex);
        httpGetShopOrderListRsqBean.setPageSize(pageSize);

        new JsonBeanRequestEngine.Builder<>(this, "http://api.shop-service.example/bapi/orderQuery/queryBuyerShopOrderList.do",HttpGetShopOrderListRspBean.class)
                .setReqEntity(httpGetShopOrderListRsqBean)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpGetShopOrderListRspBean>(this) {

                    @Override
                    public void onError(VolleyError error) {
                        // On failure, only a next-page request that is still current frees the
                        // paging flag; a refresh has no flag to clear. In both cases the refresh
                        // spinner stops.
                        if(!isRefresh && generation == refreshGeneration)
                            isLoadingMore = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(HttpGetShopOrderListRspBean response) {
                        // Example: a next page is requested at generation 1, the user pulls to
                        // refresh (generation 2), then the page arrives; 1 differs from 2, so it
                        // is discarded without touching the list or the spinner.
                        if(!isRefresh){
                            if(generation != refreshGeneration)
                                return;
                            isLoadingMore = false;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        // Whichever response arrives first fills the header, after which isBaseInf
                        // stays true.
                        if(!isBaseInf){
                            isBaseInf = true;
                            // With no icon URL, the default picture is shown, the backdrop is not
                            // blurred and the stored chat icon is not updated.
                            if(TextUtils.isEmpty(response.getIconUrl())){
                                Picasso.with(OrderUserInfoActivity.this).load(R.mipmap.user_default_pic).
                                        resize(MathUtil.diptopx(OrderUserInfoActivity.this, 60), MathUtil.diptopx(OrderUserInfoActivity.this, 60)).
                                        error(R.mipmap.user_default_pic).into(iconImg);
                            }else {
                                saveIMIcon(OrderUserInfoActivity.this, response.getIconUrl(), response.getNickName());
                                // The blur level is set before the image load that supplies the
                                // backdrop bitmap.
                                blurredView.setBlurredLevel(95);
                                Picasso.with(OrderUserInfoActivity.this).load(response.getIconUrl())
                                        .resize(MathUtil.diptopx(OrderUserInfoActivity.this, 60), MathUtil.diptopx(OrderUserInfoActivity.this, 60))
                                        .transform(new Transformation() {
                                            @Override
                                            public Bitmap transform(final Bitmap bitmap) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        blurredView.setBlurredImg(bitmap);
                                                        blurredView.showBlurredView();
                                                    }
                                                });
                                                return bitmap;
                                            }

                                            @Override
                                            public String key() {
                                                // Fixed key that Picasso uses to identify this
                                                // transformation in its cache key.
                                                return "orderUserIcon";
                                            }
                                        })
                                        .error(R.mipmap.user_default_pic)
                                        .into(iconImg);
                            }
                            if(!TextUtils.isEmpty(response.getNickName()))
                                nameTxt.setText(response.getNickName());

                            if(!TextUtils.isEmpty(response.getAccount()))
                                mobileTxt.setText(response.getAccount());
                        }



                        // An empty or missing page leaves the adapter and pageIndex unchanged, so
                        // a refresh that returns no orders keeps the previous rows.
                        if(response.getPageInfo()!=null && response.getPageInfo().getList()!=null
                                && response.getPageInfo().getList().size()>0){
                            //加载成功
                            if(isRefresh){
                                //下拉刷新
                                orderShopAdapter.setDatas(response.getPageInfo().getList());
                            }else {
                                //获取下一页
                                orderShopAdapter.getDatas().addAll(response.getPageInfo().getList());
                                // pageIndex advances only after a non-empty next page is appended,
                                // so a failed or empty load is retried at the same index on the
                                // next scroll to the end.
                                OrderUserInfoActivity.this.pageIndex++;
                            }

                            orderShopAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    /**
     * Updates the cached User-type chat icon for this buyer when the stored URL or nickname is
     * empty or differs ignoring case. If no cached entry exists, nothing is written.
     */
    private void saveIMIcon(Context context,String iconUrl,String nicName){
        HttpQueryIconListRspBean.IMIcon oldIMIcon = DBIMUtil.findIMIcon(context,userId, HttpQueryIconListRsqBean.IMIcon.IconRequestType.User.toString());
        if(oldIMIcon!=null){
            boolean needUpdate = false;
            if(!StringUtil.isNotEmpty(oldIMIcon.getIconUrl()) || !oldIMIcon.getIconUrl().equalsIgnoreCase(iconUrl)){
                needUpdate = true;
                oldIMIcon.setIconUrl(iconUrl);
            }
            if(!StringUtil.isNotEmpty(oldIMIcon.getNickname()) || !oldIMIcon.getNickname().equalsIgnoreCase(nicName)){
                needUpdate = true;
                oldIMIcon.setNickname(nicName);
            }
            if(needUpdate)
                DBIMUtil.updateIMIcon(context,oldIMIcon);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The back image is the only view declared with isBindListener, and tapping it closes
            // the screen through finishBase.
            case R.id.back_img:
                finishBase();
                break;
        }
    }
}
