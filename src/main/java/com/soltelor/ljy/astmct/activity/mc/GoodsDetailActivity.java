/*
 * Shows one commodity's details for the merchant, looked up by the goodsId resource, and lets them
 * edit it, delete it, switch its on-sale status or open its QR code. layout() starts the detail
 * request and registers on EventBus. The response arrives in setGoodsDetail, which stores it in
 * data and fills the image pager, the text fields, the description images and the status controls.
 * The later actions read data and goodsId, so edit, QR and the status switch depend on a loaded
 * response; QR and the switch check data for null first. Refresh events and any String posted on
 * the bus reload the details, and onDestroy drops the subscription that layout() took.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.event.GoodsDetailRefreshEvent;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityChangeStatusReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityChangeStatusRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityDeleteReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityDetailRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.base.annotation.RESOURE;
import com.soltelor.ljy.frame.manager.WindowManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.view.viewpagerindicator.CirclePageIndicator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LAYOUT(R.layout.activity_goods_detail)
public class GoodsDetailActivity extends BaseActivity {

    @ID(value = R.id.goods_detail_back_img, isBindListener = true)
    private ImageView backImg;//返回

    @ID(value = R.id.goods_detail_more_img, isBindListener = true)
    private ImageView moreImg;//更多

    @ID(R.id.goods_detail_show_viewpage)
    private ViewPager showViewPage;

    /**
     * Parallel lists: adapterViews[i] is the pager page whose picture is loaded from
     * headImages[i]. setGoodsDetail replaces both together.
     */
    private List<View> adapterViews = new ArrayList<View>();//viewpage适配器view集合
    private List<String> headImages = new ArrayList<>();//图片url集合

    private CommodityAdpater showAdapter;

    @ID(R.id.goods_detail_show_indicator)
    private CirclePageIndicator showIndicator;

    @ID(R.id.goods_detail_name_txt)
    private TextView nameTxt;//商品名称

    @ID(R.id.goods_detail_price_txt)
    private TextView priceTxt;//商品价格

    @ID(R.id.goods_detail_recommend_txt)
    private TextView recommendTxt;//推荐商品文字

    @ID(R.id.goods_detail_desc_txt)
    private TextView descTxt;//商品描述

    @ID(R.id.goods_detail_desc_imageLayout)
    private LinearLayout descImageLayout;//详情图片layout

    @ID(R.id.goods_detail_qr_code_ly)
    private LinearLayout qrCodeLy;//显示二维码按钮

    @ID(value = R.id.goods_detail_qr_code_txt, isBindListener = true)
    private TextView qrCodeTxt;//显示二维码

    @ID(R.id.goods_detail_off_shelf_ly)
    private LinearLayout offShelfLy;//上下架按钮

    @ID(value = R.id.goods_detail_off_shelf_txt, isBindListener = true)
    private TextView offShelfTxt;//上下架

    /**
     * Held as a string, but the detail and delete requests parse it with Integer.parseInt, so it
     * must be a decimal integer; the status request sends it as is.
     */
    @RESOURE("goodsId")
    private String goodsId;//商品id

    /**
     * The last loaded detail response, null until the first successful fetch. After a status
     * change its sales status is updated in place, so later toggles and the delete post see the
     * new value.
     */
    private HttpCommodityDetailRspBean data;

    /**
     * Built on the first tap of the more button and reused for every later tap.
     */
    private PopupWindow morePopupWindow;

    @Override
    protected void layout() {
        super.layout();
        getGoods();
        // Paired with the unregister in onDestroy; without it the bus would keep a reference to
        // this activity and keep delivering events to it.
        EventBus.getDefault().register(this);
    }

    //修改成功后刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoodsDetailRefreshEvent event) {
        // Reloads from the server rather than patching data, so every field and image list is
        // rebuilt.
        getGoods();
    }

    /**
     * 获取商品详情
     */
    private void getGoods() {
        // The delete request bean is reused as the body because the detail lookup needs only
        // goodsId.
        HttpCommodityDeleteReqBean httpCommodityDeleteReqBean = new HttpCommodityDeleteReqBean();
        httpCommodityDeleteReqBean.setGoodsId(Integer.parseInt(goodsId));
        String url = HttpUrl.getShopGoodContent();
        JsonBeanRequestEngine<HttpCommodityDetailRspBean> engine = new JsonBeanRequestEngine.Builder<HttpCommodityDetailRspBean>(this, url, HttpCommodityDetailRspBean.class)
                .setMethod(1)
                .setReqEntity(httpCommodityDeleteReqBean)
                .create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommodityDetailRspBean>(GoodsDetailActivity.this) {
            // Failures are ignored. The page keeps what it already showed, or stays empty on the
            // first load.
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onResponse(HttpCommodityDetailRspBean response) {
                // A null response likewise leaves the page unchanged.
                if (response != null) {
                    setGoodsDetail(response);
                }
            }
        });
    }

    /**
     * 设置商品详情
     *
     * @param response
     */
    private void setGoodsDetail(HttpCommodityDetailRspBean response) {

        data = response;

        //设置轮播图
        adapterViews = new ArrayList<View>();
        // Both lists start empty so that a refresh with a different number of images rebuilds them
        // from zero, keeping the indexes of the two lists aligned.
        headImages = new ArrayList<>();
        if (response.getFirstImageUrlList() != null) {
            for (int i = 0; i < response.getFirstImageUrlList().size(); i++) {
                // Only the page view is inflated here. Its picture is loaded later, when the pager
                // instantiates that page.
                View view = View.inflate(GoodsDetailActivity.this, R.layout.item_commodity_view_pager_item, null);
                view.setBackgroundColor(Color.WHITE);
                headImages.add(response.getFirstImageUrlList().get(i).getImgUrl());
                adapterViews.add(view);
            }
        }
        // A new adapter resets the pager to its first page. The indicator is rebound so its dots
        // follow the new page count, e.g. three images give three dots.
        showAdapter = new CommodityAdpater();
        showViewPage.setAdapter(showAdapter);
        showIndicator.setViewPager(showViewPage);

        //商品名称
        nameTxt.setText(response.getGdName());
        //商品价格
        priceTxt.setText("￥" + response.getPrice());
        //设置推荐商品
        if (response.getRecommandStatus().equalsIgnoreCase("NO")) {
            //非推荐
            recommendTxt.setVisibility(View.GONE);
        } else {
            // Any status other than "NO", compared case-insensitively, shows the recommend label.
            recommendTxt.setVisibility(View.VISIBLE);
        }

        //商品描述
        descTxt.setText(response.getDescript());
        //商品详情的添加
        if (response.getDetailImageUrlList() != null) {
            setDescImageLayout(response.getDetailImageUrlList());
        }

        //设置上下架
        if (response.getSalesStatus().equalsIgnoreCase("Sold")) {
            // When the status is "Sold" (any case), the button offers to take the item off the
            // shelf and the QR entry is shown. Any other status offers to put it on sale and hides
            // the QR entry.
            offShelfTxt.setText("下架");
            qrCodeLy.setVisibility(View.VISIBLE);
        } else {
            offShelfTxt.setText("上架");
            qrCodeLy.setVisibility(View.GONE);
        }
    }

    private void setDescImageLayout(List<HttpCommodityDetailRspBean.Images> images) {
        // Cleared first so that a refresh replaces the detail images instead of appending to them.
        descImageLayout.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            HttpCommodityDetailRspBean.Images image = images.get(i);
            View itemView = View.inflate(this, R.layout.item_commodity_item_images, null);
            ImageView imageView_item = (ImageView) itemView.findViewById(R.id.imageView_item);
            if (!TextUtils.isEmpty(image.getImgUrl())) {
                // Each picture is resized to the window width by 300dp. A failed load and an empty
                // URL both end up showing the same placeholder.
                Picasso.with(this).load(image.getImgUrl())
                        .error(R.mipmap.cells_shop_order_pic)
                        .resize(WindowManager.getWindowWidth(this), MathUtil.diptopx(this, 300))
                        .into(imageView_item);
            } else {
                Picasso.with(this).load(R.mipmap.cells_shop_order_pic)
                        .resize(WindowManager.getWindowWidth(this), MathUtil.diptopx(this, 300))
                        .into(imageView_item);
            }
            descImageLayout.addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.goods_detail_back_img:
                finishBase();
                break;
            case R.id.goods_detail_more_img:
                more();
                break;
            case R.id.goods_detail_qr_code_txt:
                qrcode();
                break;
            case R.id.goods_detail_off_shelf_txt:
                offShelf();
                break;
            default:
                break;
        }
    }

    private void more() {
        showMoreDialog();
    }

    private void showMoreDialog() {
        // The popup and its two click handlers are built only once. Later taps just show it again.
        if (null == morePopupWindow) {
            View view = View.inflate(this, R.layout.dialog_commodity_op, null);
            LinearLayout edit_layout = (LinearLayout) view.findViewById(R.id.edit_layout);
            LinearLayout delete_layout = (LinearLayout) view.findViewById(R.id.delete_layout);
            edit_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before leaving, so it is not still open when the user
                    // returns.
                    morePopupWindow.dismiss();
                    Intent intent = new Intent(GoodsDetailActivity.this, AddGoodsActivity.class);
                    // data is null until the details have loaded, so the edit screen can receive a
                    // null extra.
                    intent.putExtra("data", data);
                    startActivity(intent);
                }
            });
            delete_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopupWindow.dismiss();
                    deleteGoods();
                }
            });

            // Focusable, so the popup takes touch and key focus. On older Android versions a
            // PopupWindow dismisses on outside touches only when it has a background drawable,
            // hence the empty BitmapDrawable.
            morePopupWindow = new PopupWindow(
                    view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            morePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        // Drops down under the more icon.
        morePopupWindow.showAsDropDown(moreImg);
    }

    /**
     * 删除商品
     */
    private void deleteGoods() {
        HttpCommodityDeleteReqBean httpCommodityDeleteReqBean = new HttpCommodityDeleteReqBean();
        httpCommodityDeleteReqBean.setGoodsId(Integer.parseInt(goodsId));

        // The dialog is shown before the request and dismissed in both callbacks.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "删除中");
        progressDialogUtil.show();
        String url = HttpUrl.getMcDeleteUrl();
        JsonBeanRequestEngine<HttpCommonRspBean> engine = new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(this, url, HttpCommonRspBean.class)
                .setMethod(1)
                .setReqEntity(httpCommodityDeleteReqBean)
                .create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(GoodsDetailActivity.this) {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
                // OperationError carries the server's response info. Its message is shown when it
                // is non-empty; otherwise a generic delete-failed toast is shown.
                if (error instanceof OperationError) {
                    OperationError operationError = (OperationError) error;
                    if (!TextUtils.isEmpty(operationError.getOperationInfo().getRspInf())) {
                        showShortToast(operationError.getOperationInfo().getRspInf());
                    } else {
                        showShortToast("删除失败");
                    }
                } else {
                    showShortToast("删除失败");
                }
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                progressDialogUtil.dismiss();
                showShortToast("删除成功");
                // The screen closes first and the bus post follows.
                finishBase();
                // Posts "true" when the deleted item was on sale and "false" otherwise, including
                // when the details never loaded.
                EventBus.getDefault().post(data != null && data.getSalesStatus().equalsIgnoreCase("Sold") ? "true" : "false");
            }
        });
    }

    /**
     * 显示二维码
     */
    private void qrcode() {
        // Does nothing until the details have loaded. The commodity id becomes the QR content and
        // its name the caption.
        if (data != null) {
            Intent intent = new Intent(this, ShopQrcodeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "goods");
            bundle.putString("qrContent", data.getId());
            bundle.putString("qrDesc", data.getGdName());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 上下架
     */
    private void offShelf() {
        if (data != null) {
            // Requests the opposite of the current status. For example, a "Sold" item sends
            // "Unsold", and any other status sends "Sold".
            updateStatus(data.getSalesStatus().equalsIgnoreCase("Sold") ? "Unsold" : "Sold");
        }
    }

    /**
     * 修改商品状态
     *
     * @param status
     */
    private void updateStatus(final String status) {

        HttpCommodityChangeStatusReqBean httpCommodityChangeStatusReqBean = new HttpCommodityChangeStatusReqBean();
        httpCommodityChangeStatusReqBean.setGoodsId(goodsId);
        // The request carries "1" for "Sold" and "0" for anything else. For example, taking a Sold
        // item off the shelf sends "0" with the dialog text "下架中".
        if ("Sold".equals(status)) {
            httpCommodityChangeStatusReqBean.setSalesStatus("1");
        } else {
            httpCommodityChangeStatusReqBean.setSalesStatus("0");
        }
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, status.equalsIgnoreCase("Sold") ? "上架中" : "下架中");
        progressDialogUtil.show();
        String url = HttpUrl.getShopGoodGoodsSalesStatusUrl();
        JsonBeanRequestEngine<HttpCommodityChangeStatusRspBean> engine = new JsonBeanRequestEngine.Builder<HttpCommodityChangeStatusRspBean>(this, url, HttpCommodityChangeStatusRspBean.class)
                .setMethod(1)
                .setReqEntity(httpCommodityChangeStatusReqBean)
                .create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommodityChangeStatusRspBean>(GoodsDetailActivity.this) {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
                showShortToast(status.equalsIgnoreCase("Sold") ? "上架失败" : "下架失败");
            }

            @Override
            public void onResponse(HttpCommodityChangeStatusRspBean response) {
                progressDialogUtil.dismiss();
                // The status returned by the server, not the requested one, decides the button
                // text and the QR visibility. A null response or an empty status is reported as a
                // failure.
                if (response != null && !TextUtils.isEmpty(response.getSalesStatus())) {
                    String salesStatus = response.getSalesStatus();
                    if (GoodsDetailActivity.this.data != null) {
                        GoodsDetailActivity.this.data.setSalesStatus(salesStatus);
                    }
                    //设置上下架
                    if (salesStatus.equalsIgnoreCase("Sold")) {
                        offShelfTxt.setText("下架");
                        qrCodeLy.setVisibility(View.VISIBLE);
                        showShortToast("上架成功");
                    } else {
                        offShelfTxt.setText("上架");
                        qrCodeLy.setVisibility(View.GONE);
                        showShortToast("下架成功");
                    }
                } else {
                    showShortToast(status.equalsIgnoreCase("Sold") ? "上架失败" : "下架失败");
                }
            }
        });

    }

    /**
     * Serves the pre-inflated pages from adapterViews. The pager adds each page to its container
     * as it comes into range and removes it as it leaves.
     */
    class CommodityAdpater extends PagerAdapter {

        @Override
        public int getCount() {
            return adapterViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object arg1) {
            // instantiateItem returns the page view itself, so identity is enough to match a page
            // with its key.
            return view == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = adapterViews.get(position);

            ImageView smartImageView = (ImageView) view.findViewById(R.id.smart_imageview);

            // The view is attached before its picture loads. Because destroyItem detaches it, the
            // picture is requested again each time the page comes back into range.
            container.addView(view);
            // 加载网络图片
            if (!TextUtils.isEmpty(headImages.get(position))) {
                // Network pictures are loaded at their natural size, with the placeholder on
                // error. An empty URL shows the placeholder resized to the window width by 300dp.
                Picasso.with(GoodsDetailActivity.this).load(headImages.get(position))
                        .error(R.mipmap.cells_shop_order_pic)
                        .into(smartImageView);
            } else {
                Picasso.with(GoodsDetailActivity.this).load(R.mipmap.cells_shop_order_pic)
                        .resize(WindowManager.getWindowWidth(GoodsDetailActivity.this), MathUtil.diptopx(GoodsDetailActivity.this, 300))
                        .into(smartImageView);
            }

            return adapterViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // A refresh can shrink adapterViews while the pager still holds a page from the longer
            // list. For example, going from 3 images to 1 skips the removal for position 2.
            if (position < adapterViews.size()) {
                container.removeView(adapterViews.get(position));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any String posted on the bus, whatever its content, reloads the details.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGoodsDetail(String s) {
        getGoods();
    }


}
