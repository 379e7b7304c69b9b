/*
 * Shows the marketing-tools menu, whose full-reduction, voucher and discount entries route taps
 * through onClick to the matching screen. Every time the screen resumes it fetches per-type tool
 * counts for the current merchant and, for each known type, writes either "无" or "N项进行中" into that
 * tool's label.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;

import java.io.Serializable;
import java.util.List;

/**
 * 营销工具类
 */
@LAYOUT(R.layout.marketing_tool_activity)
public class MarketingToolActivity extends BaseActivity{
    /**
     * Marked with isBindListener, like voucher and discount, whose ids are the ones handled in
     * onClick.
     */
    @ID(isBindListener = true,value = R.id.full_reduction_activity)
    private View full_reduction_activity;

    /**
     * Shows the CouponsOffset count.
     */
    @ID(R.id.ast_delivery_goods_desc_txt)
    private TextView ast_delivery_goods_desc_txt;

    //优惠券类
    @ID(isBindListener = true,value = R.id.voucher)
    private View voucher;

    //折扣类
    @ID(isBindListener = true,value = R.id.discount)
    private View discount;

    /**
     * Shows the GoodsPriceDiscount count.
     */
    @ID(R.id.tv_discount)
    private TextView tv_discount;

    /**
     * Shows the FullSend count.
     */
    @ID(R.id.tv_reduce_full)
    private TextView tv_reduce_full;
    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("营销工具");
    }

    @Override
    protected void layout() {
        // Only delegates to the base class.
        super.layout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.full_reduction_activity:
                startActivity(new Intent(this, FullReductionActivity.class));
                break;
            case R.id.voucher:
                startActivity(new Intent(this, VoucherListActivity.class));
                break;
            case R.id.discount:
                startActivity(new Intent(this, DiscountActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the counts refresh after returning from any screen opened in
        // onClick; the merchant id comes from the stored user.
        String url = HttpUrl.getToolsCount(UserManager.getUser(this).getMerchantId() + "");
        new JsonBeanRequestEngine.Builder<>(this, url, Datas.class)
                .setMethod(Request.Method.GET)
                .setReqEntity(null)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<Datas>(this) {
                    // Failures are ignored, and the labels keep whatever text they had.
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onResponse(Datas response) {
                        // Entries are matched by their type string; MemberCard and unknown types
                        // change no label. A count of 0 shows "无", otherwise e.g. ongoingCount 3
                        // gives "3项进行中".
                        for (Datas.Data data : response.data) {
                            if ("MemberCard".equals(data.type)) {
                                // 会员卡不显示进行中数量
                            } else if ("CouponsOffset".equals(data.type)) {
                                if (data.ongoingCount == 0) {
                                    ast_delivery_goods_desc_txt.setText("无");
                                } else {
                                    ast_delivery_goods_desc_txt.setText(data.ongoingCount + "项进行中");
                                }
                            } else if ("FullSend".equals(data.type)) {
                                if (data.ongoingCount == 0) {
                                    tv_reduce_full.setText("无");
                                } else {
                                    tv_reduce_full.setText(data.ongoingCount + "项进行中");
                                }
                            } else if ("GoodsPriceDiscount".equals(data.type)) {
                                if (data.ongoingCount == 0) {
                                    tv_discount.setText("无");
                                } else {
                                    tv_discount.setText(data.ongoingCount + "项进行中");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Response shape: a list of per-type entries. activityTypeName is parsed but not read here.
     */
    class Datas implements Serializable {
        public List<Data> data;

        class Data implements Serializable {
            public int ongoingCount;
            public String activityTypeName;
            public String type;
        }
    }
}
