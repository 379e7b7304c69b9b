/*
 * Shows tracking details for one shipment, whose number arrives as the "courierNumber" intent
 * extra. onCreate binds the views and calls init, which hides the company header, the track list
 * and the no-data layout, then makes a single GET request. The response decides which of the three
 * appear. A non-empty track list fills the adapter and shows the header and the list. A null or
 * empty list shows the header with the no-data layout. A null bean, or an exception while filling
 * the views, only shows a failure toast.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.McCourierDetailAdapter;
import com.soltelor.ljy.astmct.bean.mc.Model.CourierDetailInfo;
import com.soltelor.ljy.astmct.bean.mc.Model.CourierTrackBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.CircleImageView;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
* @Decs:  物流详情界面
*
*/
public class McCourierDetailActivity extends AppCompatActivity{

    private String TAG = McCourierDetailActivity.class.getSimpleName();
    private Toolbar toolbar;
    private TextView save;

    private LinearLayout cmpInfo;
    /** 图标 */
    private CircleImageView icon;
    /** 物流公司 */
    private TextView courierCmp;
    /** 物流单号 */
    private TextView courierNum;
    /** 信息 */
    private ListView listView;
    private McCourierDetailAdapter adapter;
    private LinearLayout noDataRl;

    private ArrayList<CourierDetailInfo> list;
    private String courierNumber; //物流单号

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courierdetail);

        // getExtras() is used directly, so the intent must carry extras.
        this.courierNumber = getIntent().getExtras().getString("courierNumber");

        this.toolbar = (Toolbar) findViewById(R.id.tool_bar);
        this.save = (TextView) findViewById(R.id.bar_save);
        this.save.setVisibility(View.GONE);
        this.cmpInfo = (LinearLayout) findViewById(R.id.courierDetail_cmpInfo);
        this.icon = (CircleImageView) findViewById(R.id.courierDetail_img);
        this.courierCmp = (TextView) findViewById(R.id.courierDetail_courierComp);
        this.courierNum = (TextView) findViewById(R.id.courierDetail_courierNum);
        this.listView = (ListView) findViewById(R.id.courierDetail_listview);
        this.noDataRl = (LinearLayout) findViewById(R.id.courierDetail_noDataRl);

        this.toolbar.setTitle("物流详情");
        this.setSupportActionBar(toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Enables nested scrolling on the list so it can scroll together with a scrolling parent
        // in the layout (the "联动" linkage).
        ViewCompat.setNestedScrollingEnabled(listView, true); //联动
        init();
    }

    protected void init(){
        adapter = new McCourierDetailAdapter();
        adapter.setContext(this);
        // The item listener casts its first argument to String and returns true whatever the value
        // is.
        adapter.setListener(new BaseAdapter.AdapterItemListener(){
            @Override
            public boolean onAdapterItemListener(Object... objects) {
                String mark = (String)objects[0];
                return true;
            }
        });
        listView.setAdapter(adapter);

        // All three sections start hidden, so nothing shows until the response has decided which
        // ones apply.
        cmpInfo.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        noDataRl.setVisibility(View.GONE);

        queryCourierDetail();
    }
    //获取物流信息
    private void queryCourierDetail() {
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(McCourierDetailActivity.this, "加载中");
        progressDialogUtil.show();

        // The courier number goes only into the URL; the GET request has no body.
        String url = HttpUrl.queryCourier(this.courierNumber);
        new JsonBeanRequestEngine.Builder<>(this, url, CourierTrackBean.class)
                .setMethod(Request.Method.GET)
                .setReqEntity(null)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<CourierTrackBean>(this){
                    @Override
                    public void onError(VolleyError volleyError) {
                        // On error only the dialog is closed; the three sections stay hidden and
                        // the screen is left blank below the toolbar.
                        progressDialogUtil.dismiss();
                    }
                    @Override
                    public void onResponse(CourierTrackBean courierTrackBean) {
                        try {
                            Log.i(TAG, "onResponse: "+courierTrackBean.getRspCd() + ":" + courierTrackBean.getRspInf());
                            progressDialogUtil.dismiss();
                            if(courierTrackBean!=null){
                                //物流公司信息
                                McCourierDetailActivity.this.courierCmp.setText("承运来源："+courierTrackBean.getDeliveryCompanyName());
                                McCourierDetailActivity.this.courierNum.setText("快递单号："+courierTrackBean.getDeliveryExpressNumber());
                                // The icon is loaded only when the URL is non-empty. It is resized
                                // to a 40dp square converted to pixels for the screen density;
                                // otherwise the layout's own image stays.
                                if(StringUtil.isNotEmpty(courierTrackBean.getImageUrl())){
                                    Picasso.with(McCourierDetailActivity.this)
                                            .load(courierTrackBean.getImageUrl())
                                            .resize(MathUtil.diptopx(McCourierDetailActivity.this, 40), MathUtil.diptopx(McCourierDetailActivity.this, 40))
                                            .into(icon);
                                }
                                // Keeps the response's track list in the field and hands that same
                                // list to the adapter.
                                list = courierTrackBean.getContext();
                                // Example: a list of size 0 makes the header visible, hides the
                                // list view and shows the no-data layout.
                                if(list!=null && list.size()>0){
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();
                                    cmpInfo.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.VISIBLE);
                                    noDataRl.setVisibility(View.GONE);
                                }else{
                                    cmpInfo.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                    noDataRl.setVisibility(View.VISIBLE);
                                }
                            }else{
                                Toast.makeText(McCourierDetailActivity.this, "获取物流信息失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e("parser data error", e.toString());
                            Toast.makeText(McCourierDetailActivity.this, "获取物流信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
