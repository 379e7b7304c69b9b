/*
 * Runs a form for creating a new voucher or editing an existing one. layout() binds the views,
 * then initDatas picks the mode from the "data" extra: with no model it starts a new voucher with
 * both times set to now, and with a model it fills the fields and locks some of them according to
 * the "proState" extra. The buttons go through onClick to validate, which checks the required
 * fields, the number formats and the price rules. upDataVoucher then sends either a PUT update, or
 * a GET for the merchant's shop followed by a POST that uses the shop id. Status changes go out as
 * their own PUT through setStatus, and a successful create or update returns RESULT_OK and closes
 * the page.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.mc.VoucherContentModel;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.MyTimePicker;
import com.soltelor.ljy.astmct.widget.ShowAlertDialog;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.AuthRetryPolicy;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.ToastUtils;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 *@功能：发放代金券的页面
 */
@LAYOUT(R.layout.voucher_add_activity)
public class VoucherAddActivity extends BaseActivity {
    private static final String TAG = VoucherAddActivity.class.getSimpleName();
    private TextView textView_icon, textView_startTime, textView_endTime, textView_conditions, textView_useRange;
    /**
     * Status sent in the create POST. It starts as "Unpublished", the buttons set it in create
     * mode, and in edit mode it is replaced by the model's status, which initDatas uses to decide
     * which fields to lock.
     */
    private String postStatus = "Unpublished";
    private LinearLayout linearLayout_settings;
    private Button button_ok, button_save;
    private @NotEmpty(messageId = R.string.not_empty) EditText editText_voucherName;
    private @NotEmpty(messageId = R.string.not_empty) EditText editText_desc;
    private @NotEmpty(messageId = R.string.not_empty) EditText editText_money;
    private @NotEmpty(messageId = R.string.not_empty) EditText editText_postTotal;
    private @NotEmpty(messageId = R.string.not_empty) EditText editText_eachUserCount;
    private @NotEmpty(messageId = R.string.not_empty) EditText editText_threshold;
    private ProgressDialogUtil progressDialogUtil;
    private VoucherContentModel model;              //接收修改数据的Model
    private boolean isUpdata;                       //是否是修改信息
    /**
     * True only for the one validate call made from the edit-mode publish dialog, so that validate
     * also sends the "Published" status.
     */
    private boolean publishOnValid;
    /**
     * id is the voucher id taken from the model and used to build the update and status URLs;
     * shopID is copied from the model's shopsId.
     */
    private int id, shopID;
    /**
     * Copied from the model in edit mode. The create POST sends fixed strings instead of these.
     */
    private String conditions, useRange;
    /**
     * Filled by getDate and passed to the time picker as its starting value.
     */
    private Date startDate, endDate;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("代金卷");
    }

    /**
     * Every view is looked up before setListener and initDatas run, because both use these fields
     * directly.
     */
    @Override
    protected void layout() {
        super.layout();
        progressDialogUtil = new ProgressDialogUtil(this, "加载中");
        textView_icon = (TextView) findViewById(R.id.textView_icon);
        linearLayout_settings = (LinearLayout) findViewById(R.id.relativeLayout_setting1);
        button_ok = (Button) findViewById(R.id.button_ok);
        button_save = (Button) findViewById(R.id.button_save);
        textView_startTime = (TextView) findViewById(R.id.textView_startTime);
        textView_endTime = (TextView) findViewById(R.id.textView_endTime);
        textView_conditions = (TextView) findViewById(R.id.textView_conditions);
        textView_useRange = (TextView) findViewById(R.id.textView_useRange);
        editText_voucherName = (EditText) findViewById(R.id.editText_voucherName);
        editText_desc = (EditText) findViewById(R.id.editText_desc);
        editText_money = (EditText) findViewById(R.id.editText_money);
        editText_postTotal = (EditText) findViewById(R.id.editText_postTotal);
        editText_eachUserCount = (EditText) findViewById(R.id.editText_eachUserCount);
        editText_threshold = (EditText) findViewById(R.id.editText_threshold);
        setListener();
        initDatas();
    }

    /**
     * Registers the activity as the click listener for the two buttons and the two time labels;
     * onClick tells them apart by view id.
     */
    private void setListener() {
        button_ok.setOnClickListener(this);
        button_save.setOnClickListener(this);
        textView_startTime.setOnClickListener(this);
        textView_endTime.setOnClickListener(this);

    }

    /**
     * Parses both time labels with the same pattern that initDatas and textChangeHandler use. If
     * the start text fails to parse, the exception skips the end parse as well, so both fields
     * keep their earlier values, which are null before the first successful parse.
     */
    private void getDate() {
        SimpleDateFormat formatter = null;
        try {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            startDate = formatter.parse(textView_startTime.getText().toString());
            endDate = formatter.parse(textView_endTime.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The two time labels open pickers. The two buttons choose a status and then always call
        // validate.
        switch (v.getId()) {
            case R.id.textView_startTime:
                getDate();
                // Only the end picker is given textChangeHandler, so the start-before-end check
                // runs only when the end time is changed.
                new MyTimePicker(this, true, startDate).setTime(textView_startTime);
                break;
            case R.id.textView_endTime:
                getDate();
                new MyTimePicker(this, true, endDate).setTime(textView_endTime, textChangeHandler);
                break;
            case R.id.button_save:
                // In edit mode the button's label, set by initDatas, picks the status: "暂停" sends
                // PausePublish and "继续" sends Published. The setStatus request goes out before
                // validate runs and does not depend on its result.
                if (isUpdata) {
                    if ("保存".equals(button_save.getText().toString())) {

                    } else if ("暂停".equals(button_save.getText().toString())) {
                        setStatus("PausePublish");
                    } else if ("继续".equals(button_save.getText().toString())) {
                        setStatus("Published");
                    }
                } else {
                    // In create mode this button saves a draft, so the POST carries "Unpublished".
                    postStatus = "Unpublished";
                }
                validate();
                break;
            case R.id.button_ok:
                if (isUpdata) {
                    // In edit mode a button labelled 发布 publishes through setStatus once the
                    // form validates. Any other label only validates and updates.
                    if ("发布".equals(button_ok.getText().toString())) {
                        ShowAlertDialog.showCommenDialog(this, "发布之后不可删除\n是否确认发布？", "取消", "确认", "", false, null, new ShowAlertDialog.CallInterface() {
                            @Override
                            public void execute() {
                                // The flag is raised only around this synchronous validate call
                                // and cleared straight after, so no other path through validate
                                // sends a publish request.
                                publishOnValid = true;
                                validate();
                                publishOnValid = false;
                            }
                        });
                    } else {
                        validate();
                    }
                } else {
                    // Set before the dialog appears, so if the dialog never calls execute,
                    // postStatus stays "Published" until the save button sets it back.
                    postStatus = "Published";
                    ShowAlertDialog.showCommenDialog(this, "发布之后不可删除\n是否确认发布？", "取消", "确认", "", false, null, new ShowAlertDialog.CallInterface() {
                        @Override
                        public void execute() {
                            validate();
                        }
                    });
                }
                break;

        }
    }

    /**
     * A Handler built with no arguments uses the looper of the thread that creates the activity,
     * so handleMessage runs on the UI thread and may touch the views. It parses both labels, and
     * if the end is not strictly after the start it copies the start text into the end label and
     * shows a message. For example, two equal times make before() false, so the message appears.
     */
    private Handler textChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SimpleDateFormat formatter = null;
            try {
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String s1 = textView_startTime.getText().toString();
                Date date1 = formatter.parse(s1);
                String s2 = textView_endTime.getText().toString();
                Date date2 = formatter.parse(s2);
                if (!date1.before(date2)) {
                    textView_endTime.setText(s1);
                    Toast.makeText(VoucherAddActivity.this, "结束日期必须晚于开始日期！", Toast.LENGTH_SHORT).show();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Sends a PUT with no body to a URL built from the voucher id and the new status. On success
     * it only shows a toast; the failure text is given to the listener's constructor, and this
     * onError does nothing more.
     */
    private void setStatus(String status) {
        String url = HttpUrl.setCouponsStatus(id, status);
        JsonBeanRequestEngine<String> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(this, url, String.class)
                .setMethod(Request.Method.PUT)
                .setRetryPolicy(new AuthRetryPolicy(this))
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<String>(this, "更改状态失败！") {
            @Override
            public void onResponse(String response) {
                Toast.makeText(VoucherAddActivity.this, "更改状态成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void validate() {
        boolean isValid = FormValidator.validate(this, new SimpleErrorPopupCallback(this, true));
        if (isValid) {
            double price;
            double threshold;
            try {
                // A non-numeric face value or threshold, or a non-integer count, shows a message
                // and returns before any request is made.
                price = Double.valueOf(editText_money.getText().toString());
                threshold = Double.valueOf(editText_threshold.getText().toString());
                // The parsed values are thrown away. These calls only reject non-integer counts
                // here, so that the parseInt calls in the request builders do not throw later.
                Integer.parseInt(editText_postTotal.getText().toString());
                Integer.parseInt(editText_eachUserCount.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showMessage(this, "请输入的正确的金额");
                return;
            }
            if (price > 0) {
                if (threshold > price) {
                    // The status PUT and the update request both run asynchronously, and nothing
                    // sets the order in which they finish.
                    if (publishOnValid) setStatus("Published");
                    upDataVoucher();
                } else {
                    ToastUtils.showMessage(this, "满用金额必须大于券面金额");
                }
            } else {
                Toast.makeText(this, "券面价值必须大于0！", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Chooses the request from the mode set in initDatas: a PUT update when editing, or the shop
     * lookup followed by a POST when creating.
     */
    private void upDataVoucher() {
        if (isUpdata) {
            updateVoucher();
        } else {
            issueVoucher();
        }
    }

    /**
     * Builds the PUT body from the current field text. conditions, useRange and the status are not
     * part of this body. No progress dialog is shown here, and on success the page returns
     * RESULT_OK and closes.
     */
    private void updateVoucher() {
        upDataVoucher voucher = new upDataVoucher();
        voucher.couponsId = id;
        voucher.name = editText_voucherName.getText().toString();
        voucher.desc = editText_desc.getText().toString();
        voucher.postTotal = Integer.parseInt(editText_postTotal.getText().toString());
        voucher.money = Double.valueOf(editText_money.getText().toString());
        voucher.eachUserCount = Integer.parseInt(editText_eachUserCount.getText().toString());
        voucher.threshold = Double.valueOf(editText_threshold.getText().toString());
        voucher.startTime = textView_startTime.getText().toString();
        voucher.endTime = textView_endTime.getText().toString();
        String url = HttpUrl.upDataCoupons(id);
        JsonBeanRequestEngine<String> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(this, url, String.class)
                .setMethod(Request.Method.PUT)
                .setRetryPolicy(new AuthRetryPolicy(this))
                .setReqEntity(voucher)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<String>(this, "提交失败！") {
            @Override
            public void onResponse(String response) {
                Toast.makeText(VoucherAddActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                finishBase();
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }


    /**
     * With no "data" model the form starts in create mode. With a model it switches to edit mode,
     * copies the model into the fields and uses "proState" to decide what can still be changed.
     */
    public void initDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            model = (VoucherContentModel) intent.getSerializableExtra("data");        //修改数据的Model
            if (model == null) {
                isUpdata = false;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Both labels get the same time, so the first end time picked must be later than
                // now or textChangeHandler resets it.
                String ss = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                textView_startTime.setText(ss);
                textView_endTime.setText(ss);
            } else {
                isUpdata = true;
                String validityState = getIntent().getStringExtra("proState");
                id = model.id;
                String name = model.name;
                String desc = model.desc;
                double money = model.money;
                String startTime = model.startTime;
                String endTime = model.endTime;
                int postTotal = model.postTotal;
                int eachUserCount = model.eachUserCount;
                double threshold = model.threshold;
                shopID = model.shopsId;
                conditions = model.conditions;
                useRange = model.useRange;
                postStatus = model.postStatus;
                // Fields are locked only for published or paused vouchers, so unpublished drafts
                // stay fully editable.
                if (postStatus.equals("Published") || postStatus.equals("PausePublish")) {
                    if (validityState != null && !validityState.equals("")) {
                        // A voucher that has not started keeps its description, total count and
                        // end time editable. setClickable(false) lasts because setListener has
                        // already run; calling setOnClickListener makes a view clickable again.
                        if (validityState.equals("NotAatThe")) {         //未开始
                            editText_voucherName.setEnabled(false);
                            editText_money.setEnabled(false);
                            textView_startTime.setClickable(false);
                            editText_eachUserCount.setEnabled(false);
                            editText_threshold.setEnabled(false);
                        } else if (validityState.equals("HasEnded")) {
                            editText_voucherName.setEnabled(false);
                            editText_desc.setEnabled(false);
                            editText_money.setEnabled(false);
                            textView_startTime.setClickable(false);
                            textView_endTime.setClickable(false);
                            editText_postTotal.setEnabled(false);
                            editText_eachUserCount.setEnabled(false);
                            editText_threshold.setEnabled(false);
                            linearLayout_settings.setVisibility(View.GONE);
                        } else if (validityState.equals("Ongoing")) {        //进行中
                            editText_voucherName.setEnabled(false);
                            editText_money.setEnabled(false);
                            textView_startTime.setClickable(false);
                            editText_eachUserCount.setEnabled(false);
                            editText_threshold.setEnabled(false);
                            button_ok.setText("保存");
                            button_save.setText("暂停");
                        } else if (validityState.equals("Paused")) {             //暂停中
                            editText_voucherName.setEnabled(false);
                            editText_money.setEnabled(false);
                            textView_startTime.setClickable(false);
                            editText_eachUserCount.setEnabled(false);
                            editText_threshold.setEnabled(false);
                            button_ok.setText("保存");
                            button_save.setText("继续");
                        }
                    }
                }
                editText_voucherName.setText(name);
                editText_desc.setText(desc);
                // The numbers are written with string concatenation, so a money value of 10 shows
                // as "10.0", which Double.valueOf reads back unchanged.
                editText_money.setText(money + "");
                textView_startTime.setText(startTime);
                textView_endTime.setText(endTime);
                editText_postTotal.setText(postTotal + "");
                editText_eachUserCount.setText(eachUserCount + "");
                editText_threshold.setText(threshold + "");
            }
        }
    }

    /**
     * While the progress dialog is showing, a second call does nothing, so repeated taps cannot
     * start a second lookup. The dialog stays open across the GET and is dismissed only by the
     * POST's callbacks or by a failed lookup.
     */
    private void issueVoucher() {
        if (!progressDialogUtil.isShowing()) {
            progressDialogUtil.show();
            String url = HttpUrl.getMyShopContent();
            JsonBeanRequestEngine<DiscountLocalActivity.ShopRequestbean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(this, url, DiscountLocalActivity.ShopRequestbean.class)
                    .setRetryPolicy(new AuthRetryPolicy(this))
                    .setMethod(Request.Method.GET)
                    .create();

            jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<DiscountLocalActivity.ShopRequestbean>(this, "获取店铺信息失败") {
                @Override
                public void onError(VolleyError error) {
                    progressDialogUtil.dismiss();
                }

                @Override
                public void onResponse(DiscountLocalActivity.ShopRequestbean response) {
                    Log.i(TAG, "ShopBean:" + response);
                    // A response with no shop data is passed to onErrorResponse as a failure
                    // instead of going on to the POST.
                    if (response.data == null) {
                        onErrorResponse(new VolleyError("response.data is null"));
                    } else {
                        issueVoucher(response.data.id);
                    }
                }
            });
        }
    }

    /**
     * Builds the POST body from the current field text and the shop id. conditions and useRange
     * are sent as fixed strings, and postStatus comes from the field set by the button that was
     * tapped.
     */
    private void issueVoucher(int shopsId) {
        addVoucher voucher = new addVoucher();
        voucher.shopsId = shopsId;           //商铺ID
        voucher.name = editText_voucherName.getText().toString();         //代金券名称
        voucher.desc = editText_desc.getText().toString();                //代金券描述
        voucher.postTotal = Integer.parseInt(editText_postTotal.getText().toString());  //代金券发布总数
        voucher.money = Double.valueOf(editText_money.getText().toString());     //代金券面值
        voucher.conditions = "所有人可领";
        voucher.eachUserCount = Integer.parseInt(editText_eachUserCount.getText().toString());       //每人可用数量
        voucher.threshold = Double.valueOf(editText_threshold.getText().toString());    //满用金额
        voucher.useRange = "全店通过";
        voucher.startTime = textView_startTime.getText().toString();                //开始时间
        voucher.endTime = textView_endTime.getText().toString();                  //结束时间
        voucher.postStatus = postStatus;

        JsonBeanRequestEngine<String> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<>(this, HttpUrl.addCoupons(), String.class)
                .setReqEntity(voucher)
                .setRetryPolicy(new AuthRetryPolicy(this))
                .setMethod(Request.Method.POST)
                .create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<String>(this, "发布失败请重试") {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(String response) {
                progressDialogUtil.dismiss();
                Toast.makeText(VoucherAddActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                finishBase();
            }
        });
    }

    /**
     * Request body for the create POST; its id field is not set in this class.
     */
    public class addVoucher implements Serializable {
        public int shopsId, id, postTotal, eachUserCount;        //商铺ID,代金券ID,代金券发布总数,每人可用数量
        public double money, threshold;                //代金券面值, 满用金额
        public String name, desc, startTime, endTime, postStatus, useRange, conditions;    //代金券名称,代金券描述,开始时间,结束时间,状态,适用范围,使用条件
    }

    /**
     * Request body for the update PUT, with the voucher id in couponsId.
     */
    public class upDataVoucher implements Serializable {
        public int couponsId, postTotal, eachUserCount;        //代金券ID,代金券发布总数,每人可用数量
        public double money, threshold;                //代金券面值, 满用金额
        public String name, desc, startTime, endTime;    //代金券名称,代金券描述,开始时间,结束时间
    }
}
