/*
 * Displays one commodity fetched from the server by goodsId and lets the merchant list or unlist,
 * edit, delete or get a QR code for it. Each onResume re-runs getGoods. Its response fills a pager
 * of head images, a column of detail images, the name, price, description and recommend tag. It
 * also stores the response in data and updates salesStatus and goodsId. The bottom button toggles
 * salesStatus through updateStatus, which relabels the button and shows the QR action only for
 * "Sold". The right title button opens a popup whose items open the edit screen with data or call
 * deleteCommodity.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityChangeStatusReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityChangeStatusRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityDeleteReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityDetailRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.base.annotation.RESOURE;
import com.soltelor.ljy.frame.manager.WindowManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.soltelor.ljy.frame.view.viewpagerindicator.CirclePageIndicator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import com.soltelor.ljy.astmct.request.HttpRspCd;

/**
 * 商品详情页面
 */
@LAYOUT(R.layout.activity_mc_commodity_content)
public class McCommodityDetailActivity extends BaseActivity {
    private String TAG = McCommodityDetailActivity.class.getSimpleName();
    public static boolean isFlash = false;
    @ID(R.id.vp_content_commodity)
    private ViewPager viewPager_commodityPhoto;
    private CommodityAdpater adpater;
    private LinearLayout edit_layout, delete_layout;
    private PopupWindow editDialog;
    /**
     * Parsed with Integer.parseInt before the detail and delete requests, so it must hold a
     * decimal integer; replaced by the id from each successful detail response.
     */
    @RESOURE("goodsID")
    private String goodsId;
    //轮播图上方的点
    @ID(R.id.svc_commodity_dot)
    private CirclePageIndicator dot;
    @ID(value = R.id.linearLayout_imageLayout)
    private LinearLayout linearLayout_imageLayout;
    @ID(R.id.textView_commodityName)
    private TextView textView_commodityName;
    @ID(R.id.textView_commodityPress)
    private TextView textView_commodityPress;
    @ID(value = R.id.textView_textView_commodityText)
    private TextView textView_textView_commodityText;
    @ID(R.id.linearLayout_itemType)
    private LinearLayout linearLayout_itemType;
    @ID(value = R.id.button_commit, isBindListener = true)
    private TextView confirm_btn;
    @ID(value = R.id.button_qrcode, isBindListener = true)
    private TextView qrCode;
    /**
     * "Sold" means on sale; any other non-empty value is treated as not on sale, and null or empty
     * blocks the toggle in onClick.
     */
    private String salesStatus;
    /**
     * Last successful detail response; null until one arrives, which makes createQrImg do nothing.
     */
    private HttpCommodityDetailRspBean data;
    private AnimationDialog animationCommodityOpDialog;
    //图片地址
    public static String GOODSIMG = "GoodsImg";
    //首图地址
    public static String FIRSTGOODSIMG = "FirstGoodsImg";

