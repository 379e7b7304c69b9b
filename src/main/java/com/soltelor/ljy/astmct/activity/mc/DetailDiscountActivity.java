/*
 * Shows a time-limited discount event for the current merchant and lets the user pause, resume or
 * edit it. The event id arrives in the "EventID" extra. Each onResume reloads the detail by GET,
 * fills in the name, times and enabled flag, uses the time window to decide whether the
 * pause/resume button is shown, and lists the discounted goods through DiscountGoodsAdapter. The
 * pause/resume button sends the same status URL with PUT or DELETE depending on isStart, and flips
 * isStart only after a successful reply. The edit action passes the loaded AddMarketing to
 * AddDiscountActivity.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.util.TimeUtils;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.AuthRetryPolicy;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.view.MyListView;

import java.io.Serializable;
import java.util.List;

@LAYOUT(R.layout.activity_detail_discount)
public class DetailDiscountActivity extends BaseActivity implements View.OnClickListener {

    private TextView textView_startTime;
    private TextView textView_endTime;
    private TextView editText_disName;
    private TextView is_start_icon;

    private String eventId = "";

    private Button stopDiscount;
    /**
     * True while the event counts as running: the button then offers pause and a press sends PUT.
     * False means the button offers resume and a press sends DELETE.
     */
    private boolean isStart = true;

    private ProgressDialogUtil dialogUtil;

    /**
     * The last detail loaded, kept so it can be handed to the edit screen.
     */
    private AddMarketing addMarketing;

    /**
     * The goods shown by the adapter, which reads this field directly, so reassigning it and
     * notifying the adapter changes the list.
     */
    private List<Goods> goods;

    private MyListView myListView;

    private DiscountGoodsAdapter adapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("限时折扣");
        // The right title text opens the edit screen through rightAction; it is blanked when the
        // end-time check in the detail response holds.
        getTitleManager().getRightText().setText("编辑");
        getTitleManager().getRightText().setVisibility(View.VISIBLE);
        getTitleManager().setActionImp(this);
    }

    @Override
    protected void event() {
        super.event();
        // getIntExtra returns 0 when the extra is absent, so eventId then becomes "0".
        eventId = "" + getIntent().getIntExtra("EventID",0);
        initView();
    }

    @Override
    public void backAction() {
        super.backAction();
        finishBase();
    }

    @Override
    public void rightAction() {
        super.rightAction();
        Intent intent = new Intent(this, AddDiscountActivity.class);
        // The whole AddMarketing is passed as a Serializable extra, with "from" set to "edit", so
        // the edit screen starts from the loaded values.
        intent.putExtra("data",addMarketing);
        intent.putExtra("from","edit");
        startActivity(intent);
    }

    private void initView() {
        textView_startTime = (TextView) findViewById(R.id.textView_startTime);
        textView_endTime = (TextView) findViewById(R.id.textView_endTime);
        editText_disName = (TextView) findViewById(R.id.editText_disName);
        is_start_icon = (TextView) findViewById(R.id.is_start_icon);

        myListView = (MyListView) findViewById(R.id.discount_goods_list);

        stopDiscount = (Button)findViewById(R.id.button_stop);
        stopDiscount.setOnClickListener(this);
    }

    private void initThisData() {
        String url = HttpUrl.getDetailDiscount("" + UserManager.getUser(this).getMerchantId(), eventId);
        JsonBeanRequestEngine<AddMarketing> engine = new JsonBeanRequestEngine
                .Builder<>(this, url, AddMarketing.class)
                .setMethod(Request.Method.GET)
                .setReqEntity(null)
                .create();
        engine.asyncRequest(new IJsonBeanListenerImpl<AddMarketing>(this) {
            @Override
            public void onResponse(AddMarketing response) {
                try {
                    addMarketing = response;
                    editText_disName.setText(addMarketing.title);
                    textView_startTime.setText(addMarketing.startTime);
                    textView_endTime.setText(addMarketing.endTime);
                    // The enabled flag is compared as the string "1"; any other value, including
                    // null, shows "否".
                    if ("1".equals(addMarketing.enableStatus)){
                        is_start_icon.setText("是");
                    }else{
                        is_start_icon.setText("否");
                    }

                    // The pause/resume button is shown only when comparisonTime holds for the
                    // start time but not for the end time. An eventStatus of 2 sets pause and 3
                    // sets resume; any other value leaves isStart and the label unchanged.
                    if (TimeUtils.comparisonTime(TimeUtils.TIMEFORMAT_1,addMarketing.startTime) &&
                            !TimeUtils.comparisonTime(TimeUtils.TIMEFORMAT_1,addMarketing.endTime)){
                        if (addMarketing.eventStatus==2){
                            isStart = true;
                            stopDiscount.setText("暂停");
                        }else if (addMarketing.eventStatus == 3){
                            isStart = false;
                            stopDiscount.setText("恢复");
                        }
                        stopDiscount.setVisibility(View.VISIBLE);
                    }else if (TimeUtils.comparisonTime(TimeUtils.TIMEFORMAT_1,addMarketing.endTime)){
                        getTitleManager().getRightText().setText("");
                    }

                    goods = addMarketing.goodsItemList;
                    // A non-empty list gets a new adapter. An empty or missing list only notifies
                    // an existing adapter, whose getCount then reports 0 rows.
                    if (goods != null && goods.size() > 0) {
                        adapter = new DiscountGoodsAdapter();
                        myListView.setAdapter(adapter);
                    } else if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    // Any failure while filling the views is printed, and the rest of the update
                    // is skipped.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_stop:
                setDiscountState();
                break;
        }
    }

    private void setDiscountState() {
        int status;
        // The HTTP method itself picks the action: PUT pauses a running event and DELETE resumes a
        // paused one, both on the same URL.
        if (isStart) {//暂停
            status = Request.Method.PUT;
        } else {
            status = Request.Method.DELETE;
        }
        // A local dialog is shown here and dismissed on both success and error.
        final ProgressDialogUtil progressDialogUtils = new ProgressDialogUtil(this);
        progressDialogUtils.show();
            String url = HttpUrl.setDiscountEventStatus(UserManager.getUser(this).getMerchantId() + "", eventId);
            JsonBeanRequestEngine<HttpCommonRspBean> engine = new JsonBeanRequestEngine
                    .Builder<>(this, url, HttpCommonRspBean.class)
                    .setMethod(status)
                    .setRetryPolicy(new AuthRetryPolicy(this))
                    .create();
            engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this) {
                @Override
                public void onResponse(HttpCommonRspBean response) {
                    progressDialogUtils.dismiss();
                    try {
                        // The state flips only after the server accepts the change; on error,
                        // isStart and the label stay as they were.
                        isStart = !isStart;
                        if (isStart) {//暂停
                            stopDiscount.setText("暂停");
                        } else {//恢复
                            stopDiscount.setText("恢复");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    progressDialogUtils.dismiss();
                }
            });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not once at creation, refreshes the screen after returning from the edit
        // screen.
        initThisData();
    }


    /**
     * Event detail filled from the GET response: eventStatus 2 and 3 drive the pause/resume state,
     * and enableStatus "1" means enabled.
     */
    public class AddMarketing implements Serializable {
        public int id;
        public String title;

        public String startTime;
        public String endTime;

        public String enableStatus;
        public int eventStatus;
        public int goodsCount;
        public List<Goods> goodsItemList;
    }

    public class Goods implements Serializable {
        public int goodsId;
        public String goodsName;
        public double price;
        public double discountPrice;
    }
    //-------------------------------- adapter -----------------------------------------------------------
    /**
     * 优惠商品 适配器
     */
    public class DiscountGoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the activity's goods field, so a null list gives zero rows.
            return goods == null ? 0 : goods.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for each call, and the Goods item is stored as its tag.
            View view = View.inflate(DetailDiscountActivity.this, R.layout.item_detail_discount_goods, null);
            ViewHolder holder = new ViewHolder();
            holder.goodsName = (TextView) view.findViewById(R.id.goods_name);
            holder.goodsPrice = (TextView) view.findViewById(R.id.goods_price);
            holder.goods_discount_price = (TextView) view.findViewById(R.id.goods_discount_price);

            Goods bean = goods.get(position);
            view.setTag(bean);
            holder.goodsName.setText(bean.goodsName);
            // Prices are doubles joined to the currency sign, so 12 shows as "￥12.0". The regular
            // price gets a strike-through and the discount price does not.
            holder.goodsPrice.setText("￥"+bean.price);
            holder.goodsPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//删除线
            holder.goods_discount_price.setText("￥"+bean.discountPrice);
            return view;
        }

        public class ViewHolder {
            public TextView goodsName;
            public TextView goodsPrice;
            public TextView goods_discount_price;
        }
    }
}
