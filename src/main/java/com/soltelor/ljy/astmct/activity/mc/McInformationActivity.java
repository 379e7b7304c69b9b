/*
 * Merchant profile screen. It is built on a BaseActivity whose annotations name the layout, bind
 * the @ID fields to views and fill the @RESOURE field from the "merchant" key that information()
 * puts into the intent. layout() fills the header from that merchant and creates one
 * ShopDetailContainer, which all three tab fragments share. It then fetches the shop data into
 * that container. Only after that response arrives does it send a second request for the star
 * rating, using the shop's id.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.TitleFragmentAdapter;
import com.soltelor.ljy.astmct.bean.mc.HttpMcShopDataRspBean;
import com.soltelor.ljy.astmct.bean.mc.Model.HttpRatingBarReq;
import com.soltelor.ljy.astmct.bean.mc.Model.HttpRatingBarRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.fragment.TitleFragment;
import com.soltelor.ljy.astmct.fragment.mc.McBaseInformationFragment;
import com.soltelor.ljy.astmct.fragment.mc.McBaseSetFragment;
import com.soltelor.ljy.astmct.fragment.mc.McDispatchingSetFragment;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.widget.CircleImageView;
import com.soltelor.ljy.astmct.widget.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.base.annotation.RESOURE;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.qiushui.blurredview.BlurredView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

@LAYOUT(R.layout.activity_mc_information)
public class McInformationActivity extends BaseActivity {
    @RESOURE("merchant")
    private UserManager.User.Merchant merchant;

    @ID(R.id.mc_information_blurredview)
    private BlurredView blurredView;

    @ID(value = R.id.mc_information_back_img, isBindListener = true)
    private ImageView backImg;
    @ID(R.id.mc_information_icon_img)
    private CircleImageView iconImg;
    @ID(R.id.mc_information_name_txt)
    private TextView nameTxt;
    @ID(R.id.mc_information_score_rb)
    private RatingBar ratingBar;

    @ID(R.id.mc_information_tabs)
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    @ID(R.id.mc_information_pager)
    private ViewPager viewPager;
    @ID(R.id.button)
    private Button mBtn;

    public ShopDetailContainer shopDetailContainer;

    public static void information(Context context, UserManager.User.Merchant merchant){
        Intent intent = new Intent(context, McInformationActivity.class);
        intent.putExtra("merchant", merchant);
        context.startActivity(intent);
    }

    @Override
    protected void layout() {
        // The base layout step runs before any annotated field is used below.
        super.layout();

        // The container is made before the fragments so all three get the same instance; its data
        // stays null until the shop response sets it, so anything that reads it earlier gets null.
        shopDetailContainer = new ShopDetailContainer();
        setMerchant();

        ArrayList<TitleFragment> titleFragments = new ArrayList<>();
        titleFragments.add(new McBaseInformationFragment("基本信息", shopDetailContainer));
        titleFragments.add(new McBaseSetFragment("基本设置", shopDetailContainer));
        titleFragments.add(new McDispatchingSetFragment("配送设置", shopDetailContainer));
        viewPager.setAdapter(new TitleFragmentAdapter(getSupportFragmentManager(), titleFragments));
        pagerSlidingTabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        getShopDetail();
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * GET with no body. A response whose data is not null is stored in the shared container and
     * triggers the rating request; errors are ignored, so the rating bar keeps its layout value.
     */
    private void getShopDetail() {
        String url = HttpUrl.getMyShopContent();
        new JsonBeanRequestEngine.Builder<>(this, url, HttpMcShopDataRspBean.class)
                .setMethod(Request.Method.GET)
                .setReqEntity(null)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpMcShopDataRspBean>(this){
                    @Override
                    public void onError(VolleyError volleyError) {
                    }

                    @Override
                    public void onResponse(HttpMcShopDataRspBean httpMcShopDataRspBean) {
                        if(httpMcShopDataRspBean!=null && httpMcShopDataRspBean.getData()!=null){
                            shopDetailContainer.setData(httpMcShopDataRspBean.getData());
                            // The numeric id is joined with "" to make a String; for example, id
                            // 25 becomes "25".
                            getRatingBarNum(httpMcShopDataRspBean.getData().getId()+"");
                        }
                    }
                });
    }

    private void getRatingBarNum(String merchantId) {
        String url = HttpUrl.getRatingBarNum();
        HttpRatingBarReq req = new HttpRatingBarReq();
        req.setMerchantId(merchantId);
        new JsonBeanRequestEngine.Builder<>(this, url, HttpRatingBarRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(req)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpRatingBarRspBean>(this){
                    @Override
                    public void onError(VolleyError volleyError) {
                    }
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onError(volleyError);
                    }

                    @Override
                    public void onResponse(HttpRatingBarRspBean httpRatingBarRspBean) {
                        // Example: "4.5" contains "." so substring(0,1) gives "4" and 4 stars are
                        // set; "3" has no dot, is parsed whole and gives 3 stars.
                        if(httpRatingBarRspBean!=null && !TextUtils.isEmpty(httpRatingBarRspBean.getTotalScore())){
                            int num = 0;
                            if(httpRatingBarRspBean.getTotalScore().contains(".")){
                                num = Integer.parseInt(httpRatingBarRspBean.getTotalScore().substring(0,1));
                            }else{
                                num = Integer.parseInt(httpRatingBarRspBean.getTotalScore());
                            }
                            ratingBar.setRating(num);
                        }
                    }
                });
    }

    /**
     * merchant is used without a null check, so the screen must be started with it. A non-empty
     * image URL is loaded with the default picture as its error fallback; otherwise the default
     * picture is loaded. Both are resized to a 60dp square. The name is set only when it is
     * non-empty; otherwise the layout's text stays.
     */
    private void setMerchant(){
        if(!TextUtils.isEmpty(merchant.getMerchantImage())){
            Picasso.with(this)
                    .load(merchant.getMerchantImage())
                    .error(R.mipmap.shop_default_facepic)
                    .resize(MathUtil.diptopx(this, 60), MathUtil.diptopx(this, 60))
                    .into(iconImg);
        }else{
            Picasso.with(this)
                    .load(R.mipmap.shop_default_facepic)
                    .error(R.mipmap.shop_default_facepic)
                    .resize(MathUtil.diptopx(this, 60), MathUtil.diptopx(this, 60))
                    .into(iconImg);
        }
        if(StringUtil.isNotEmpty(merchant.getMerchantName())){
            nameTxt.setText(merchant.getMerchantName());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The back image is bound with isBindListener = true, which lets its clicks reach this
            // method; closing is done by the base class's finishBase.
            case R.id.mc_information_back_img:
                finishBase();
                break;
        }
    }

    /**
     * Mutable holder passed by reference to each tab fragment, so a value set here by the
     * activity, such as the shop data, is seen by all of them without passing it again.
     */
    public static class ShopDetailContainer{
        private HttpMcShopDataRspBean.Data data;
        private String goodsCategory;

        public HttpMcShopDataRspBean.Data getData() {
            return data;
        }

        public void setData(HttpMcShopDataRspBean.Data data) {
            this.data = data;
        }

        public String getGoodsCategory() {
            return goodsCategory;
        }

        public void setGoodsCategory(String goodsCategory) {
            this.goodsCategory = goodsCategory;
        }
    }
}
