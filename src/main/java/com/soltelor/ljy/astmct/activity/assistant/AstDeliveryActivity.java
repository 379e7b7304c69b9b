/*
 * Lets a merchant hand an order to delivery by choosing a fee and an arrival time and sending both
 * with the order number. The @RESOURE fields supply the goods description, address, name and order
 * number, and the @ID fields bind the views. layout copies the text fields into the views, and
 * event installs a watcher that enables the send button only while all five text views are
 * non-empty. onClick opens one wheel picker at a time and keeps currentPrice and the time text in
 * step with the wheel. sendDelivery checks currentPrice, posts to a URL read from SPCache and, on
 * success, closes the screen and sends refresh messages through MessageManager.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.util.TimeUtil;
import com.soltelor.ljy.chat.bean.HttpSellerSelectDeliveryRspBean;
import com.soltelor.ljy.chat.bean.HttpSellerSelectDeliveryRsqBean;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.base.annotation.RESOURE;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.COptUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.pl.wheelview.WheelView;

import java.util.ArrayList;
import com.soltelor.ljy.astmct.request.HttpRspCd;

/**
 * 商家配送
 *
 */
@LAYOUT(R.layout.activity_ast_delivery)
public class AstDeliveryActivity extends BaseActivity {
    private final static String TAG = "AstDeliveryActivity";
    @RESOURE("goodsDesc")
    private String goodsDesc;
    @RESOURE("deliverAddress")
    private String deliverAddress;
    @RESOURE("name")
    private String name;
    @ID(R.id.ast_delivery_goods_desc_txt)
    private TextView goodsDescTxt;
    @ID(R.id.ast_delivery_name_txt)
    private TextView nameTxt;
    @ID(R.id.ast_delivery_address_txt)
    private TextView addressTxt;
    /**
     * The three views marked isBindListener are the ones whose ids onClick handles: cost, arrival
     * time and send.
     */
    @ID(isBindListener = true, value = R.id.ast_delivery_cost_edt)
    private TextView costEdt;
    @ID(isBindListener = true, value = R.id.ast_delivery_come_time_edt)
    private TextView comeTimeTxt;
    @ID(isBindListener = true, value = R.id.ast_delivery_send_btn)
    private TextView sendBtn;

