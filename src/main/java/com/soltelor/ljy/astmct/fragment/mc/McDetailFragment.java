package com.soltelor.ljy.astmct.fragment.mc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.SystemSetActivity;
import com.soltelor.ljy.astmct.activity.mc.AddCashCouponActivity;
import com.soltelor.ljy.astmct.activity.mc.AddGoodsActivity;
import com.soltelor.ljy.astmct.activity.mc.GoodsManagerActivity;
import com.soltelor.ljy.astmct.activity.mc.MarketingToolsActivity;
import com.soltelor.ljy.astmct.activity.mc.McAstActivity;
import com.soltelor.ljy.astmct.activity.mc.McInformationActivity;
import com.soltelor.ljy.astmct.activity.mc.McShopRevenueActivity;
import com.soltelor.ljy.astmct.activity.mc.MessageActivity;
import com.soltelor.ljy.astmct.activity.mc.OrderManagerActivity;
import com.soltelor.ljy.astmct.activity.mc.ShopQrcodeActivity;
import com.soltelor.ljy.astmct.activity.mc.SwitchMerchantsActivity;
import com.soltelor.ljy.astmct.adapter.mc.CouponsAdapter;
import com.soltelor.ljy.astmct.base.BaseFragment;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.DiscountListBean;
import com.soltelor.ljy.astmct.bean.mc.FullReductionList;
import com.soltelor.ljy.astmct.bean.mc.HttpChangeMerchantSessionRsqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityListReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityListRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpMcIncomeReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpMcIncomeRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpQueryGoodsSalesInfoRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpQueryGoodsSalesInfoRsqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpQueryMerchantIncomeRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpQueryMerchantIncomeRsqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderListReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderListRspBean;
import com.soltelor.ljy.astmct.bean.mc.VoucherListBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.common.IMKey;
import com.soltelor.ljy.chat.mvc.IMNearMsg;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.AuthRetryPolicy;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.view.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

