/*
 * Shows the detail of a single paid order handed over by the caller. onCreate binds the toolbar
 * and six text views, hides the save action, reads the order from the intent and passes it to
 * initThisData. initThisData copies the amount, order number, buyer phone, channel name and
 * creation time into the views.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.HttpOrderListRspBean;

/**
 * 订单详情
 */

public class PayOrderDetailActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView save;
    private TextView tv_pay_money;
    private TextView tv_order_number;
    private TextView tv_pay_type;
    private TextView pay_order_acount;
    private TextView tv_pay_order_type;
    private TextView tv_pay_time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_detail);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView)findViewById(R.id.bar_save);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        pay_order_acount = (TextView) findViewById(R.id.pay_order_acount);
        tv_pay_order_type = (TextView) findViewById(R.id.tv_pay_order_type);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        toolbar.setTitle("订单详情");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        save.setVisibility(View.GONE);

        // The caller must put a ListBean under the extra named data; initThisData reads its fields
        // directly, so the extra has to be present.
        HttpOrderListRspBean.PageInfoBean.ListBean listBean = (HttpOrderListRspBean.PageInfoBean.ListBean) getIntent().getSerializableExtra("data");
        // Defaults to true when the extra named type is absent.
        boolean isScanOrder = getIntent().getBooleanExtra("type",true);

        initThisData(listBean,isScanOrder);
    }

    /**
     * 加载页面数据
     */
    private void initThisData(HttpOrderListRspBean.PageInfoBean.ListBean listBean,boolean isScanOrder){
        // The payment type label is fixed text for scan payments, whatever the order holds.
        tv_pay_type.setText("扫码付");
        // The amount is shown as returned, prefixed with the yuan sign, and the order number gets
        // a label in front of it.
        tv_pay_money.setText("￥"+listBean.getPayMoney());
        tv_order_number.setText("订单号: "+listBean.getOrderNumber());
        pay_order_acount.setText(listBean.getBuyerTelephone());
        tv_pay_order_type.setText(listBean.getPayChannelDisplayName());
        tv_pay_time.setText(listBean.getCreateTime());
    }
}