    @RESOURE("orderNumber")
    private String orderNumber;
    @ID(R.id.wh_send_time)
    private WheelView wh_send_time;
    @ID(R.id.wh_send_money)
    private WheelView wh_send_money;
    @ID(R.id.ll_wh_pick)
    private LinearLayout ll_wh_pick;
    @ID(R.id.ll_et_layout)
    private LinearLayout ll_et_layout;
    /**
     * Holds the bare fee number chosen on the wheel, such as "8", without the "元" shown in
     * costEdt; sendDelivery reads this field, not the text view, and it stays null until the cost
     * picker is first opened.
     */
    private String currentPrice;
    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("帮手配送");
    }

    @Override
    protected void layout() {
        super.layout();
        goodsDescTxt.setText(goodsDesc);
        nameTxt.setText(name);
        addressTxt.setText(deliverAddress);
    }

    @Override
    protected void event() {
        super.event();
        // One watcher instance is shared by all five views, so any change recomputes the button
        // state; for example, with the cost filled and the arrival time still empty the button
        // stays disabled.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtil.isNotEmpty(goodsDescTxt.getText().toString())
                        && StringUtil.isNotEmpty(costEdt.getText().toString())
                        && StringUtil.isNotEmpty(comeTimeTxt.getText().toString())
                        && StringUtil.isNotEmpty(nameTxt.getText().toString())
                        && StringUtil.isNotEmpty(addressTxt.getText().toString())) {
                    sendBtn.setEnabled(true);
                } else {
                    sendBtn.setEnabled(false);
                }
            }
        };
        goodsDescTxt.addTextChangedListener(textWatcher);
        costEdt.addTextChangedListener(textWatcher);
        comeTimeTxt.addTextChangedListener(textWatcher);
        nameTxt.addTextChangedListener(textWatcher);
        addressTxt.addTextChangedListener(textWatcher);

        // Only gaining focus hides the picker row; losing focus leaves it as it is.
        costEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    ll_wh_pick.setVisibility(View.GONE);
                }
            }
        });
        // TODO: 给comeTimeTxt设置txtchange 若改变则隐藏滚轮
        comeTimeTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching either field moves focus to comeTimeTxt; returning false lets the touch
                // go on to normal handling, so the click still reaches onClick.
                comeTimeTxt.setFocusable(true);
                comeTimeTxt.setFocusableInTouchMode(true);
                comeTimeTxt.requestFocus();

                return false;
            }
        });

        costEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                comeTimeTxt.setFocusable(true);
                comeTimeTxt.setFocusableInTouchMode(true);
                comeTimeTxt.requestFocus();

                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opening the cost picker resets the fee to 6: getSendMoney(10) gives "1".."10", and
            // default index 5 is "6", so the wheel, currentPrice and the "6元" text all agree.
            case R.id.ast_delivery_cost_edt:
                ll_wh_pick.setVisibility(View.VISIBLE);
                wh_send_money.setVisibility(View.VISIBLE);
                wh_send_time.setVisibility(View.GONE);
                currentPrice = "6";
                costEdt.setText("6"+"元");
                wh_send_money.setData(getSendMoney(10));
                wh_send_money.setDefault(5);
                wh_send_money.setOnSelectListener(new WheelView.OnSelectListener() {
                    @Override
                    public void endSelect(int id, String text) {
                        // The wheel text is stored bare in currentPrice and shown with the "元"
                        // suffix; for example, "8" is saved as "8" and shown as "8元".
                        currentPrice = text;
                        costEdt.setText(text+"元");
                    }

                    @Override
                    public void selecting(int id, String text) {

                    }
                });
                break;
            case R.id.ast_delivery_come_time_edt:

                // Sets the time to 60 minutes ahead before showing the wheel; getSendTime(7) gives
                // "10".."70", and default index 5 is "60", so the text matches the preselected
                // item.
                comeTimeTxt.setText(TimeUtil.getNextMinTime(60));
                wh_send_time.setData(getSendTime(7));
                ll_wh_pick.setVisibility(View.VISIBLE);
                wh_send_money.setVisibility(View.GONE);
                wh_send_time.setVisibility(View.VISIBLE);
                wh_send_time.setDefault(5);
                wh_send_time.setOnSelectListener(new WheelView.OnSelectListener() {
                    @Override
                    public void endSelect(int id, String text) {
                        // Wheel items are always digit strings, so parseInt succeeds; selecting
                        // "30" sets the text to TimeUtil's time 30 minutes ahead.
                        comeTimeTxt.setText(TimeUtil.getNextMinTime(Integer.parseInt(text)));
                    }

                    @Override
                    public void selecting(int id, String text) {
                    }
                });
                break;
            case R.id.ast_delivery_send_btn:
                sendDelivery();
                break;
        }
    }

    /**
     * 配送费选项,1到i元
     */
    private ArrayList<String> getSendMoney(int i) {
        // Returns i entries; i of zero or less yields an empty list.
        ArrayList<String> data = new ArrayList<>();
        for (int j = 1; j < i+1; j++) {
            data.add(j+"");
        }
        return data;
    }

    /**
     * 送达时间选项,每项间隔10分钟
     */
    private ArrayList<String> getSendTime(int i) {
        ArrayList<String> data = new ArrayList<>();
        for (int j = 0; j < i; j++) {
            // (j+1)*10 starts the list at 10 rather than 0; for example, i=7 gives 10, 20, …, 70.
            int m = (j+1)*10;
            data.add(m+"");
        }
        return data;
    }


    private void sendDelivery() {

        // Blocks sending when the cost picker was never opened, because currentPrice is set only
        // in the cost branch of onClick.
        if (TextUtils.isEmpty(currentPrice)) {
            showShortToast("请选择配送费");
            return;
        }

        try {
            // A fee of zero or below is rejected, and non-numeric text makes Double.valueOf throw,
            // which the catch reports with the same message.
            if (Double.valueOf(currentPrice) <= 0) {
                showShortToast("输入金额错误");
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "sendReceipt: ", e);
            showShortToast("输入金额错误");
            return;
        }

        final com.soltelor.ljy.astmct.util.ProgressDialogUtil progressDialogUtil =
                new com.soltelor.ljy.astmct.util.ProgressDialogUtil(this, "加载中");
        progressDialogUtil.show();

        HttpSellerSelectDeliveryRsqBean httpSellerSelectDeliveryRsqBean = new HttpSellerSelectDeliveryRsqBean();
        httpSellerSelectDeliveryRsqBean.setOrderNumber(orderNumber);
        // The delivery type is sent as the fixed value "4" for every request from this screen.
        httpSellerSelectDeliveryRsqBean.setDeliveryType("4");
        httpSellerSelectDeliveryRsqBean.setDeliveryPrice(currentPrice);

        // Appends ":00" to whatever text comeTimeTxt shows, so the server receives that text with
        // seconds added.
        httpSellerSelectDeliveryRsqBean.setArriveTime(comeTimeTxt.getText().toString() + ":00");

        // The endpoint comes from SPCache under "SELLER_DELIVERY_URL" rather than from HttpUrl; no
        // HTTP method is set on this builder.
        String url = SPCache.manager(this).get("SELLER_DELIVERY_URL");
        JsonBeanRequestEngine<HttpSellerSelectDeliveryRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(this, url, HttpSellerSelectDeliveryRspBean.class)
                .setReqEntity(httpSellerSelectDeliveryRsqBean)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpSellerSelectDeliveryRspBean>(this, "配送失败") {

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpSellerSelectDeliveryRspBean response) {
                try {
                    progressDialogUtil.dismiss();

                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        // On success the screen closes first, then two messages go out:
                        // "refreshOrderDetail" and "PUSH_IMPAY_AST_DELIVERY_SUCCESS" with true.
                        finishBase();
                        MessageManager.manager().sendMessageCommon("refreshOrderDetail");
                        MessageManager.manager().sendMessage("PUSH_IMPAY_AST_DELIVERY_SUCCESS", true);
                    } else {
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            COptUtil.showShortToast(AstDeliveryActivity.this, response.getRspInf());
                        } else {
                            COptUtil.showShortToast(AstDeliveryActivity.this, "配送失败");
                        }
                    }
                } catch (Exception e) {
                    // A null response code or any other exception while handling the reply is
                    // logged and shown as a delivery failure.
                    Log.e(TAG, "onResponse: ", e);
                    COptUtil.showShortToast(AstDeliveryActivity.this, "配送失败");
                }
            }
        });
    }
}