@LAYOUT(R.layout.fragment_mc_detail)
public class McDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "McDetailFragment";

    @ID(isBindListener = true, value = R.id.mc_detail_icon_img)
    private ImageView iconImg;
    private UserManager.User.Merchant merchant;
    @ID(isBindListener = true, value = R.id.mc_detail_name_txt)
    private TextView nameTxt;
    @ID(R.id.mc_detail_blance_txt)
    private TextView blanceTxt;
    private String blanceStr;
    @ID(R.id.mc_detail_income_txt)
    private TextView incomeTxt;
    private String incomeStr;
    @ID(R.id.unread_txt)
    private TextView unreadTxt;
    @ID(isBindListener = true, value = R.id.mc_detail_eye_img)
    private ImageView eyeImg;
    @ID(isBindListener = true, value = R.id.mc_detail_marketing_tools_ly)
    private LinearLayout marketingToolsLy;
    @ID(isBindListener = true, value = R.id.mc_detail_goods_manager_ly)
    private LinearLayout goodsManagerLy;
    @ID(isBindListener = true, value = R.id.goods_manager_goods_add_ly)
    private LinearLayout addLy;
    @ID(R.id.marketing_tools_coupons_lv)
    private HorizontalListView coupinsLv;
    private CouponsAdapter couponsAdapter;
    @ID(isBindListener = true, value = R.id.mc_detail_msg_ly)
    private LinearLayout msgLy;
    @ID(isBindListener = true, value = R.id.mc_detail_order_ly)
    private LinearLayout orderLy;
    @ID(isBindListener = true, value = R.id.mc_detail_more_img)
    private ImageView moreImg;
    @ID(isBindListener = true, value = R.id.mc_detail_receipt_ly)
    private LinearLayout receiptLy;
    @ID(isBindListener = true, value = R.id.mc_detail_blance_ly)
    private LinearLayout blanceLy;
    private PopupWindow morePopupWindow;

    @ID(R.id.swipe_container)
    SwipeRefreshLayout swipeLayout;
    @ID(R.id.goods_manager_goods_sale1_img)
    private ImageView sale1Img;
    @ID(R.id.goods_manager_goods_sale1_txt)
    private TextView sale1Txt;
    @ID(R.id.goods_manager_goods_sale2_txt)
    private TextView sale2Txt;
    @ID(R.id.goods_manager_goods_sale2_img)
    private ImageView sale2Img;
    @ID(R.id.goods_manager_goods_sale3_txt)
    private TextView sale3Txt;
    @ID(R.id.goods_manager_goods_sale3_img)
    private ImageView sale3Img;
    @ID(R.id.view_temp1)
    private View view_temp1;
    @ID(R.id.view_temp2)
    private View view_temp2;
    @ID(R.id.view_temp3)
    private View view_temp3;
    @ID(R.id.ll_goods_manager_sale1)
    private LinearLayout ll_goods_manager_sale1;
    @ID(R.id.ll_goods_manager_sale2)
    private LinearLayout ll_goods_manager_sale2;
    @ID(R.id.ll_goods_manager_sale3)
    private LinearLayout ll_goods_manager_sale3;

    @ID(R.id.goods_manager_sale_txt)
    private TextView saleTxt;
    @ID(R.id.goods_manager_off_shelf_txt)
    private TextView offShelfTxt;
    @ID(R.id.goods_manager_today_sale_txt)
    private TextView todaySaleTxt;
    @ID(R.id.goods_manager_month_sale_txt)
    private TextView monthSaleTxt;

    @ID(R.id.marketing_tools_coupons_before_txt)
    private TextView couponsBeforeTxt;
    @ID(R.id.marketing_tools_coupons_number_txt)
    private TextView couponsNumberTxt;
    @ID(R.id.marketing_tools_coupons_after_txt)
    private TextView couponsAfterTxt;


    @ID(R.id.marketing_tools_discount_before_txt)
    private TextView discountBeforeTxt;
    @ID(R.id.marketing_tools_discount_number_txt)
    private TextView discountNumberTxt;
    @ID(R.id.marketing_tools_discount_after_txt)
    private TextView discountAfterTxt;

    @ID(isBindListener = true, value = R.id.ll_goods_manager_sale)
    private LinearLayout saleContent;
    @ID(isBindListener = true, value = R.id.ll_goods_manager_sell_off)
    private LinearLayout saleOffContent;

    @ID(R.id.tv_order_red_num)
    TextView tv_order_red_num;

    public static McDetailFragment newInstance(UserManager.User.Merchant merchant) {
        McDetailFragment mDialogFragment = new McDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("merchant", merchant);
        mDialogFragment.setArguments(bundle);
        return mDialogFragment;
    }

    @Override
    public View layout(LayoutInflater inflater) {
        merchant = (UserManager.User.Merchant) getArguments().getSerializable("merchant");
        //adapter
        couponsAdapter = new CouponsAdapter();
        couponsAdapter.setContext(getContext());
        //绑定和监听
        swipeLayout.setOnRefreshListener(this);
        coupinsLv.setAdapter(couponsAdapter);
        coupinsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == couponsAdapter.dataSize() - 1) {
                    addCoupons();
                } else {
                    VoucherListBean.VoucherRspInfo.VoucherListModel voucherListModel = (VoucherListBean.VoucherRspInfo.VoucherListModel) couponsAdapter.getData(position);
                    Intent intent = new Intent(getContext(), AddCashCouponActivity.class);
                    intent.putExtra("data", voucherListModel);
                    getContext().startActivity(intent);
                }

            }
        });

        setNoCoupons();
        //未读数
        MessageManager.manager().registMessage("PUSH_IMPAY_UNREAD_COUNT", new MessageManager.MessageAction("unread", new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                int unreadNumber = (int) objects[0];
                if (unreadNumber > 0) {
                    unreadTxt.setVisibility(View.VISIBLE);
                    if (unreadNumber >= 99) {
                        unreadTxt.setText("99+");
                    } else {
                        unreadTxt.setText(unreadNumber + "");
                    }
                } else {
                    unreadTxt.setVisibility(View.GONE);
                }
            }
        }));
        setMerchant(merchant);
        getData();
        eyeImg.performClick();
        return super.layout(inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    /**
     * 查余额 查收入 查优惠券 查商品 查未读消息 查进行中订单
     */
    private void getData() {
        getBalance();
        queryMerchantIncome();
        getCoupons();
        getCommodity();
        queryGoodsSalesInfo();
        getIMNearImgs();
        getOrder(0, 10);
    }

    private void getOrder(int pageIndex, int pageSize) {
        HttpShoppingOrderListReqBean httpShoppingOrderListReqBean = new HttpShoppingOrderListReqBean();
        httpShoppingOrderListReqBean.setPageNo(pageIndex);
        httpShoppingOrderListReqBean.setPageSize(pageSize);
        httpShoppingOrderListReqBean.setProcessState("Ongoing");
        httpShoppingOrderListReqBean.setOrderPayState("");
        String url = HttpUrl.getShoppingListUrl();
        JsonBeanRequestEngine<HttpShoppingOrderListRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpShoppingOrderListRspBean>(getContext(), url, HttpShoppingOrderListRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(httpShoppingOrderListReqBean)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpShoppingOrderListRspBean>(getContext()) {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onResponse(HttpShoppingOrderListRspBean response) {
                if (response != null && response.getPageInfo() != null && response.getPageInfo().getList() != null) {
                    String orderNum = response.getPageInfo().getTotal();
                    if (TextUtils.isEmpty(orderNum)) {
                        tv_order_red_num.setVisibility(View.GONE);
                    } else {
                        if (orderNum.equals("0")) {
                            tv_order_red_num.setVisibility(View.GONE);
                        } else {
                            tv_order_red_num.setVisibility(View.VISIBLE);
                            if (Integer.parseInt(orderNum) >= 99) {
                                tv_order_red_num.setText("99+");
                            } else {
                                tv_order_red_num.setText(orderNum);
                            }
                        }
                    }
                }
            }
        });
    }

    private void getIMNearImgs() {
        String seachId = IMKey.getMeId(getContext());
        List<IMNearMsg> nearIMMsgs = DBIMUtil.findIMNearMsg(getContext(),seachId);
        if (nearIMMsgs != null) {
            int totalCount = 0;
            for (int i = 0; i < nearIMMsgs.size(); i++) {
                IMNearMsg imNearMsg = nearIMMsgs.get(i);
                totalCount += imNearMsg.getUnreadCount();
            }
            MessageManager.manager().sendMessageCommon("PUSH_IMPAY_UNREAD_COUNT", totalCount);//显示app未读消息
        }
    }


    private void setMerchant(UserManager.User.Merchant merchant) {
        this.merchant = merchant;
        UserManager.getUser(getContext()).setCurrentMerchant(merchant);
        //头像
        if (!TextUtils.isEmpty(merchant.getMerchantImage())) {
            Picasso.with(getContext()).load(merchant.getMerchantImage()).error(R.mipmap.app_icon_android).resize(MathUtil.diptopx(getContext(), 30), MathUtil.diptopx(getContext(), 30)).into(iconImg);
        } else {
            Picasso.with(getContext()).load(R.mipmap.app_icon_android).error(R.mipmap.app_icon_android).resize(MathUtil.diptopx(getContext(), 30), MathUtil.diptopx(getContext(), 30)).into(iconImg);
        }
        //昵称
        if (!TextUtils.isEmpty(merchant.getMerchantName())) {
            nameTxt.setText(merchant.getMerchantName());
        } else {
            nameTxt.setText("");
        }

        //调用接口修改session
        changeSession(merchant);
    }

    private void changeSession(UserManager.User.Merchant merchant) {
        String url = "https://api.merchant-service.example/bapi/assistant/changeMerchantSession.do";
        HttpChangeMerchantSessionRsqBean httpChangeMerchantSessionRsqBean = new HttpChangeMerchantSessionRsqBean();
        httpChangeMerchantSessionRsqBean.setMerchantId(merchant.getMerchantId());
        JsonBeanRequestEngine<HttpCommonRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(getContext(), url, HttpCommonRspBean.class)
                .setReqEntity(httpChangeMerchantSessionRsqBean)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(getContext(), false) {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                Log.i(TAG, "onResponse 会话商户为:" + merchant.getMerchantId() + "_" + merchant.getMerchantName());
            }
        });
    }

    private void addCoupons() {
        getContext().startActivity(new Intent(getContext(), AddCashCouponActivity.class));
    }


    private void queryMerchantIncome() {
        HttpQueryMerchantIncomeRsqBean httpQueryMerchantIncomeRsqBean = new HttpQueryMerchantIncomeRsqBean();
        httpQueryMerchantIncomeRsqBean.setMerchantId(merchant.getMerchantId());
        String url = "https://api.merchant-service.example/bapi/merchant/queryMerchantIncome.do";
        JsonBeanRequestEngine<HttpQueryMerchantIncomeRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpQueryMerchantIncomeRspBean>(getContext(), url, HttpQueryMerchantIncomeRspBean.class)
                .setReqEntity(httpQueryMerchantIncomeRsqBean)
                .create();

        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpQueryMerchantIncomeRspBean>(getContext()) {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onResponse(HttpQueryMerchantIncomeRspBean response) {
                if (response != null && !TextUtils.isEmpty(response.getIncomeBal())) {
                    incomeStr = response.getIncomeBal();
                    if (!incomeTxt.getText().equals("***")) {
                        incomeTxt.setText(TextUtils.isEmpty(incomeStr) ? "--" : incomeStr);
                    }
                }
            }
        });
    }

    private void getBalance() {
        String metchantId = getContext().getSharedPreferences("sf", Context.MODE_APPEND).getString("merchantId", "");
        int id = 0;
        if (!TextUtils.isEmpty(metchantId)) {
            id = Integer.parseInt(metchantId);
        }
        HttpMcIncomeReqBean req = new HttpMcIncomeReqBean();
        req.setMerchantId(id);
        req.setCapType("CASH");
        String url = HttpUrl.getMcRemainUrl();
        JsonBeanRequestEngine<HttpMcIncomeRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpMcIncomeRspBean>(getContext(), url, HttpMcIncomeRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(req)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpMcIncomeRspBean>(getContext()) {
            @Override
            public void onError(VolleyError error) {
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(HttpMcIncomeRspBean response) {
                if (response != null && response.isSucceed()) {
                    blanceStr = response.getAcBal();
                    if (!blanceTxt.getText().equals("***")) {
                        blanceTxt.setText(TextUtils.isEmpty(blanceStr) ? "--" : MyUtils.intToMoney(blanceStr));
                        incomeTxt.setText(TextUtils.isEmpty(incomeStr) ? "--" : incomeStr);
                    }
                }
                swipeLayout.setRefreshing(false);
            }
        });
    }

    private void getCoupons() {
        String url = "https://i.merchant-service.example/business/api/marketingCoupons/couponsByMyShops?" +
                "pageSize=50" +
                "&pageIndex=0";
        JsonBeanRequestEngine<VoucherListBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<VoucherListBean>(getContext(), url, VoucherListBean.class)
                .setMethod(Request.Method.GET)
                .setRetryPolicy(new AuthRetryPolicy(getContext()))
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<VoucherListBean>(getContext()) {
            @Override
            public void onError(VolleyError error) {
                setNoCoupons();
            }

            @Override
            public void onResponse(VoucherListBean response) {
                List<VoucherListBean.VoucherRspInfo.VoucherListModel> listData = response.data.listData;
                if (listData != null && listData.size() > 0) {
                    VoucherListBean.VoucherRspInfo.VoucherListModel voucherListModel = new VoucherListBean.VoucherRspInfo.VoucherListModel();
                    voucherListModel.id = -5;
                    listData.add(voucherListModel);
                    couponsAdapter.setList(listData);
                    couponsAdapter.notifyDataSetChanged();
                } else {
                    setNoCoupons();
                }
            }
        });

    }

    public void setNoCoupons() {
        List<VoucherListBean.VoucherRspInfo.VoucherListModel> listData = new ArrayList<>();
        VoucherListBean.VoucherRspInfo.VoucherListModel voucherListModel = new VoucherListBean.VoucherRspInfo.VoucherListModel();
        voucherListModel.id = -5;
        listData.add(voucherListModel);
        couponsAdapter.setList(listData);
        couponsAdapter.notifyDataSetChanged();
    }

    private void getDiscountActivity() {
        String url = "https://i.merchant-service.example/business/api/marketingActivity/activityByShops?" +
                "activityType=FullSend" +
                "&pageSize=1" +
                "&pageIndex=0";
        JsonBeanRequestEngine<FullReductionList> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<FullReductionList>(getContext(), url, FullReductionList.class)
                .setMethod(Request.Method.GET)
                .setRetryPolicy(new AuthRetryPolicy(getContext()))
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<FullReductionList>(getContext()) {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onResponse(FullReductionList response) {
                if (response != null && response.data != null) {
                    couponsNumberTxt.setText("" + response.data.totalSize);
                }
            }
        });
    }

    private void queryGoodsSalesInfo() {
        HttpQueryGoodsSalesInfoRsqBean httpQueryGoodsSalesInfoRsqBean = new HttpQueryGoodsSalesInfoRsqBean();
        httpQueryGoodsSalesInfoRsqBean.setShId(merchant.getMerchantId());
        String url = "https://api.merchant-service.example/bapi/goods/queryGoodsSalesInfo.do";
        JsonBeanRequestEngine<HttpQueryGoodsSalesInfoRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpQueryGoodsSalesInfoRspBean>(getContext(), url, HttpQueryGoodsSalesInfoRspBean.class)
                .setReqEntity(httpQueryGoodsSalesInfoRsqBean)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpQueryGoodsSalesInfoRspBean>(getContext()) {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onResponse(HttpQueryGoodsSalesInfoRspBean response) {
                if (response != null) {
                    saleTxt.setText(TextUtils.isEmpty(response.getSoldCount()) ? "0" : response.getSoldCount());
                    offShelfTxt.setText(TextUtils.isEmpty(response.getUnSoldCount()) ? "0" : response.getUnSoldCount());
                    todaySaleTxt.setText(response.getTodaySoldSum());
                    monthSaleTxt.setText(response.getMonthSoldSum());
                }
            }
        });
    }

    private void getDiscountList() {
        String url = HttpUrl.getDiscountList(UserManager.getUser(getContext()).getMerchantId(), "1", 0, 1);
        JsonBeanRequestEngine<DiscountListBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<DiscountListBean>(getContext(), url, DiscountListBean.class)
                .setMethod(Request.Method.GET)
                .setRetryPolicy(new AuthRetryPolicy(getContext()))
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<DiscountListBean>(getContext(), false) {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onResponse(DiscountListBean response) {
                if (response != null) {
                    discountNumberTxt.setText("" + response.getTotal());
                }
            }
        });
    }

    private void getCommodity() {
        HttpCommodityListReqBean httpCommodityListReqBean = new HttpCommodityListReqBean();
        httpCommodityListReqBean.setMerchantId(merchant.getMerchantId());
        String url = HttpUrl.getRecommandGoodsListUrl();
        JsonBeanRequestEngine<HttpCommodityListRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpCommodityListRspBean>(getContext(), url, HttpCommodityListRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(httpCommodityListReqBean)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommodityListRspBean>(getContext()) {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onResponse(HttpCommodityListRspBean response) {
                try {
                    if (response != null && response.getItems() != null && response.getItems().size() > 0) {

                        if (response.getItems().size() > 2) {

                            view_temp1.setVisibility(View.GONE);
                            view_temp2.setVisibility(View.GONE);
                            view_temp3.setVisibility(View.GONE);
                            ll_goods_manager_sale1.setVisibility(View.VISIBLE);
                            ll_goods_manager_sale2.setVisibility(View.VISIBLE);
                            ll_goods_manager_sale3.setVisibility(View.VISIBLE);

                            if (response.getItems().get(0).getFirstImageUrlList() != null && response.getItems().get(0).getFirstImageUrlList().size() > 0) {
                                Picasso.with(getContext()).load(response.getItems().get(0).getFirstImageUrlList().get(0).getImgUrl()).resize(MathUtil.diptopx(getContext(), 70), MathUtil.diptopx(getContext(), 70)).into(sale1Img);
                            }
                            sale1Txt.setText(TextUtils.isEmpty(response.getItems().get(0).getSalesCount()) ? "0" : response.getItems().get(0).getSalesCount());
                            if (response.getItems().get(1).getFirstImageUrlList() != null && response.getItems().get(1).getFirstImageUrlList().size() > 0) {
                                Picasso.with(getContext()).load(response.getItems().get(1).getFirstImageUrlList().get(0).getImgUrl()).resize(MathUtil.diptopx(getContext(), 70), MathUtil.diptopx(getContext(), 70)).into(sale2Img);
                            }
                            sale2Txt.setText(TextUtils.isEmpty(response.getItems().get(1).getSalesCount()) ? "0" : response.getItems().get(1).getSalesCount());
                            if (response.getItems().get(2).getFirstImageUrlList() != null && response.getItems().get(2).getFirstImageUrlList().size() > 0) {
                                Picasso.with(getContext()).load(response.getItems().get(2).getFirstImageUrlList().get(0).getImgUrl()).resize(MathUtil.diptopx(getContext(), 70), MathUtil.diptopx(getContext(), 70)).into(sale3Img);
                            }
                            sale3Txt.setText(TextUtils.isEmpty(response.getItems().get(2).getSalesCount()) ? "0" : response.getItems().get(2).getSalesCount());
                        } else if (response.getItems().size() > 1) {
                            view_temp1.setVisibility(View.VISIBLE);
                            view_temp2.setVisibility(View.GONE);
                            view_temp3.setVisibility(View.GONE);
                            ll_goods_manager_sale1.setVisibility(View.VISIBLE);
                            ll_goods_manager_sale2.setVisibility(View.VISIBLE);
                            ll_goods_manager_sale3.setVisibility(View.GONE);
                            if (response.getItems().get(0).getFirstImageUrlList() != null && response.getItems().get(0).getFirstImageUrlList().size() > 0) {
                                Picasso.with(getContext()).load(response.getItems().get(0).getFirstImageUrlList().get(0).getImgUrl()).resize(MathUtil.diptopx(getContext(), 70), MathUtil.diptopx(getContext(), 70)).into(sale1Img);
                            }
                            sale1Txt.setText(TextUtils.isEmpty(response.getItems().get(0).getSalesCount()) ? "0" : response.getItems().get(0).getSalesCount());
                            if (response.getItems().get(1).getFirstImageUrlList() != null && response.getItems().get(1).getFirstImageUrlList().size() > 0) {
                                Picasso.with(getContext()).load(response.getItems().get(1).getFirstImageUrlList().get(0).getImgUrl()).resize(MathUtil.diptopx(getContext(), 70), MathUtil.diptopx(getContext(), 70)).into(sale2Img);
                            }
                            sale2Txt.setText(TextUtils.isEmpty(response.getItems().get(1).getSalesCount()) ? "0" : response.getItems().get(1).getSalesCount());
                        } else {
                            view_temp1.setVisibility(View.VISIBLE);
                            view_temp2.setVisibility(View.VISIBLE);
                            view_temp3.setVisibility(View.GONE);
                            ll_goods_manager_sale1.setVisibility(View.VISIBLE);
                            ll_goods_manager_sale2.setVisibility(View.GONE);
                            ll_goods_manager_sale3.setVisibility(View.GONE);
                            if (response.getItems().get(0).getFirstImageUrlList() != null && response.getItems().get(0).getFirstImageUrlList().size() > 0) {
                                Picasso.with(getContext()).load(response.getItems().get(0).getFirstImageUrlList().get(0).getImgUrl()).resize(MathUtil.diptopx(getContext(), 70), MathUtil.diptopx(getContext(), 70)).into(sale1Img);
                            }
                            sale1Txt.setText(response.getItems().get(0).getSalesCount());
                        }
                    } else {
                        view_temp1.setVisibility(View.VISIBLE);
                        view_temp2.setVisibility(View.VISIBLE);
                        view_temp3.setVisibility(View.VISIBLE);
                        ll_goods_manager_sale1.setVisibility(View.GONE);
                        ll_goods_manager_sale2.setVisibility(View.GONE);
                        ll_goods_manager_sale3.setVisibility(View.GONE);
                    }
                } catch(Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                }
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.mc_detail_eye_img://参数一：小眼睛
                eye();
                break;
            case R.id.mc_detail_marketing_tools_ly://参数二：营销工具
                marketingTools();
                break;
            case R.id.mc_detail_goods_manager_ly://参数三：商品管理
                goodsManager();
                break;
            case R.id.ll_goods_manager_sale://已上架商品
                goodsManager(true);
                break;
            case R.id.ll_goods_manager_sell_off://已下架商品
                goodsManager(false);
                break;
            case R.id.goods_manager_goods_add_ly://商品增加
                addGoods();
                break;
            case R.id.mc_detail_msg_ly://消息
                msg();
                break;
            case R.id.mc_detail_order_ly://订单
                order();
                break;
            case R.id.mc_detail_more_img://更多
                more();
                break;
            case R.id.mc_more_transfer_shop_ly://更多-切换商户
                transferMc();
                break;
            case R.id.mc_more_shop_ast_ly://更多-员工管理
                shopAst();
                break;
            case R.id.mc_more_shop_goods_manager_ly://更多-商品管理
                goodsManager();
                break;
            case R.id.mc_more_sys_set_ly://更多-系统设置
                sysSet();
                break;
            case R.id.mc_detail_receipt_ly://收款
                if (TextUtils.equals("1", UserManager.getUser(getContext()).getCurrentMerchant().getCodePaymentEnable())) {
                    receipt();
                } else {
                    showShortToast("您暂未开通收款服务");
                }
                break;
            case R.id.mc_detail_blance_ly://余额
                blance();
                break;
            case R.id.mc_detail_name_txt://店铺名
            case R.id.mc_detail_icon_img://店铺头像
                shopManager();
                break;
        }
    }

    private void blance() {
        getContext().startActivity(new Intent(getContext(), McShopRevenueActivity.class));
    }

    /**
     * 点击头像或名称，跳转商铺管理中的我的商铺，也就是“商铺信息”
     */
    private void shopManager() {
        McInformationActivity.information(getContext(), merchant);
    }

    private void addGoods() {
        getContext().startActivity(new Intent(getContext(), AddGoodsActivity.class));
    }

    private void more() {
        if (morePopupWindow == null) {
            //1.创建popupWindow
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_mc_more, null);
            LinearLayout ll_pop_content = (LinearLayout) contentView.findViewById(R.id.ll_pop_content);
            //2.绑定点击事件
            contentView.findViewById(R.id.mc_more_transfer_shop_ly).setOnClickListener(this);
            contentView.findViewById(R.id.mc_more_shop_ast_ly)      .setOnClickListener(this);
            contentView.findViewById(R.id.mc_more_shop_goods_manager_ly).setOnClickListener(this);
            contentView.findViewById(R.id.mc_more_sys_set_ly)       .setOnClickListener(this);
            //3.是否显示员工管理？
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_pop_content.getLayoutParams();
            if (TextUtils.equals(UserManager.getUser(getContext()).getCurrentMerchant().getRoleType(), "SHOP_OWNER")) {
                contentView.findViewById(R.id.mc_more_shop_ast_ly).setVisibility(View.VISIBLE);
                layoutParams.height = MathUtil.diptopx(getContext(), 200);
            } else {
                contentView.findViewById(R.id.mc_more_shop_ast_ly).setVisibility(View.GONE);
                layoutParams.height = MathUtil.diptopx(getContext(), 152);
            }
            ll_pop_content.setLayoutParams(layoutParams);
            //4.弹出来
            morePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            morePopupWindow.setTouchable(true);
        }
        morePopupWindow.showAsDropDown(moreImg);
    }

    //切换商户
    private void transferMc() {
        morePopupWindow.dismiss();
        SwitchMerchantsActivity.switchMerchant(getContext(), merchant.getMerchantId());
    }

    //员工管理
    private void shopAst() {
        morePopupWindow.dismiss();
        getContext().startActivity(new Intent(getContext(), McAstActivity.class));
    }

    //系统设置
    private void sysSet() {
        morePopupWindow.dismiss();
        getContext().startActivity(new Intent(getContext(), SystemSetActivity.class));
    }

    private void receipt() {
        if (merchant != null) {
            Intent intent = new Intent(getContext(), ShopQrcodeActivity.class);
            intent.putExtra("type", "shop");
            intent.putExtra("shopHead", merchant.getMerchantImage());
            startActivity(intent);
        }
    }

    private void order() {
        getContext().startActivity(new Intent(getContext(), OrderManagerActivity.class));
    }

    private void msg() {
        getContext().startActivity(new Intent(getContext(), MessageActivity.class));
    }

    private void eye() {
        Object obj = eyeImg.getTag();
        if (obj == null) {
            eyeImg.setTag(new Object());
            blanceTxt.setText("***");
            incomeTxt.setText("***");
            eyeImg.setImageResource(R.mipmap.home_see_button_2);
        } else {
            eyeImg.setTag(null);
            blanceTxt.setText(TextUtils.isEmpty(blanceStr) ? "--" : MyUtils.intToMoney(blanceStr));
            incomeTxt.setText(TextUtils.isEmpty(incomeStr) ? "--" : incomeStr);
            eyeImg.setImageResource(R.mipmap.home_see_button_1);
        }
    }

    private void marketingTools() {
        getContext().startActivity(new Intent(getContext(), MarketingToolsActivity.class));
    }

    private void goodsManager() {
        goodsManager(true);
    }

    private void goodsManager(boolean isSell) {
        Intent intent = new Intent(getContext(), GoodsManagerActivity.class);
        intent.putExtra("isSell", isSell);
        getContext().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void updateMerchant(UserManager.User.Merchant merchant) {
        setMerchant(merchant);
        getBalance();
        getCoupons();
        getCommodity();
    }

    @Override
    public void onRefresh() {
        getData();
    }
}