    /**
     * 初始化标题头
     */
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("商品详情");
        getTitleManager().getRightBtn().setVisibility(View.VISIBLE);
        getTitleManager().getRightBtn().setBackgroundResource(R.mipmap.nav_option_button);
        getTitleManager().setActionImp(this);
    }

    /**
     * 展示层逻辑
     */
    protected void event() {
        super.event();
    }

    /**
     * 初始化
     */
    protected void initData() {
        super.initData();
    }

    /**
     * 页面重启时
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than once at start means returning from the edit screen shows the
        // updated goods; each resume shows a progress dialog and issues a new request.
        getGoods();
    }

    /**
     * 初始化商品图片与图文
     */
    private void getGoods() {
        // The delete request bean serves as the body of the detail query; only its goods id is
        // set.
        HttpCommodityDeleteReqBean httpCommodityDeleteReqBean = new HttpCommodityDeleteReqBean();
        // A goodsId that is null or not numeric makes parseInt throw here, before any dialog or
        // request.
        httpCommodityDeleteReqBean.setGoodsId(Integer.parseInt(goodsId));
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "加载中");
        progressDialogUtil.show();
        String url = HttpUrl.getShopGoodContent();
        JsonBeanRequestEngine.Builder<HttpCommodityDetailRspBean> builder = new JsonBeanRequestEngine.Builder(McCommodityDetailActivity.this, url, HttpCommodityDetailRspBean.class);
        JsonBeanRequestEngine<HttpCommodityDetailRspBean> requestEngine = builder.setMethod(Request.Method.POST)
                .setReqEntity(httpCommodityDeleteReqBean)
                .create();
        requestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommodityDetailRspBean>(this) {
            @Override
            public void onError(VolleyError error) {
                // On a network error only the dialog is closed; whatever the screen showed before
                // stays as it was.
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommodityDetailRspBean response) {
                List<View> adapterViews = new ArrayList<View>();
                List<String> headImages = new ArrayList<String>();
                try {
                    Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                    progressDialogUtil.dismiss();
                    // Any exception in this block, such as a price or total that does not parse,
                    // lands in the catch and shows "获取失败". By then the dialog is closed and data
                    // may already hold the new response.
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        data = response;
                        String name = response.getGdName();
                        double price = Double.parseDouble(response.getPrice());
                        int count = Integer.parseInt(response.getTotal());
                        String desc = response.getDescript();
                        salesStatus = response.getSalesStatus();
                        // From here on updateStatus, deleteCommodity and createQrImg use the
                        // server's id.
                        goodsId = response.getId();
                        linearLayout_imageLayout.removeAllViews();
                        // The pager's old child views are dropped before a new adapter with new
                        // page views is set.
                        viewPager_commodityPhoto.removeAllViews();
                        headImages.clear();
                        adapterViews.clear();
//首页图片
                        if (response.getFirstImageUrlList() != null) {
                            // Each head image gets its own inflated page, so headImages and
                            // adapterViews stay the same length and index-aligned, which
                            // CommodityAdpater relies on.
                            for (int i = 0; i < response.getFirstImageUrlList().size(); i++) {
                                View view = View.inflate(McCommodityDetailActivity.this, R.layout.item_commodity_view_pager_item, null);
                                view.setBackgroundColor(Color.WHITE);
                                headImages.add(response.getFirstImageUrlList().get(i).getImgUrl());
                                adapterViews.add(view);

                            }
                        }
                        linearLayout_imageLayout.removeAllViews();
                        if (response.getDetailImageUrlList() != null) {
                            for (int i = 0; i < response.getDetailImageUrlList().size(); i++) {
                                // Detail images are appended to the column in the order the server
                                // lists them.
                                initItemImage(response.getDetailImageUrlList().get(i));
                            }
                        }

                        adpater = new CommodityAdpater(headImages, adapterViews);
                        viewPager_commodityPhoto.setAdapter(adpater);
                        // The indicator is bound after the new adapter is set so its dot count
                        // matches the new pages.
                        dot.setViewPager(viewPager_commodityPhoto);
                        textView_commodityName.setText(name);
                        // The parsed double is shown as Java prints it, so "12" appears as "12.0"
                        // and "9.90" as "9.9".
                        textView_commodityPress.setText("" + price);
                        textView_textView_commodityText.setText(desc);
                        // A "Sold" item shows the take-down label (下架) and the QR button. Any
                        // other or empty status shows the list label (上架) and hides the QR button.
                        if (StringUtil.isNotEmpty(salesStatus)) {
                            if (salesStatus.equals("Sold")) {
                                confirm_btn.setText("下架");
                                qrCode.setVisibility(View.VISIBLE);
                            } else {
                                confirm_btn.setText("上架");
                                qrCode.setVisibility(View.GONE);
                            }
                        } else {
                            confirm_btn.setText("上架");
                            qrCode.setVisibility(View.GONE);
                        }
                        // The recommend tag is rebuilt from the response on every fetch.
                        initItemText(response.getRecommandStatus());

                    } else {
                        // The server's message is shown when present, otherwise a generic failure
                        // text.
                        if (StringUtil.isNotEmpty(response.getRspInf()))
                            showShortToast(response.getRspInf());
                        else
                            showShortToast("获取失败");
                    }
                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                    showShortToast("获取失败");
                }
            }
        });
    }

    /**
     * 推荐商品的文字
     *
     * @param items
     */
    private void initItemText(String items) {
        // Clearing first keeps repeated fetches from stacking several tags.
        linearLayout_itemType.removeAllViews();
        // Only the exact, case-sensitive value "NO" hides the tag; null or any other value shows
        // it.
        if (!"NO".equals(items)) {
            View x = View.inflate(McCommodityDetailActivity.this, R.layout.item_commodity_item_text, null);
            TextView textView_itemName = (TextView) x.findViewById(R.id.textView_itemName);
            textView_itemName.setText("推荐商品");
            linearLayout_itemType.addView(x);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_commit:
                // Without a known status there is no way to choose the opposite one, so nothing is
                // sent.
                if (salesStatus == null || salesStatus.equals("")) {
                    showShortToast("未找到商品状态，不可操作！");

                } else {
                    if (salesStatus.equals("Sold")) {
                        // The request always asks for the opposite of the current status, e.g.
                        // "Sold" asks for "Unsold".
                        updateStatus("Unsold");
                    } else {
                        updateStatus("Sold");
                    }

                }
                break;
            case R.id.button_qrcode:
                createQrImg();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the new sales status for goodsId. "Sold" is sent as "1", and any other value as "0".
     */
    private void updateStatus(final String status) {
        HttpCommodityChangeStatusReqBean httpCommodityChangeStatusReqBean = new HttpCommodityChangeStatusReqBean();
        httpCommodityChangeStatusReqBean.setGoodsId(goodsId);
        if ("Sold".equals(status)) {
            httpCommodityChangeStatusReqBean.setSalesStatus("1");
        } else {
            httpCommodityChangeStatusReqBean.setSalesStatus("0");
        }
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "加载中");
        progressDialogUtil.show();
        String url = HttpUrl.getShopGoodGoodsSalesStatusUrl();
        JsonBeanRequestEngine.Builder<HttpCommodityChangeStatusRspBean> builder = new JsonBeanRequestEngine.Builder(McCommodityDetailActivity.this, url, HttpCommodityChangeStatusRspBean.class);
        JsonBeanRequestEngine<HttpCommodityChangeStatusRspBean> requestEngine = builder.setMethod(Request.Method.POST)
                .setReqEntity(httpCommodityChangeStatusReqBean)
                .create();
        requestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommodityChangeStatusRspBean>(this) {
            @Override
            public void onError(VolleyError error) {
                // On a network error salesStatus and the button label stay unchanged.
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommodityChangeStatusRspBean response) {
                try {
                    Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                    progressDialogUtil.dismiss();
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        // The UI follows the status the server returns, not the one requested. If
                        // the server returns none, the requested status is taken as the new one.
                        if (StringUtil.isNotEmpty(response.getSalesStatus())) {
                            salesStatus = response.getSalesStatus();
                            if (response.getSalesStatus().equals("Sold")) {
                                confirm_btn.setText("下架");
                                qrCode.setVisibility(View.VISIBLE);
                            } else {
                                confirm_btn.setText("上架");
                                qrCode.setVisibility(View.GONE);
                            }

                        } else {
                            // Example: requesting "Sold" with an empty status in the reply sets
                            // salesStatus to "Sold", shows 下架 and reveals the QR button.
                            salesStatus = status;
                            confirm_btn.setText("Sold".equals(status) ? "下架" : "上架");
                            qrCode.setVisibility("Sold".equals(status) ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        // A failed reply leaves salesStatus as it was, so the next tap repeats the
                        // same request.
                        if (StringUtil.isNotEmpty(response.getRspInf()))
                            showShortToast(response.getRspInf());
                        else
                            showShortToast("上下架失败");
                    }
                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                    showShortToast("上下架失败");
                }
            }
        });
    }

    /**
     * 添加商品详情图片
     *
     * @param items
     */
    private void initItemImage(HttpCommodityDetailRspBean.Images items) {
        // Each detail image gets its own inflated row.
        View x = View.inflate(McCommodityDetailActivity.this, R.layout.item_commodity_item_images, null);
        ImageView imageView_item = (ImageView) x.findViewById(R.id.imageView_item);
        if (StringUtil.isNotEmpty(items.getImgUrl())) {
            // Images are resized to the window width by 300dp. A load error shows the placeholder,
            // and an empty URL loads the placeholder directly at the same size.
            Picasso.with(McCommodityDetailActivity.this).load(items.getImgUrl()).error(R.mipmap.cells_shop_order_pic).resize(WindowManager.getWindowWidth(McCommodityDetailActivity.this), MathUtil.diptopx(McCommodityDetailActivity.this, 300)).into(imageView_item);
        } else {
            Picasso.with(McCommodityDetailActivity.this).load(R.mipmap.cells_shop_order_pic).resize(WindowManager.getWindowWidth(McCommodityDetailActivity.this), MathUtil.diptopx(McCommodityDetailActivity.this, 300)).into(imageView_item);
        }
        linearLayout_imageLayout.addView(x);
    }


    /**
     * 顶部右侧点击事件
     */
    private void showCommodityOpDialog() {
        // The popup is built once and reused on later taps. Its listeners read the editDialog
        // field, which is assigned before the popup can be shown.
        if (editDialog == null) {
            View view = View.inflate(this, R.layout.dialog_commodity_op, null);
            edit_layout = (LinearLayout) view.findViewById(R.id.edit_layout);
            delete_layout = (LinearLayout) view.findViewById(R.id.delete_layout);
            edit_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                    Intent intent = new Intent(McCommodityDetailActivity.this, McCommodityEditActivity.class);
                    // The whole last detail response goes to the edit screen; this screen reloads
                    // it on return through onResume.
                    intent.putExtra("Data", data);
                    startActivity(intent);

                }
            });
            delete_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                    // Delete runs straight after the popup closes, with no confirmation step.
                    deleteCommodity();
                }
            });
            // Passing true makes the popup focusable, so it takes touches and the back key.
            editDialog = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // On older Android versions a PopupWindow only closes on an outside touch when it has
            // a background drawable, hence the empty one.
            editDialog.setBackgroundDrawable(new BitmapDrawable());
        }
        // The popup drops down under the right title button that opened it.
        editDialog.showAsDropDown(getTitleManager().getRightBtn());
    }


    /**
     * 删除商品
     */
    private void deleteCommodity() {
        HttpCommodityDeleteReqBean httpCommodityDeleteReqBean = new HttpCommodityDeleteReqBean();
        // Same integer precondition on goodsId as in getGoods.
        httpCommodityDeleteReqBean.setGoodsId(Integer.parseInt(goodsId));
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "加载中");
        progressDialogUtil.show();
        String url = HttpUrl.getMcDeleteUrl();
        JsonBeanRequestEngine.Builder<HttpCommonRspBean> builder = new JsonBeanRequestEngine.Builder(McCommodityDetailActivity.this, url, HttpCommonRspBean.class);
        JsonBeanRequestEngine<HttpCommonRspBean> requestEngine = builder.setMethod(Request.Method.POST)
                .setReqEntity(httpCommodityDeleteReqBean)
                .create();
        requestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this) {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                try {
                    Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                    progressDialogUtil.dismiss();
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {

                        // On success the screen closes; nothing here tells any other screen to
                        // refresh.
                        finishBase();
                        showShortToast("删除成功");

                    } else {
                        if (StringUtil.isNotEmpty(response.getRspInf()))
                            showShortToast(response.getRspInf());
                        else
                            showShortToast("删除失败");
                    }
                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                    showShortToast("删除失败");
                }
            }
        });
    }

    /**
     * 生成买家扫描的二维码图
     */
    private void createQrImg() {
        // The QR screen gets type "goods", the goods id as content and the name as caption; before
        // a successful fetch the tap is ignored.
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
     * Pages are pre-built views, and each image is loaded only when its page is instantiated. The
     * URL list and view list must be index-aligned and of equal length.
     */
    class CommodityAdpater extends PagerAdapter {
        List<String> list = new ArrayList<String>();
        List<View> views = new ArrayList<View>();

        public CommodityAdpater(List<String> data, List<View> viewList) {
            this.list = data;
            this.views = viewList;
        }

        @Override
        public int getCount() {
            // The page count comes from the views, so the URL list must be at least as long.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself, so identity comparison is enough to match a
            // page to its key.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = views.get(position);
            final ImageView smartImageView = (ImageView) view.findViewById(R.id.smart_imageview);
            container.addView(view);
            // A non-empty URL loads at its own size with the placeholder on error. An empty one
            // loads the placeholder resized to window width by 300dp.
            if (StringUtil.isNotEmpty(list.get(position))) {
                Picasso.with(McCommodityDetailActivity.this).load(list.get(position)).error(R.mipmap.cells_shop_order_pic).into(smartImageView);
            } else {
                Picasso.with(McCommodityDetailActivity.this).load(R.mipmap.cells_shop_order_pic).resize(WindowManager.getWindowWidth(McCommodityDetailActivity.this), MathUtil.diptopx(McCommodityDetailActivity.this, 300)).into(smartImageView);
            }
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The bounds check skips removal when the adapter's lists are shorter than the
            // position being destroyed.
            if (position < views.size()) {
                container.removeView(views.get(position));
            }
        }
    }

    @Override
    public void backAction() {
        super.backAction();
        // Closes the screen after the base back handling.
        finishBase();
    }


    @Override
    public void rightAction() {
        super.rightAction();
        // The right title button opens the edit and delete popup.
        showCommodityOpDialog();
    }


}
