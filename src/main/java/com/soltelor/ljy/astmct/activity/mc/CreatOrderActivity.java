/*
 * Builds an order for a buyer: the user enters a goods description, a goods amount and, when
 * delivery is chosen, a delivery fee, while the screen keeps a live order total. On start it asks
 * the server which delivery types the merchant supports, reveals the matching self-pick and
 * delivery buttons, and preselects one. Every edit and every delivery switch runs checkReceipt,
 * which recomputes orderTotalAmount and uses the save button's tag as a ready flag. sendReceipt
 * acts only when that tag is set, validates the total and the description, and posts the order. It
 * then closes and hands the server's message extra to the open ChatActivity.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.HttpOrderCreateRspBean;
import com.soltelor.ljy.astmct.bean.HttpOrderCreateRsqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpQuerySupportDeliveryTypeRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpQuerySupportDeliveryTypeRsqBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.util.TextUtils;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;

/**
 * 创建订单
 */
public class CreatOrderActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG  = "CreatOrderActivity";
    private Toolbar toolbar;
    private TextView save;
    private EditText goodsDescEdt;
    private EditText goodsTotalAmountEdt;
    private EditText deliveryCostEdt;
    private LinearLayout deliveryCostLy;
    private TextView orderTotalAmountTxt;
    /**
     * Holds the sum last computed by checkReceipt, as a decimal string; it is null after a failed
     * computation.
     */
    private String orderTotalAmount;
    /**
     * Read from the launching intent's extras in onCreate; the intent must carry extras, since
     * getExtras() is dereferenced directly.
     */
    private String buyerUserId;

    /**
     * Holds the delivery choice set by selectDelivery: 0 means self-pick and 1 means delivery. It
     * stays at its default of 0 until one is selected, and sendReceipt maps 0 to YES for
     * self-pick.
     */
    private int type;
    private TextView selfGetTxt;
    private TextView dispatchingTxt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_order);
        buyerUserId = getIntent().getExtras().getString("buyerUserId");
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        selfGetTxt = (TextView) findViewById(R.id.creat_order_self_get_txt);
        selfGetTxt.setOnClickListener(this);
        dispatchingTxt = (TextView) findViewById(R.id.creat_order_dispatching_txt);
        dispatchingTxt.setOnClickListener(this);
        goodsDescEdt = (EditText) findViewById(R.id.creat_order_goods_desc_edt);
        goodsTotalAmountEdt = (EditText) findViewById(R.id.creat_order_goods_total_amount_edt);
        deliveryCostEdt = (EditText) findViewById(R.id.creat_order_delivery_cost_edt);
        deliveryCostLy = (LinearLayout) findViewById(R.id.creat_order_delivery_cost_ly);
        orderTotalAmountTxt = (TextView) findViewById(R.id.creat_order_order_total_amount_txt);
        toolbar.setTitle("创建订单");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreatOrderActivity.this.finish();
            }
        });
        save.setText("提交");
        // Tapping the bar button has no effect unless checkReceipt last left a tag on it; see
        // sendReceipt.
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CreatOrderActivity.this.sendReceipt();

            }
        });
        event();
        // The query runs asynchronously, so until its response arrives no delivery option is
        // highlighted and type keeps its default of 0.
        querySupportDeliveryType();
    }

    protected void event() {
        // One watcher is shared by all three inputs and only afterTextChanged does work, so every
        // edit in any field recomputes the total.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                CreatOrderActivity.this.checkReceipt();
            }
        };

        this.goodsDescEdt.addTextChangedListener(textWatcher);
        this.goodsTotalAmountEdt.addTextChangedListener(textWatcher);
        this.deliveryCostEdt.addTextChangedListener(textWatcher);

    }

    /**
     * Recomputes the total and the ready flag. When isCanReceipt passes, an empty field counts as
     * 0 and the fee counts only while its row is visible. For example, goods 12.5 with fee 3 adds
     * both while delivery is selected, but with self-pick only 12.5 is used. When the check fails,
     * the total label is cleared and the flag is removed.
     */
    private void checkReceipt() {
        if (isCanReceipt()) {
            try {

                String goodsAmount = !TextUtils.isEmpty(goodsTotalAmountEdt.getText().toString()) ? goodsTotalAmountEdt.getText().toString() : "0";
                String deliveryAmount = deliveryCostLy.getVisibility() == View.VISIBLE ? !TextUtils.isEmpty(deliveryCostEdt.getText().toString()) ? deliveryCostEdt.getText().toString() : "0" : "0";

                orderTotalAmount = MathUtil.decimalAdd(goodsAmount, deliveryAmount);
                // The sum string is parsed with Double.valueOf and shown with two decimals, so a
                // sum of 15.5 displays as ￥15.50; a value that fails to parse lands in the catch.
                orderTotalAmountTxt.setText("￥" + String.format("%.2f", Double.valueOf(orderTotalAmount)));
            } catch (Exception e) {
                // A failed sum leaves orderTotalAmount null while the flag below is still set, so
                // sendReceipt checks the total again before submitting.
                orderTotalAmount = null;
                Log.e(TAG, "afterTextChanged: ", e);
            }
            // Any non-null tag marks the form as submittable; the object itself carries no data.
            this.save.setTag(new Object());
        } else {
            this.orderTotalAmountTxt.setText("");
            // Clearing the tag blocks sendReceipt until the inputs pass isCanReceipt again.
            this.save.setTag(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two delivery buttons are registered with this listener.
        switch (v.getId()) {
            case R.id.creat_order_self_get_txt:
                selectDelivery(0);
                break;
            case R.id.creat_order_dispatching_txt:
                selectDelivery(1);
                break;
        }
    }

    /**
     * 0自取,1配送
     */
    private void selectDelivery(int type) {
        // Every call first resets both buttons to the unselected drawable and text colour, then
        // highlights only the chosen one and shows or hides the fee row. Any value other than 0 or
        // 1 leaves both buttons unselected and the row unchanged.
        this.type = type;
        selfGetTxt.setBackgroundResource(R.drawable.shape_stroke_gray);
        selfGetTxt.setTextColor(-7171438);
        dispatchingTxt.setBackgroundResource(R.drawable.shape_stroke_gray);
        dispatchingTxt.setTextColor(-7171438);
        switch (type) {
            case 0:
                deliveryCostLy.setVisibility(View.GONE);
                selfGetTxt.setBackgroundResource(R.drawable.shape_stroke_yellow);
                selfGetTxt.setTextColor(-36588);
                break;
            case 1:
                deliveryCostLy.setVisibility(View.VISIBLE);
                dispatchingTxt.setBackgroundResource(R.drawable.shape_stroke_yellow);
                dispatchingTxt.setTextColor(-36588);
                break;
        }

        // The fee row may just have been shown or hidden, which changes both whether the form is
        // submittable and what the total includes.
        checkReceipt();
    }

    /**
     * With the fee row visible, either a goods amount or a fee is enough; with it hidden, a goods
     * amount is required. Only emptiness is checked here, and whether the values are numbers is
     * left to checkReceipt and sendReceipt.
     */
    private boolean isCanReceipt() {
        if (deliveryCostLy.getVisibility() == View.VISIBLE) {
            return StringUtil.isNotEmpty(goodsTotalAmountEdt.getText().toString()) || StringUtil.isNotEmpty(deliveryCostEdt.getText().toString());
        } else {
            return (StringUtil.isNotEmpty(goodsTotalAmountEdt.getText().toString()));
        }
    }

    /**
     * 发送收款单
     */
    private void sendReceipt() {
        // The checks run in order, and each failure shows a toast and returns: ready flag,
        // non-empty total, total above zero, and no emoji in the description. Only after all of
        // them pass is the request sent.
        if (save.getTag() != null) {
            if (StringUtil.isEmpty(orderTotalAmount)) {
                Toast.makeText(this, "订单总额不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Zero or negative totals are rejected, e.g. goods 0 with no fee gives 0 and is
                // refused. A value Double cannot parse takes the catch and gets the same message.
                if (Double.valueOf(orderTotalAmount) <= 0) {
                    Toast.makeText(this, "输入金额错误", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "sendReceipt: ", e);
                Toast.makeText(this, "输入金额错误", Toast.LENGTH_SHORT).show();
                return;
            }

            String goodsDesc = goodsDescEdt.getText().toString();
            if (StringUtil.isContainsEmoji(goodsDesc)) {
                Toast.makeText(this, "商品描述不允许输入表情符号", Toast.LENGTH_SHORT).show();
                return;
            }

            HttpOrderCreateRsqBean httpOrderCreateRsqBean = new HttpOrderCreateRsqBean();
            httpOrderCreateRsqBean.setBuyerUserId(buyerUserId);
            // Type 0 maps to YES, and any other value maps to NO.
            httpOrderCreateRsqBean.setIsSelfpick(type == 0 ? "YES" : "NO");
            httpOrderCreateRsqBean.setGoodsDesc(goodsDescEdt.getText().toString());
            httpOrderCreateRsqBean.setGoodsPrice(goodsTotalAmountEdt.getText().toString());
            // The fee is sent as an empty string for self-pick or when the field is blank, so a
            // fee typed before switching to self-pick is not sent.
            httpOrderCreateRsqBean.setDeliveryPrice(deliveryCostLy.getVisibility() != View.VISIBLE || StringUtil.isEmpty(deliveryCostEdt.getText().toString()) ? "" : deliveryCostEdt.getText().toString());
            httpOrderCreateRsqBean.setPushedByApp("YES");
            // The progress dialog is dismissed in both the error and the response callbacks below.
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this);
            progressDialogUtil.show();

            JsonBeanRequestEngine<HttpOrderCreateRspBean> requestEngine = new JsonBeanRequestEngine.Builder<HttpOrderCreateRspBean>(this, HttpUrl.getOrderCreateUrl(), HttpOrderCreateRspBean.class).setReqEntity(httpOrderCreateRsqBean).create();
            // The second argument is the failure text passed to the listener base; this override
            // itself only dismisses the dialog.
            requestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpOrderCreateRspBean>(this, "发送收款单失败") {
                @Override
                public void onError(VolleyError error) {
                    progressDialogUtil.dismiss();
                }

                @Override
                public void onResponse(HttpOrderCreateRspBean response) {
                    progressDialogUtil.dismiss();
                    // The screen closes first. The created order's message extra then goes to the
                    // chat screen through its static instance, and it is dropped if that instance
                    // is null.
                    CreatOrderActivity.this.finish();
                    if (ChatActivity.instance != null) {
                        ChatActivity.instance.onCreateOrder(response.getImMessageExtraBean());
                    }
                }
            });

        }
    }

    /**
     * 查询商家支持的配送方式
     */
    private void querySupportDeliveryType() {
        // Without a user there is no merchant id, so no query is made and this code reveals
        // neither delivery button.
        UserManager.User user = UserManager.getUser(this);
        if (user != null) {
            HttpQuerySupportDeliveryTypeRsqBean rsqBean = new HttpQuerySupportDeliveryTypeRsqBean();
            rsqBean.setMerchantId(user.getMerchantId());
            JsonBeanRequestEngine<HttpQuerySupportDeliveryTypeRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpQuerySupportDeliveryTypeRspBean>(this, "http://api.merchant.example/bapi/merchant/querySupportDeliveryType.do", HttpQuerySupportDeliveryTypeRspBean.class).setReqEntity(rsqBean).create();
            jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpQuerySupportDeliveryTypeRspBean>(this, false) {
                @Override
                public void onError(VolleyError error) {
                    Log.e(TAG, "onErrorResponse: ", error.getCause());
                }

                @Override
                public void onResponse(HttpQuerySupportDeliveryTypeRspBean httpQuerySupportDeliveryTypeRspBean) {
                    try {
                        // selectType records what has been seen: 0 means nothing recognised, 2
                        // means a self-pick type ("1") and 3 means only delivery types ("2", "4"
                        // or "8"). A "1" always sets 2, even after a delivery type, so self-pick
                        // wins when both are offered. For example, ["2","1"] goes 3 then 2 and
                        // selects self-pick, while ["4"] ends at 3 and selects delivery.
                        int selectType = 0;
                        if (httpQuerySupportDeliveryTypeRspBean.getDeliveryTypes() != null) {
                            for (String tp : httpQuerySupportDeliveryTypeRspBean.getDeliveryTypes()) {
                                if (tp.equalsIgnoreCase("1")) {
                                    selfGetTxt.setVisibility(View.VISIBLE);
                                    selectType = 2;
                                }
                                if (tp.equalsIgnoreCase("2") || tp.equalsIgnoreCase("4") || tp.equalsIgnoreCase("8")) {
                                    dispatchingTxt.setVisibility(View.VISIBLE);
                                    if (selectType == 0) {
                                        selectType = 3;
                                    }
                                }
                            }

                            if (selectType == 2 || selectType == 3) {
                                // Maps 2 to type 0 (self-pick) and 3 to type 1 (delivery); with no
                                // recognised type nothing is preselected.
                                selectType = selectType != 2 ? 1 : 0;
                                selectDelivery(selectType);
                            }
                        }
                    } catch (Exception e) {
                        // Errors while reading the response are only logged, and any buttons
                        // already revealed stay visible.
                        Log.e(TAG, "onResponse: ", e);
                    }
                }
            });
        }
    }

}
