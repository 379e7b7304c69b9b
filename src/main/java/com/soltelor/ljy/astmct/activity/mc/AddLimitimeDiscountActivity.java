/*
 * Screen for creating a limited-time discount or viewing an existing one; which mode it runs in
 * depends on whether the launching intent carries a "discountLimitimeModel" extra. In create mode
 * the user enters a name, picks start and end times in picker dialogs, and gets a goods list
 * through the EventBus subscriber updateGoods. condition() validates these inputs, and addRequest
 * sends them with a PUT, either as a draft ("0") or published ("1"). In detail mode the inputs are
 * locked and getDetail fills them from the server. The pause row toggles the event status, using
 * pauseTxt's tag as the current-state flag.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.DiscountLimitimeAdapter;
import com.soltelor.ljy.astmct.adapter.mc.LimitimeDiscountAdapter;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.GoodsListModel;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.util.TimeUtils;
import com.soltelor.ljy.frame.net.AuthRetryPolicy;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;
import com.soltelor.ljy.frame.util.TimeUtil;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.soltelor.ljy.astmct.request.HttpRspCd;

/**
 * 新建限时折扣
 */

public class AddLimitimeDiscountActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private LinearLayout addLy;
    private TextView saveTxt;
    private EditText nameEdt;
    private TextView startimeTxt;
    private TextView endtimeTxt;
    private RecyclerView recyclerView;
    private LimitimeDiscountAdapter limitimeDiscountAdapter;
    private RelativeLayout addRl;
    private TextView justSaveTxt;
    private TextView publishTxt;
    /**
     * Set from the intent extra. A non-null value selects detail mode, and its id keys the detail
     * and status requests.
     */
    private DiscountLimitimeAdapter.DiscountLimitimeModel discountLimitimeModel;
    private LinearLayout detailLy;

    /**
     * Goods chosen for the discount. It stays null until updateGoods delivers a list, and the
     * adapter's delete callback removes entries from it. getDetail never assigns it.
     */
    private ArrayList<GoodsListModel> goodsListModels;
    /**
     * Filled only by the picker callbacks, so it is null until the user picks a time. condition
     * compares it and addRequest formats it.
     */
    private Date startDate;
    private Date endDate;
    private View deleteLy;
    private TextView deleteTxt;
    private View pauseLy;
    private TextView pauseTxt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_limitime_discount);
        try {
            // Any failure here, such as a missing extras bundle or a value of another type, is
            // caught and treated as create mode.
            discountLimitimeModel = (DiscountLimitimeAdapter.DiscountLimitimeModel) getIntent().getExtras().getSerializable("discountLimitimeModel");
        } catch (Exception e) {
            discountLimitimeModel = null;
        }
        // All views are looked up before the mode branch below, which sets their visibility and
        // listeners.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        saveTxt = (TextView) findViewById(R.id.bar_save);
        nameEdt = (EditText) findViewById(R.id.add_limitime_discount_name_edt);
        startimeTxt = (TextView) findViewById(R.id.add_limitime_discount_startime_txt);
        endtimeTxt = (TextView) findViewById(R.id.add_limitime_discount_endtime_txt);
        recyclerView = (RecyclerView) findViewById(R.id.add_limitime_discount_recyclerview);
        addRl = (RelativeLayout) findViewById(R.id.add_limitime_discount_add_rl);
        addLy = (LinearLayout) findViewById(R.id.add_limitime_discount_add_ly);
        justSaveTxt = (TextView) findViewById(R.id.add_limitime_discount_just_save_txt);
        publishTxt = (TextView) findViewById(R.id.add_limitime_discount_publish_txt);
        detailLy = (LinearLayout) findViewById(R.id.add_limitime_discount_detail_ly);
        deleteLy = findViewById(R.id.add_limitime_discount_delete_rl);
        deleteTxt = (TextView) findViewById(R.id.add_limitime_discount_delete_txt);
        pauseLy = findViewById(R.id.add_limitime_discount_pause_rl);
        pauseTxt = (TextView) findViewById(R.id.add_limitime_discount_pause_txt);
        // The toolbar save button is hidden in both modes, so saving goes only through the bottom
        // save and publish buttons.
        saveTxt.setVisibility(View.GONE);
        // Create mode makes the fields editable and wires the time pickers, the add-goods row, and
        // the save and publish actions.
        if (discountLimitimeModel == null) {
            toolbar.setTitle("新增限时折扣");
            addLy.setVisibility(View.VISIBLE);
            detailLy.setVisibility(View.GONE);
            startimeTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startime();
                }
            });
            endtimeTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endtime();
                }
            });
            addRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    add();
                }
            });
            justSaveTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    justSave();
                }
            });
            publishTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publish();
                }
            });
        } else {
            // Detail mode makes the name and time fields read-only, clears the name hint,
            // recolours the times to a fixed grey, and loads the content through getDetail.
            toolbar.setTitle("限时折扣详情");
            addLy.setVisibility(View.GONE);
            detailLy.setVisibility(View.VISIBLE);
            nameEdt.setEnabled(false);
            nameEdt.setHint("");
            startimeTxt.setEnabled(false);
            endtimeTxt.setEnabled(false);
            startimeTxt.setTextColor(0xff464646);
            endtimeTxt.setTextColor(0xff464646);
            getDetail();
            deleteTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete();
                }
            });
            pauseTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pause();
                }
            });
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This registration must be matched by the unregister in onDestroy. updateGoods receives
        // posted goods lists only while the activity is registered.
        EventBus.getDefault().register(this);
        // In detail mode, editing inside the goods list is switched off with setEdt(false).
        limitimeDiscountAdapter = new LimitimeDiscountAdapter(this);
        if (discountLimitimeModel != null) {
            limitimeDiscountAdapter.setEdt(false);
        }
        // The adapter calls this with the item to drop as its first argument. The item is removed
        // from the field list when one exists, and the list is redrawn.
        limitimeDiscountAdapter.setAdapterListener(new LimitimeDiscountAdapter.AdapterListener() {
            @Override
            public void listener(Object... parames) {
                GoodsListModel goodsListModel = (GoodsListModel) parames[0];
                if (goodsListModels != null) {
                    goodsListModels.remove(goodsListModel);
                }
                limitimeDiscountAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(limitimeDiscountAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void getDetail() {
        // Builds the detail URL from the current merchant's id and the discount id, converted to a
        // string.
        String url = HttpUrl.getDetailDiscount(UserManager.getUser(this).getCurrentMerchant().getMerchantId(), "" + discountLimitimeModel.getId());
        new JsonBeanRequestEngine.Builder<>(this, url, DetailDiscountActivity.AddMarketing.class).setMethod(Request.Method.GET).create().asyncRequest(new IJsonBeanListenerImpl<DetailDiscountActivity.AddMarketing>(this) {
            @Override
            public void onError(VolleyError error) {
                // When the detail request fails, the pause/resume row stays hidden.
                pauseLy.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(DetailDiscountActivity.AddMarketing response) {
                nameEdt.setText(response.title);
                // Server times arrive in TimeUtil.DATE_PATTERN_6 and are shown as month, day, hour
                // and minute, the same display format the pickers write.
                startimeTxt.setText(TimeUtil.getInstance().formatString(response.startTime, TimeUtil.DATE_PATTERN_6, "MM月dd日 HH:mm"));
                endtimeTxt.setText(TimeUtil.getInstance().formatString(response.endTime, TimeUtil.DATE_PATTERN_6, "MM月dd日 HH:mm"));
                // Goods are mapped into GoodsListModel items for the adapter; a missing or empty
                // list leaves the list view as laid out. The list built here is local and does not
                // set the goodsListModels field.
                if (response.goodsItemList != null && response.goodsItemList.size() > 0) {
                    ArrayList<GoodsListModel> goodsListModels = new ArrayList<>();
                    for (int i = 0; i < response.goodsItemList.size(); i++) {
                        DetailDiscountActivity.Goods goods = response.goodsItemList.get(i);
                        GoodsListModel goodsListModel = new GoodsListModel();
                        goodsListModel.goodsId = goods.goodsId;
                        goodsListModel.name = goods.goodsName;
                        goodsListModel.price = goods.price;
                        goodsListModel.discountPrice = goods.discountPrice;
                        goodsListModels.add(goodsListModel);
                    }
                    limitimeDiscountAdapter.setGoodsListModels(goodsListModels);
                    limitimeDiscountAdapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    // The add-goods row is hidden once existing goods are shown.
                    addRl.setVisibility(View.GONE);
                }
                // The pause row is shown only when comparisonTime holds for the start time and not
                // for the end time; in every other case it is hidden.
                if (TimeUtils.comparisonTime(TimeUtils.TIMEFORMAT_1, response.startTime) && !TimeUtils.comparisonTime(TimeUtils.TIMEFORMAT_1, response.endTime)) {
                    pauseLy.setVisibility(View.VISIBLE);
                    // Status 2 shows the "暂停" label with a non-null tag, and status 3 shows "恢复"
                    // with a null tag. Any other status leaves the text and tag as they were.
                    // pause() reads this tag.
                    if (response.eventStatus == 2) {
                        pauseTxt.setText("暂停");
                        pauseTxt.setTag(new Object());
                    } else if (response.eventStatus == 3) {
                        pauseTxt.setText("恢复");
                        pauseTxt.setTag(null);
                    }
                } else {
                    pauseLy.setVisibility(View.GONE);
                }
            }
        });
    }

    private void delete() {
    }

    private void pause() {
        // The tag picks the status to request. A null tag (label "恢复") gives 2, and a non-null tag
        // (label "暂停") gives 3. The chosen value is handed to setMethod.
        Object object = pauseTxt.getTag();
        int status;
        if (object == null) {
            status = 2;
        } else {
            status = 3;
        }
        final ProgressDialogUtil progressDialogUtils = new ProgressDialogUtil(AddLimitimeDiscountActivity.this);
        progressDialogUtils.show();
        String url = HttpUrl.setDiscountEventStatus(UserManager.getUser(this).getCurrentMerchant().getMerchantId(), "" + discountLimitimeModel.getId());
        new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class).setMethod(status).setRetryPolicy(new AuthRetryPolicy(this)).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this) {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtils.dismiss();
                Toast.makeText(AddLimitimeDiscountActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                progressDialogUtils.dismiss();
                // Only a success response code flips the label and tag, so the next tap asks for
                // the other status. For example: tag null, so request 2; on success the label
                // becomes "暂停" and a tag is set, so the next tap requests 3.
                if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                    Object object = pauseTxt.getTag();
                    if (object == null) {
                        pauseTxt.setText("暂停");
                        pauseTxt.setTag(new Object());
                    } else {
                        pauseTxt.setText("恢复");
                        pauseTxt.setTag(null);
                    }
                    Toast.makeText(AddLimitimeDiscountActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddLimitimeDiscountActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void startime() {
        // Shows a curved bottom-sheet date-and-time picker. The picked Date is kept in startDate
        // for validation and the request, and is also echoed in the text view in display format.
        SingleDateAndTimePickerDialog.Builder builder = new SingleDateAndTimePickerDialog
                .Builder(this).title("开始时间")
                .bottomSheet()
                .curved().
                        listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date date) {
                                startDate = date;
                                startimeTxt.setText(TimeUtil.getInstance().formatDate(date, "MM月dd日 HH:mm"));
                            }
                        });
        builder.display();
    }

    private void endtime() {
        // Works like startime but fills endDate and the end-time text.
        SingleDateAndTimePickerDialog.Builder builder = new SingleDateAndTimePickerDialog
                .Builder(this).title("结束时间")
                .bottomSheet()
                .curved()
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        endDate = date;
                        endtimeTxt.setText(TimeUtil.getInstance().formatDate(date, "MM月dd日 HH:mm"));
                    }
                });
        builder.display();
    }

    private void add() {
        // Passes the current selection to the goods screen only when it is non-empty. The
        // selection comes back into this screen only through updateGoods, not through an activity
        // result.
        Intent intent = new Intent(this, AddGoodsGoMarketActivity.class);
        if (goodsListModels != null && goodsListModels.size() > 0) {
            intent.putExtra("goodsListModels", goodsListModels);
        }
        startActivity(intent);
    }

    /**
     * Saves the event without enabling it, sending enableStatus "0" once the inputs pass
     * validation.
     */
    private void justSave() {
        boolean isSuccess = condition();
        if (isSuccess) {
            addRequest("0");
        }
    }

    /**
     * Works like justSave but sends enableStatus "1".
     */
    private void publish() {
        boolean isSuccess = condition();
        if (isSuccess) {
            addRequest("1");
        }
    }

    /**
     * Called only after condition() passes, so goodsListModels is non-empty and both dates are
     * set.
     */
    private void addRequest(String isEnable) {
        AddMarketing addMarketing = new AddMarketing();
        addMarketing.title = nameEdt.getText().toString();
        // Dates are sent in DATE_PATTERN_6, the same pattern getDetail parses back from the
        // server.
        addMarketing.startTime = TimeUtil.getInstance().formatDate(startDate, TimeUtil.DATE_PATTERN_6);
        addMarketing.endTime = TimeUtil.getInstance().formatDate(endDate, TimeUtil.DATE_PATTERN_6);
        addMarketing.enableStatus = isEnable;
        List<Goods> list = new ArrayList<>();
        // Copies each selected item into a request Goods entry, keeping the list order.
        for (int i = 0; i < goodsListModels.size(); i++) {
            GoodsListModel goodsListModel = goodsListModels.get(i);
            Goods goods = new Goods();
            goods.goodsId = goodsListModel.goodsId;
            goods.goodsName = goodsListModel.name;
            goods.price = goodsListModel.price;
            goods.discountPrice = goodsListModel.discountPrice;
            list.add(goods);
        }
        addMarketing.goodsItemList = list;
        final com.soltelor.ljy.frame.util.ProgressDialogUtil progressDialogUtil = new com.soltelor.ljy.frame.util.ProgressDialogUtil(AddLimitimeDiscountActivity.this, "添加中");
        progressDialogUtil.show();
        String url = HttpUrl.addDiscount(UserManager.getUser(this).getCurrentMerchant().getMerchantId());
        // Sent as a PUT with the AddMarketing body to the current merchant's add URL.
        new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class).setMethod(Request.Method.PUT).setReqEntity(addMarketing).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, false) {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
                // An OperationError with a non-empty response message shows that message; every
                // other failure shows the generic failure text.
                if (error instanceof OperationError) {
                    OperationError operationError = (OperationError) error;
                    if (!TextUtils.isEmpty(operationError.getOperationInfo().getRspInf())) {
                        Toast.makeText(AddLimitimeDiscountActivity.this, operationError.getOperationInfo().getRspInf(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddLimitimeDiscountActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddLimitimeDiscountActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                progressDialogUtil.dismiss();
                Toast.makeText(AddLimitimeDiscountActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                // Closes the screen after a successful add.
                finish();
            }
        });
    }

    /**
     * Runs the checks in order and stops at the first failure, each with its own toast: name,
     * start text, end text, time order, goods present, then each item's prices. Returns true only
     * if every check passes.
     */
    private boolean condition() {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(nameEdt.getText().toString())) {
            Toast.makeText(this, "请输入折扣名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(startimeTxt.getText().toString())) {
            Toast.makeText(this, "请输入开始时间", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(endtimeTxt.getText().toString())) {
            Toast.makeText(this, "请输入结束时间", Toast.LENGTH_SHORT).show();
        } else if (startDate.getTime() >= endDate.getTime()) {
            Toast.makeText(this, "结束时间须大于开始时间", Toast.LENGTH_SHORT).show();
        } else if (goodsListModels == null || goodsListModels.size() <= 0) {
            Toast.makeText(this, "请选择折扣商品", Toast.LENGTH_SHORT).show();
        } else {
            // Each item needs a non-zero discount price strictly below its price. For example,
            // with a price of 10, a discount of 0 or 10 is rejected and 9.9 passes. The first bad
            // item ends the check.
            for (int i = 0; i < goodsListModels.size(); i++) {
                GoodsListModel goodsListModel = goodsListModels.get(i);
                if (goodsListModel.discountPrice == 0) {
                    Toast.makeText(this, "请输入折扣价格", Toast.LENGTH_SHORT).show();
                    return isSuccess;
                } else if (goodsListModel.discountPrice >= goodsListModel.price) {
                    Toast.makeText(this, "折扣价格不能大于原价", Toast.LENGTH_SHORT).show();
                    return isSuccess;
                }
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Delivered on the main thread, so it may touch views directly. The received list becomes both
     * the field and the adapter's data, and the list view is made visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGoods(ArrayList<GoodsListModel> goodsListModels) {
        this.goodsListModels = goodsListModels;
        limitimeDiscountAdapter.setGoodsListModels(goodsListModels);
        limitimeDiscountAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request body for addRequest; goodsItemList carries one Goods entry per selected item.
     */
    class AddMarketing implements Serializable {
        public String title;
        public String startTime;
        public String endTime;
        public String enableStatus;
        public List<Goods> goodsItemList;
    }

    /**
     * One discounted item in the request, holding its id, name, original price and discount price.
     */
    class Goods implements Serializable {
        public int goodsId;
        public String goodsName;
        public double price;
        public double discountPrice;
    }

}
