/*
 * Creates a merchant cash voucher, or shows and manages an existing one. When the intent carries a
 * "data" extra the screen is in detail mode: inputs are locked, getDetail fetches the record, and
 * setDetail fills the fields and picks which action buttons appear from postStatus and proState.
 * Delete, pause/resume and publish then act on that record by DELETE or PUT. Without the extra,
 * the date pickers fill startDate and endDate, descTxt arrives through updateDesc, decideCondition
 * validates, and addCashCouponRequest POSTs a draft or a published voucher. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.CouponsContentBean;
import com.soltelor.ljy.astmct.bean.mc.HttpAddCouponRsq;
import com.soltelor.ljy.astmct.bean.mc.VoucherContentModel;
import com.soltelor.ljy.astmct.bean.mc.VoucherListBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.frame.net.AuthRetryPolicy;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;
import com.soltelor.ljy.frame.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.util.TimeUtil;
import com.soltelor.ljy.frame.util.ToastUtils;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;

import java.text.ParseException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddCashCouponActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView save;

    private EditText nameEdt;
    private EditText fluEdt;
    private EditText subEdt;
    private TextView startimeTxt;
    private TextView endtimeTxt;
    private EditText limitReceiveEdt;
    private EditText provideTotalEdt;
    private LinearLayout descLy;
    private TextView descTxt;
    private TextView justSaveTxt;
    private TextView publishTxt;
    private TextView deleteTxt;
    private View view_cash_mid_view;
    private TextView pauseTxt;
    private AnimationDialog animationDialog;
    /**
     * Null means create mode. updateStatus and setStatus read it without a null check; they are
     * reached only from listeners that are set in detail mode, or through publish, which checks it
     * first.
     */
    private VoucherListBean.VoucherRspInfo.VoucherListModel voucherListModel;

    /**
     * Set by the pickers or parsed in setDetail. Both are formatted into the add request, and the
     * time-order check runs only when both are non-null.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Read once here; the current merchant is taken from it only at submit time.
     */
    private UserManager.User user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cash_coupon);

        // getExtras can be null or the cast can fail. Any exception falls back to create mode
        // rather than crashing.
        try {
            voucherListModel = (VoucherListBean.VoucherRspInfo.VoucherListModel) getIntent().getExtras().getSerializable("data");
        } catch (Exception e) {
            e.printStackTrace();
            voucherListModel = null;
        }

        user = UserManager.getUser(this);

        toolbar = findViewById(R.id.tool_bar);
        save = findViewById(R.id.bar_save);
        nameEdt = findViewById(R.id.add_cash_coupon_name_edt);
        fluEdt = findViewById(R.id.add_cash_coupon_value_flu_edt);
        subEdt = findViewById(R.id.add_cash_coupon_value_sub_edt);
        startimeTxt = findViewById(R.id.add_cash_coupon_startime_txt);
        endtimeTxt = findViewById(R.id.add_cash_coupon_endtime_txt);
        limitReceiveEdt = findViewById(R.id.add_cash_coupon_limit_receive_edt);
        provideTotalEdt = findViewById(R.id.add_cash_coupon_provide_total_edt);
        descLy = findViewById(R.id.add_cash_coupon_desc_ly);
        descTxt = findViewById(R.id.add_cash_coupon_desc_txt);

        justSaveTxt = findViewById(R.id.add_cash_coupon_just_save_txt);
        publishTxt = findViewById(R.id.add_cash_coupon_publish_txt);
        deleteTxt = findViewById(R.id.add_cash_coupon_delete_txt);
        pauseTxt = findViewById(R.id.add_cash_coupon_pause_txt);
        view_cash_mid_view = (View) findViewById(R.id.view_cash_mid_view);


        // The toolbar save action is hidden in both modes; the bottom buttons are used instead.
        save.setVisibility(View.GONE);

        // Only create mode gets picker, description and draft-save listeners, so in detail mode
        // those views stay inert as well as disabled.
        if (voucherListModel == null) {
            toolbar.setTitle("新增代金券");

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
            descLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DescActivity.startDesc(AddCashCouponActivity.this, "详情描述");
                }
            });
            justSaveTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    justSave();
                }
            });

            // A new voucher can be saved or published but not deleted, since it has no server
            // record yet.
            justSaveTxt.setVisibility(View.VISIBLE);
            view_cash_mid_view.setVisibility(View.VISIBLE);
            publishTxt.setVisibility(View.VISIBLE);
            deleteTxt.setVisibility(View.GONE);
        } else {
            toolbar.setTitle("代金券详情");

            // Detail mode is read-only. setDetail later overwrites these views with the server
            // values.
            nameEdt.setEnabled(false);
            fluEdt.setEnabled(false);
            subEdt.setEnabled(false);
            startimeTxt.setEnabled(false);
            endtimeTxt.setEnabled(false);
            limitReceiveEdt.setEnabled(false);
            provideTotalEdt.setEnabled(false);
            descLy.setEnabled(false);

            fluEdt.setTextColor(0xff464646);
            subEdt.setTextColor(0xff464646);
            startimeTxt.setTextColor(0xff464646);
            endtimeTxt.setTextColor(0xff464646);

            // The delete request is keyed by couponsId, while the detail and status calls use id.
            deleteTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCoupons("" + voucherListModel.couponsId, "确定删除该代金券吗？");
                }
            });

            pauseTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateStatus();
                }
            });

            // The request is asynchronous. Until it returns, the buttons keep the visibility set
            // in the layout.
            getDetail(voucherListModel.id, voucherListModel.proState);
        }

        // This listener is shared by both modes; publish() branches on voucherListModel.
        publishTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });


        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registered so that updateDesc receives String events on the main thread for as long as
        // the activity lives.
        EventBus.getDefault().register(this);
    }


    /**
     * The dialog is kept in a field so its own listener can dismiss it. objects[0] carries the
     * index of the tapped button: index 1 proceeds to delete, and any other index only closes the
     * dialog.
     */
    private void deleteCoupons(final String couponsId, String message) {

        animationDialog = AnimationDialogFactory.creatSimpleSure(this, message, "取消", "删除", new AnimationDialogFactory.AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View view, Object... objects) {
                animationDialog.dismiss();
                if ((int) objects[0] == 1) {
                    delete(couponsId);
                }
            }
        });
        animationDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_CENTER);
        animationDialog.showDialog();
    }

    /**
     * A null model, as passed on request error, leaves every view unchanged. The server times in
     * DATE_PATTERN_6 are shown as month-day hour:minute and also parsed into startDate and
     * endDate. If parsing fails, a toast is shown and the earlier Dates stay as they were.
     */
    private void setDetail(VoucherContentModel voucherListModel) {
        if (voucherListModel != null) {
            nameEdt.setText(voucherListModel.name);
            fluEdt.setText(String.valueOf(voucherListModel.threshold));
            subEdt.setText(String.valueOf(voucherListModel.money));
            startimeTxt.setText(TimeUtil.getInstance().formatString(voucherListModel.startTime, TimeUtil.DATE_PATTERN_6, "MM月dd日 HH:mm"));
            endtimeTxt.setText(TimeUtil.getInstance().formatString(voucherListModel.endTime, TimeUtil.DATE_PATTERN_6, "MM月dd日 HH:mm"));

            try {
                startDate = TimeUtil.parse(voucherListModel.startTime);
                endDate = TimeUtil.parse(voucherListModel.endTime);
            } catch (ParseException e) {
                e.printStackTrace();
                ToastUtils.showMessage(this.getApplication(), "时间设置有误，请重试");
            }

            limitReceiveEdt.setText(String.valueOf(voucherListModel.eachUserCount));
            provideTotalEdt.setText(String.valueOf(voucherListModel.postTotal));

            // The label tells what a tap will do: Ongoing offers pause, Paused offers start. Other
            // states keep the layout text.
            switch (voucherListModel.proState) {
                case "Ongoing":
                    pauseTxt.setText("暂停");
                    break;

                case "Paused":
                    pauseTxt.setText("开始");
                    break;
            }

            // Unpublished shows publish plus delete. PausePublish, and Published with proState
            // NotAatThe, Paused or Ongoing, show delete plus pause. Published with HasEnded shows
            // delete only. Any other postStatus also shows delete only. Published with an unlisted
            // proState changes nothing.
            if (TextUtils.equals("Unpublished", voucherListModel.postStatus)) {
                justSaveTxt.setVisibility(View.GONE);
                view_cash_mid_view.setVisibility(View.VISIBLE);
                publishTxt.setVisibility(View.VISIBLE);
                deleteTxt.setVisibility(View.VISIBLE);
                pauseTxt.setVisibility(View.GONE);
            } else if (TextUtils.equals("Published", voucherListModel.postStatus)) {
                if (TextUtils.equals("NotAatThe", voucherListModel.proState)) {
                    justSaveTxt.setVisibility(View.GONE);
                    view_cash_mid_view.setVisibility(View.VISIBLE);
                    publishTxt.setVisibility(View.GONE);
                    deleteTxt.setVisibility(View.VISIBLE);
                    pauseTxt.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("HasEnded", voucherListModel.proState)) {
                    justSaveTxt.setVisibility(View.GONE);
                    view_cash_mid_view.setVisibility(View.GONE);
                    publishTxt.setVisibility(View.GONE);
                    deleteTxt.setVisibility(View.VISIBLE);
                    pauseTxt.setVisibility(View.GONE);
                } else if (TextUtils.equals("Paused", voucherListModel.proState) || TextUtils.equals("Ongoing", voucherListModel.proState)) {
                    justSaveTxt.setVisibility(View.GONE);
                    view_cash_mid_view.setVisibility(View.VISIBLE);
                    publishTxt.setVisibility(View.GONE);
                    deleteTxt.setVisibility(View.VISIBLE);
                    pauseTxt.setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.equals("PausePublish", voucherListModel.postStatus)) {
                justSaveTxt.setVisibility(View.GONE);
                view_cash_mid_view.setVisibility(View.VISIBLE);
                publishTxt.setVisibility(View.GONE);
                deleteTxt.setVisibility(View.VISIBLE);
                pauseTxt.setVisibility(View.VISIBLE);
            } else {
                justSaveTxt.setVisibility(View.GONE);
                view_cash_mid_view.setVisibility(View.GONE);
                publishTxt.setVisibility(View.GONE);
                deleteTxt.setVisibility(View.VISIBLE);
                pauseTxt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * GET with AuthRetryPolicy. descTxt is set here rather than in setDetail, so an error leaves
     * the description empty along with the other fields.
     */
    private void getDetail(int id, String proState) {
        String url = HttpUrl.getCouponsContent(id);
        JsonBeanRequestEngine<CouponsContentBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(this,
                url, CouponsContentBean.class)
                .setRetryPolicy(new AuthRetryPolicy(this))
                .setMethod(Request.Method.GET)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<CouponsContentBean>(this) {
            @Override
            public void onError(VolleyError error) {
                setDetail(null);
            }

            @Override
            public void onResponse(CouponsContentBean response) {
                descTxt.setText(response.data.desc);
                setDetail(response.data);
            }
        });
    }

    /**
     * The chosen Date is kept in full, including the year, while the label shows only month, day
     * and time. endtime below works the same way for endDate.
     */
    private void startime() {
        new SingleDateAndTimePickerDialog.Builder(this)
                .title("开始时间")
                .bottomSheet()
                .curved()
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        startDate = date;
                        startimeTxt.setText(TimeUtil.getInstance().formatDate(date, "MM月dd日 HH:mm"));
                    }
                }).display();
    }

    private void endtime() {
        new SingleDateAndTimePickerDialog.Builder(this)
                .title("结束时间")
                .bottomSheet()
                .curved()
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        endDate = date;
                        endtimeTxt.setText(TimeUtil.getInstance().formatDate(date, "MM月dd日 HH:mm"));
                    }
                }).display();
    }

    /**
     * Saves as a draft: the request is sent with postStatus Unpublished after the inputs pass
     * validation.
     */
    private void justSave() {
        if (decideCondition()) {
            addCashCouponRequest(false);
        }
    }

    /**
     * In detail mode, publishing is a status change by PUT with no validation, because the inputs
     * are locked. In create mode the inputs are validated and then POSTed as Published.
     */
    private void publish() {
        if (voucherListModel != null) {
            setStatus("Published");
        } else if (decideCondition()) {
            addCashCouponRequest(true);
        }
    }

    /**
     * Double.valueOf accepts decimal and exponent forms such as 12.5 or 1e2. A value it cannot
     * parse, such as 12元, returns false.
     */
    private static boolean isAmount(String s) {
        try {
            Double.valueOf(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. The threshold
     * (fluEdt) must exceed the face value (subEdt): 100 and 20 pass, while 20 and 20 fail. The
     * time labels only need to be non-empty, and their order is compared only when both Dates are
     * set. The limit and total fields are checked for emptiness only, not parsed.
     */
    private boolean decideCondition() {
        boolean bCanSub = false;

        String nameStr = nameEdt.getText().toString();
        String fluStr = fluEdt.getText().toString();
        String subStr = subEdt.getText().toString();
        String startime = startimeTxt.getText().toString();
        String endtime = endtimeTxt.getText().toString();
        String limitReceiveStr = limitReceiveEdt.getText().toString();
        String provideTotalStr = provideTotalEdt.getText().toString();
        String descStr = descTxt.getText().toString();

        if (TextUtils.isEmpty(nameStr)) {
            Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(fluStr) || TextUtils.isEmpty(subStr) || !isAmount(fluStr) || !isAmount(subStr)) {
            Toast.makeText(this, "请输入卷面价值", Toast.LENGTH_SHORT).show();
        } else if (Double.valueOf(fluStr) <= Double.valueOf(subStr)) {
            Toast.makeText(this, "满减金额需大于券面金额", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(startime)) {
            Toast.makeText(this, "请输入开始时间", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(endtime)) {
            Toast.makeText(this, "请输入结束时间", Toast.LENGTH_SHORT).show();
        } else if (startDate != null && endDate != null && startDate.getTime() >= endDate.getTime()) {
            Toast.makeText(this, "结束时间需大于开始时间", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(limitReceiveStr)) {
            Toast.makeText(this, "请输入限领数量", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(provideTotalStr)) {
            Toast.makeText(this, "请输入发放总数量", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(descStr)) {
            Toast.makeText(this, "请输入详细描述", Toast.LENGTH_SHORT).show();
        } else {
            bCanSub = true;
        }
        return bCanSub;
    }

    /**
     * The request body comes straight from the view text plus fixed conditions and useRange
     * strings. The dates are formatted back into DATE_PATTERN_6, and postStatus follows the flag.
     * The progress dialog is dismissed on both outcomes.
     */
    private void addCashCouponRequest(final boolean publish) {
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, publish ? "发布中" : "保存中");
        progressDialogUtil.show();

        UserManager.User.Merchant merchant = user.getCurrentMerchant();

        HttpAddCouponRsq request = new HttpAddCouponRsq();
        request.setShopsId(merchant.getMerchantId());
        request.setName(nameEdt.getText().toString());
        request.setDesc(descTxt.getText().toString());
        request.setPostTotal(provideTotalEdt.getText().toString());
        request.setMoney(subEdt.getText().toString());
        request.setConditions("所有人可领");
        request.setEachUserCount(limitReceiveEdt.getText().toString());
        request.setThreshold(fluEdt.getText().toString());
        request.setUseRange("全店通过");
        request.setStartTime(TimeUtil.getInstance().formatDate(startDate, TimeUtil.DATE_PATTERN_6));
        request.setEndTime(TimeUtil.getInstance().formatDate(endDate, TimeUtil.DATE_PATTERN_6));

        request.setPostStatus(publish ? "Published" : "Unpublished");

        JsonBeanRequestEngine<String> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(this,
                HttpUrl.addCoupons(), String.class)
                .setReqEntity(request)
                .setRetryPolicy(new AuthRetryPolicy(this))
                .setMethod(Request.Method.POST)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<String>(this, "发布失败请重试") {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
                // An OperationError with a non-empty rspInf shows the server message. Every other
                // failure shows the generic save or publish failure text.
                if (error instanceof OperationError) {
                    OperationError operationError = (OperationError) error;
                    if (!TextUtils.isEmpty(operationError.getOperationInfo().getRspInf())) {
                        Toast.makeText(AddCashCouponActivity.this, operationError.getOperationInfo().getRspInf(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddCashCouponActivity.this, publish ? "发布失败" : "保存失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddCashCouponActivity.this, publish ? "发布失败" : "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                progressDialogUtil.dismiss();
                Toast.makeText(AddCashCouponActivity.this, publish ? "发布成功" : "保存成功", Toast.LENGTH_SHORT).show();
                // The activity finishes before the event is posted. The String event goes to every
                // String subscriber on the default bus that is still registered.
                finish();
                EventBus.getDefault().post("cashCouponSuccess");
            }
        });
    }

    /**
     * DELETE with no body and no progress dialog. Only success closes the screen; a failure shows
     * a toast and stays.
     */
    private void delete(String couponsId) {
        JsonBeanRequestEngine<String> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(this,
                HttpUrl.deleteCoupons(couponsId), String.class)
                .setReqEntity(null)
                .setRetryPolicy(new AuthRetryPolicy(this))
                .setMethod(Request.Method.DELETE)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<String>(this, "删除失败请重试") {

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showMessage(AddCashCouponActivity.this, "删除优惠券失败");
            }

            @Override
            public void onResponse(String response) {
                ToastUtils.showMessage(AddCashCouponActivity.this, "删除成功");
                finish();
            }
        });
    }

    /**
     * status Published PausePublish
     */
    private void updateStatus() {
        // Ongoing maps to PausePublish and Paused maps to Published, matching the label chosen in
        // setDetail. Any other proState leaves the tap with no effect.
        switch (voucherListModel.proState) {
            case "Ongoing":
                setStatus("PausePublish");
                break;

            case "Paused":
                setStatus("Published");
                break;
        }
    }

    /**
     * The status is carried in the URL built from id, so the PUT has no body. The dialog is
     * dismissed on both outcomes, and only success closes the screen.
     */
    private void setStatus(String status) {
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "更改状态中");
        progressDialogUtil.show();

        String url = HttpUrl.setCouponsStatus(voucherListModel.id, status);

        JsonBeanRequestEngine<String> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(this,
                url, String.class)
                .setMethod(Request.Method.PUT)
                .setRetryPolicy(new AuthRetryPolicy(this))
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<String>(this, "更改状态失败！") {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
                Toast.makeText(AddCashCouponActivity.this, "更改状态失败！", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onResponse(String response) {
                progressDialogUtil.dismiss();
                Toast.makeText(AddCashCouponActivity.this, "更改状态成功！", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering mirrors the register call in onCreate; without it the bus would keep
        // delivering to a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every String posted to the default bus, from any sender, lands here on the main thread and
     * replaces the description. decideCondition requires that text to be non-empty, and
     * addCashCouponRequest sends it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDesc(String desc) {
        descTxt.setText(desc);
    }
}
