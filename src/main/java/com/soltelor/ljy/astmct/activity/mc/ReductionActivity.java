/*
 * Drives one screen for creating or editing a single full-reduction marketing activity: a minimum
 * spend, a reduction amount, a time window, a description and a set of goods ids. An optional
 * serialized model in the launching intent chooses between create mode (a POST to the add URL) and
 * edit mode (a PUT to the update URL). In edit mode, the record's publish status and validity
 * state decide which fields stay editable and what the two bottom buttons mean. Those button
 * labels are then read back in onClick to pick between saving, pausing, resuming and publishing.
 * The selected goods ids live in static fields so they are reachable outside this instance, and
 * onDestroy empties them.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.HttpReductionRspBean;
import com.soltelor.ljy.astmct.bean.mc.FullReductionList;
import com.soltelor.ljy.astmct.bean.mc.GoodsListModel;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.astmct.widget.MyDateTimePicker;
import com.soltelor.ljy.astmct.widget.MyTimePicker;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.view.AnimationDialog;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The layout comes from the LAYOUT annotation and tv_focus from the ID annotation, while every
 * other view is looked up by hand in initView, so those fields are null until event() has run
 * initView.
 */
@LAYOUT(R.layout.activity_reduction)
public class ReductionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Takes focus in initView before any edit field is looked up or filled.
     */
    @ID(R.id.tv_focus)
    private TextView tv_focus;
    /**
     * Looked up in initView, but nothing else in this class uses them.
     */
    private TextView textView_icon, textView_icon1;
    private LinearLayout linearLayout_types;
    private LinearLayout linearLayout_settings;
    private Button button_ok;
    private Button button_save;
    /**
     * True when the intent carried an existing model; the submit, publish and delete paths all
     * branch on it.
     */
    private boolean isUpdata = false;
    /**
     * Replaced by a new instance each time a request starts in upDataPlan, deleteMarketing or
     * setStatus, so only the latest dialog is dismissed by a callback.
     */
    private ProgressDialogUtil dialog;

    /**
     * The three NotEmpty fields are the only ones FormValidator checks in validate(); the name
     * field has no annotation and may be sent empty.
     */
    @NotEmpty(messageId = R.string.not_empty)
    private EditText editText_desc;//描述

    @NotEmpty(messageId = R.string.not_empty)
    private EditText editText_threshold;//满用金额

    @NotEmpty(messageId = R.string.not_empty)
    private EditText editText_money;//减免金额

    /**
     * Used only by the goods-id fetch in getGoodsID, kept apart from the submit dialog.
     */
    private ProgressDialogUtil progressDialogUtil;
    private TextView editText_redName, editText_startTime, editText_endTime;//满减名称,
    /**
     * Static and cleared to null in onDestroy; its text is rewritten both when the model loads and
     * when the goods-id response arrives.
     */
    public static TextView textView_goodsNum;
    /**
     * Filled by getDate() just before a time picker opens; a parse failure leaves the previous
     * values, which start as null.
     */
    private Date startDate, endDate;
    /**
     * Server id of the edited record, taken from the model and used in the update, status, delete
     * and goods URLs; stays 0 in create mode.
     */
    private int id;
    private FullReductionList.MarketingListModel model;
    /**
     * Created empty in initView and cleared in onDestroy; this class never adds to it.
     */
    public static ArrayList<GoodsListModel> goods;
    /**
     * Starts as an empty list and may be swapped for model.goodsIds or the list from the goods
     * response. Because validate() rejects an empty or null list, at least one id must be present
     * before any submit.
     */
    public static ArrayList<Integer> goodsID;
    /**
     * Sent only in the create body; button_save sets it to Unpublished and button_ok to Published
     * before validate() runs.
     */
    private String activityPostStatus = "Unpublished";
    /**
     * Passed to the goods chooser; set to true only for a published or suspended activity whose
     * validity state is Ongoing.
     */
    private boolean isDetail;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("满减");
    }

    /**
     * The order matters: initView must find the views before setListener attaches listeners to
     * them and before initLocalData writes the model's values into them.
     */
    @Override
    protected void event() {
        super.event();
        initView();
        setListener();
        initLocalData();
    }

    /**
     * Resize mode shrinks the window when the soft keyboard opens instead of letting the keyboard
     * cover the lower fields.
     */
    @Override
    protected void initFrontLayoutInflater() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Applies the soft input mode right after the base layout step, before event() fills the
     * views.
     */
    @Override
    protected void layout() {
        super.layout();
        initFrontLayoutInflater();
    }

    /**
     * Both lists are recreated here, so any ids left in the static fields by an earlier instance
     * are dropped when this screen starts.
     */
    private void initView() {
        tv_focus.requestFocus();
        dialog = new ProgressDialogUtil(this, "加载中");
        goods = new ArrayList<>();
        goodsID = new ArrayList<>();
        textView_icon = (TextView) findViewById(R.id.textView_icon);
        textView_icon1 = (TextView) findViewById(R.id.textView_icon1);
        linearLayout_types = (LinearLayout) findViewById(R.id.linearLayout_types);
        linearLayout_settings = (LinearLayout) findViewById(R.id.relativeLayout_setting1);
        button_ok = (Button) findViewById(R.id.button_ok);
        button_save = (Button) findViewById(R.id.button_save);

        editText_redName = (TextView) findViewById(R.id.editText_redName);
        textView_goodsNum = (TextView) findViewById(R.id.textView_goodsNum);
        editText_desc = (EditText) findViewById(R.id.editText_desc);
        editText_startTime = (TextView) findViewById(R.id.editText_startTime);
        editText_endTime = (TextView) findViewById(R.id.editText_endTime);

        editText_threshold = (EditText) findViewById(R.id.editText_threshold);
        editText_money = (EditText) findViewById(R.id.editText_money);

        //Edit获焦监听
        editText_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clears the text only when it is exactly "0.00". Values loaded from a model are
                // written as "" + double, so 0.0 shows as "0.0" and stays when the field gains
                // focus.
                if (hasFocus) {
                    if ("0.00".equals(editText_money.getText().toString())) {
                        editText_money.setText("");
                    }
                }
            }
        });
        editText_threshold.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if ("0.00".equals(editText_threshold.getText().toString())) {
                        editText_threshold.setText("");
                    }
                }
            }
        });

        // setImage has an empty body, so this call changes nothing.
        setImage();
    }

    private void setImage() {
    }

    /**
     * The "data" extra picks the mode: with no extra the screen is a blank create form, and with
     * one it becomes an edit form prefilled from the record.
     */
    private void initLocalData() {
        Intent intent = getIntent();
        if (intent != null) {
            model = (FullReductionList.MarketingListModel) intent.getSerializableExtra("data");
            // Create mode fills both time fields with the current time in the same pattern that
            // getDate and textChangeHandler parse, so the first picker opens on now.
            if (model == null) {
                isUpdata = false;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                editText_startTime.setText(time);
                editText_endTime.setText(time);

            } else {
                // From here on, the edit mode branches in validate, upDataPlan, onClick and the
                // delete confirmation take effect.
                isUpdata = true;

                id = model.id;
                String name = model.name;
                String desc = model.desc;
                String startTime = model.startTime;
                String endTime = model.endTime;

                double threshold = model.threshold;
                double money = model.money;

                // Overwrites the Unpublished default, so a null status on the model would throw at
                // the equals call in the status test below.
                activityPostStatus = model.activityPostStatus;
                // goodsID now points at the model's own list object, so clearing it in onDestroy
                // empties that list too.
                goodsID = model.goodsIds;
                String validityState = model.validityState;

                // Both the title text and the name field show the record's name.
                getTitleManager().getTitleText().setText(name);
                editText_redName.setText(name);
                editText_desc.setText(desc);
                editText_startTime.setText(startTime);
                editText_endTime.setText(endTime);
                // A threshold of 100 is written as "100.0", which Double.valueOf reads back as
                // 100.0 when the form is submitted.
                editText_threshold.setText("" + threshold);
                editText_money.setText("" + money);
                // Shows the count from the model right away; getGoodsID below may replace both the
                // list and this text once its response arrives.
                if (goodsID != null && goodsID.size() > 0) {
                    textView_goodsNum.setText("已选择" + goodsID.size() + "件商品");
                } else {
                    textView_goodsNum.setText("已选择0件商品");
                }
                // Runs a GET for the record on every edit-mode start, even when the model already
                // has goods ids.
                getGoodsID(model.id);
                System.out.println("------------activityPostStatus>>>>>>>>>>>>" + activityPostStatus);
                System.out.println("------------validityState>>>>>>>>>>>>" + validityState);
                // Locking applies only to an activity that is published or suspended and whose
                // validity state is non-empty and not NotAatThe. Every other edit-mode record
                // keeps all fields editable and the buttons' layout labels.
                if ((activityPostStatus.equals("Published") || activityPostStatus.equals("Suspended")) && (validityState != null && !validityState.equals("") && !validityState.equals("NotAatThe"))) {
                    // An ended activity is read-only: every field and the goods row are locked and
                    // the settings container is hidden.
                    if (validityState.equals("HasEnded")) {
                        editText_redName.setEnabled(false);
                        editText_desc.setEnabled(false);
                        editText_startTime.setClickable(false);
                        editText_endTime.setClickable(false);
                        editText_threshold.setEnabled(false);
                        editText_money.setEnabled(false);
                        editText_threshold.setEnabled(false);
                        textView_goodsNum.setClickable(false);
                        linearLayout_types.setClickable(false);
                        linearLayout_settings.setVisibility(View.GONE);
                    } else if (validityState.equals("Ongoing")) {
                        editText_redName.setEnabled(false);
                        editText_startTime.setClickable(false);
                        editText_threshold.setEnabled(false);
                        editText_money.setEnabled(false);
                        editText_threshold.setEnabled(false);
                        textView_goodsNum.setClickable(false);
                        linearLayout_types.setClickable(true);
                        isDetail = true;
                        button_ok.setText("保存");
                        button_save.setText("暂停");
                    } else if (validityState.equals("Paused")) {
                        editText_redName.setEnabled(false);
                        editText_startTime.setClickable(false);
                        editText_threshold.setEnabled(false);
                        editText_money.setEnabled(false);
                        editText_threshold.setEnabled(false);
                        textView_goodsNum.setClickable(false);
                        linearLayout_types.setClickable(false);
                        button_ok.setText("保存");
                        button_save.setText("继续");
                    }
                }
                //validityState: NotAatThe未生效  Ongoing进行中    Paused已暂停    HasEnded已结束
            }
        }
    }

    /**
     * Shows its own progress dialog and replaces goodsID only when the response holds a non-empty
     * list. An empty list just resets the count text, and an error leaves the model's ids in
     * place.
     */
    private void getGoodsID(int id) {
        progressDialogUtil = new ProgressDialogUtil(this);
        progressDialogUtil.show();
        // The URL comes from HttpUrl.deleteMarketing with the id as a string but is sent as a GET,
        // so this call only reads the record.
        String url = HttpUrl.deleteMarketing(id + "");
        new JsonBeanRequestEngine.Builder<HttpReductionRspBean>(this, url, HttpReductionRspBean.class).setMethod(Request.Method.GET).create().asyncRequest(new IJsonBeanListenerImpl<HttpReductionRspBean>(this) {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpReductionRspBean response) {
                progressDialogUtil.dismiss();
                if (response.getData().getGoodsIds() != null && response.getData().getGoodsIds().size() > 0) {
                    // The cast assumes the response list is an ArrayList; any other List
                    // implementation would throw a ClassCastException here.
                    goodsID = (ArrayList<Integer>) response.getData().getGoodsIds();
                    textView_goodsNum.setText("已选择" + response.getData().getGoodsIds().size() + "件商品");
                } else {
                    textView_goodsNum.setText("已选择0件商品");
                }
            }
        });
    }

    /**
     * The title's right text acts as the delete action, and all click targets are routed to the
     * single onClick below.
     */
    private void setListener() {
        getTitleManager().getRightText().setOnClickListener(this);
        button_ok.setOnClickListener(this);
        button_save.setOnClickListener(this);
        linearLayout_types.setOnClickListener(this);
        editText_startTime.setOnClickListener(this);
        editText_endTime.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearLayout_types:
                //选择应用商品
                Intent intent = new Intent(ReductionActivity.this, MarketingGoodsChooseActivity.class);
                // The goods chooser gets the current goodsID list under "datas" and the detail
                // flag under "isDetail".
                Bundle bundle = new Bundle();
                bundle.putSerializable("datas", goodsID);
                bundle.putBoolean("isDetail", isDetail);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.editText_startTime:
                //选择时间
                getDate();
                // The start picker gets no handler, so only end-time picks run the
                // start-before-end check in textChangeHandler.
                new MyTimePicker(ReductionActivity.this, true, startDate).setTime(editText_startTime);
                break;
            case R.id.editText_endTime:
                //选择时间
                getDate();
                // After the end picker sets the field, textChangeHandler compares the two times
                // and pulls the end back to the start if it is not later.
                new MyTimePicker(ReductionActivity.this, true, endDate).setTime(editText_endTime, textChangeHandler);
                break;
            case R.id.button_save://保存
                // In edit mode the action depends on the label set in initLocalData: the save
                // label checked first runs validate() and then the PUT, the pause label suspends,
                // and the continue label republishes.
                if (isUpdata) {
                    if ("保存不发布".equals(button_save.getText().toString())) {
                        validate();
                    } else if ("暂停".equals(button_save.getText().toString())) {
                        setStatus("Suspended");
                    } else if ("继续".equals(button_save.getText().toString())) {
                        setStatus("Published");
                    }

                } else {
                    // Create mode always stores the draft as Unpublished.
                    activityPostStatus = "Unpublished";
                    validate();
                }
                break;
            case R.id.button_ok://发布
                // In edit mode the label decides the action. The publish label asks for
                // confirmation and then changes the status, which in turn runs validate(). Any
                // other label, such as the save label set for Ongoing or Paused, goes straight to
                // validate().
                if (isUpdata) {
                    if ("发布".equals(button_ok.getText().toString())) {
                        showDialogWithListener(ReductionActivity.this, "发布之后不可删除\n是否确认发布？", new DialogListener() {
                            @Override
                            public void sure() {
                                setStatus("Published");
                            }

                            @Override
                            public void cancle() {

                            }
                        });
                    } else {
                        validate();
                    }

                } else {
                    // The status is set before the dialog opens, so if the user cancels it stays
                    // Published until button_save resets it to Unpublished.
                    activityPostStatus = "Published";
                    showDialogWithListener(ReductionActivity.this, "发布之后不可删除\n是否确认发布？", new DialogListener() {
                        @Override
                        public void sure() {
                            validate();
                        }

                        @Override
                        public void cancle() {

                        }
                    });
                }
                break;
            // In create mode nothing exists on the server yet, so confirming only closes the
            // screen.
            case R.id.title_right://删除
                showDialogWithListener(ReductionActivity.this, "确定要删除此满减活动吗？", new DialogListener() {
                    @Override
                    public void sure() {
                        if (isUpdata) {
                            deleteMarketing();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void cancle() {

                    }
                });
                break;
        }
    }

    /**
     * Same confirmation flow as the delete branch in onClick, built directly on updateDialog; only
     * button index 1 acts and every click dismisses the dialog.
     */
    public  void showDialog(final Context con, String content) {
        updateDialog = AnimationDialogFactory.creatSimpleSure(con, content, "取消", "确认", new AnimationDialogFactory.AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View view, Object... parames) {
                int param = (int) parames[0];
                switch (param) {
                    case 1:
                        if (isUpdata) {
                            deleteMarketing();
                        } else {
                            finish();
                        }
                        break;
                }
                updateDialog.dismiss();
            }
        });
        updateDialog.showDialog();
    }


    /**
     * Holds the dialog from showDialog so its click callback can dismiss it.
     */
    AnimationDialog updateDialog;

    /**
     * Callback pair used by showDialogWithListener: sure runs on confirm and cancle on cancel.
     */
    private interface DialogListener {
        void sure();

        void cancle();
    }


    /**
     * Kept in a field so the click callback can dismiss the same dialog it belongs to.
     */
    private AnimationDialog publishDialog;

    public  void showDialogWithListener(final Context con, String content, final DialogListener listener) {
        publishDialog = AnimationDialogFactory.creatSimpleSure(con, content, "取消", "确认", new AnimationDialogFactory.AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View view, Object... parames) {
                // parames[0] is the clicked button's index: 0 calls cancle, 1 calls sure, and any
                // index dismisses the dialog afterwards; a null listener only dismisses.
                int param = (int) parames[0];
                switch (param) {
                    case 0:
                        if (listener != null) {
                            listener.cancle();
                        }
                        break;
                    case 1:
                        if (listener != null) {
                            listener.sure();
                        }
                        break;
                }
                publishDialog.dismiss();
            }
        });
        // This checks the dialog just created, not one shown by an earlier call.
        if (publishDialog.isShowing()) {
            publishDialog.dismiss();
        }
        publishDialog.showDialog();
    }

    /**
     * A request starts only after three checks pass in order: the NotEmpty fields are filled, at
     * least one goods id is selected, and the threshold is strictly above the reduction.
     */
    private void validate() {
        // The SimpleErrorPopupCallback shows the errors for fields that fail.
        boolean isValid = FormValidator.validate(ReductionActivity.this, new SimpleErrorPopupCallback(ReductionActivity.this, true));
        if (isValid) {

            if (goodsID != null && goodsID.size() > 0) {
                double threshold = Double.valueOf(editText_threshold.getText().toString());
                double money = Double.valueOf(editText_money.getText().toString());
                // A threshold of 100 and money of 20 goes on to upDataPlan, while 20 and 20 fail
                // because the test is strict, and the toast is shown.
                if (threshold > money) {
                    upDataPlan();
                } else {
                    Toast.makeText(ReductionActivity.this, "满用金额必须大于减免金额！", Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(ReductionActivity.this, "至少选择1件商品！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both fields are parsed in one try block, so if the start fails to parse, endDate is not
     * refreshed either.
     */
    private void getDate() {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The picker format in showTimePicker does not pad its numbers (hour 9 and minute 5
            // give " 9:5:00"), so this pattern must still parse that form.
            startDate = formatter.parse(editText_startTime.getText().toString());
            endDate = formatter.parse(editText_endTime.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The message content is ignored; any message triggers a fresh parse of both fields.
     */
    private Handler textChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String startTime = editText_startTime.getText().toString();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date1 = formatter.parse(startTime);

                String endTime = editText_endTime.getText().toString();
                Date date2 = formatter.parse(endTime);

                // Equal times also fail the test: a start of 10:00:00 and an end of 10:00:00 reset
                // the end to the start and show the toast.
                if (!date1.before(date2)) {
                    editText_endTime.setText(startTime);
                    Toast.makeText(ReductionActivity.this, "结束日期必须晚于开始日期！", Toast.LENGTH_SHORT).show();
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    //提交
    private void upDataPlan() {
        // The progress dialog is shown before the mode check so both the PUT and the POST paths
        // dismiss it in their callbacks, and each path finishes the screen only on success.
        dialog = new ProgressDialogUtil(this);
        dialog.show();
        // The update body has no publish status field, so status changes in edit mode go only
        // through setStatus.
        if (isUpdata) {
            upDataMarketing marketing = new upDataMarketing();
            marketing.name = editText_redName.getText().toString();
            // Both bodies use the fixed type FullSend; discount is not set anywhere in this class
            // and is sent as 0.0.
            marketing.type = "FullSend";
            marketing.desc = editText_desc.getText().toString();
            // The list object itself is put in the body; the request engine turns it into the
            // request entity.
            marketing.goodsIds = goodsID;
            marketing.startTime = editText_startTime.getText().toString();
            marketing.endTime = editText_endTime.getText().toString();
            marketing.money = Double.valueOf(editText_money.getText().toString());
            marketing.threshold = Double.valueOf(editText_threshold.getText().toString());

            String url = HttpUrl.upDataMarketing(id);
            new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(ReductionActivity.this, url, HttpCommonRspBean.class).setMethod(Request.Method.PUT).setReqEntity(marketing).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(ReductionActivity.this) {
                @Override
                public void onError(VolleyError error) {
                    dialog.dismiss();

                }

                @Override
                public void onResponse(HttpCommonRspBean response) {
                    dialog.dismiss();
                    showShortToast("更新成功");
                    finishBase();
                }
            });
        } else {
            // Same field mapping as the update body, plus the publish status chosen by the button
            // that started the submit.
            addMarketing marketing = new addMarketing();
            marketing.name = editText_redName.getText().toString();
            marketing.type = "FullSend";
            marketing.desc = editText_desc.getText().toString();
            marketing.goodsIds = goodsID;
            marketing.startTime = editText_startTime.getText().toString();
            marketing.endTime = editText_endTime.getText().toString();
            marketing.money = Double.valueOf(editText_money.getText().toString());
            marketing.threshold = Double.valueOf(editText_threshold.getText().toString());
            // Holds Unpublished from button_save or Published from button_ok.
            marketing.activityPostStatus = activityPostStatus;
            // The URL has no id because the record does not exist yet; only edit mode uses id.
            String url = HttpUrl.addMarketing();
            new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(ReductionActivity.this, url, HttpCommonRspBean.class).setMethod(Request.Method.POST).setReqEntity(marketing).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(ReductionActivity.this) {
                @Override
                public void onError(VolleyError error) {
                    dialog.dismiss();

                }

                @Override
                public void onResponse(HttpCommonRspBean response) {
                    dialog.dismiss();
                    showShortToast("更新成功");
                    finishBase();
                }
            });
        }
    }

    //删除
    private void deleteMarketing() {
        // Called only when isUpdata is true, because the confirmation dialogs just finish the
        // screen for a new record.
        dialog = new ProgressDialogUtil(this);
        dialog.show();
        // The same URL builder serves the GET in getGoodsID; here it is sent with the DELETE
        // method and an empty body.
        String url = HttpUrl.deleteMarketing(id + "");
        new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(ReductionActivity.this, url, HttpCommonRspBean.class).setMethod(Request.Method.DELETE).setReqEntity(null).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(ReductionActivity.this, "提交失败") {
            @Override
            public void onError(VolleyError error) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                dialog.dismiss();
                showShortToast("更新成功");
                finishBase();
            }
        });
    }

    //设置状态
    private void setStatus(String activityPostStatus) {
        // Changes only the publish status, carried in the URL with no body; on success the form is
        // validated and submitted as described in the existing comment below.
        dialog = new ProgressDialogUtil(this);
        dialog.show();
        // Receives Published from publish and continue, or Suspended from pause.
        String url = HttpUrl.setMarketing(id + "", activityPostStatus);
        new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(ReductionActivity.this, url, HttpCommonRspBean.class).setMethod(Request.Method.PUT).setReqEntity(null).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(ReductionActivity.this, "提交失败") {
            // Only a successful response runs validate(), so after a status change the form is checked again. If
            // it passes, the edited fields are also sent through upDataPlan, which finishes the
            // screen on success.
            @Override
            public void onError(VolleyError error) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                dialog.dismiss();
                showShortToast("更改状态成功");
                validate();
            }
        });
    }

    /**
     * Body of the create POST; the request engine serializes its public fields.
     */
    public class addMarketing implements Serializable {
        public String name;//名称
        public String type;//类型 FullSend
        public String desc;//描述
        public String startTime;
        public String endTime;
        /**
         * Nothing in this class assigns this field.
         */
        public double discount;
        public double threshold;//门槛
        public double money;//金额
        public ArrayList<Integer> goodsIds;
        public String activityPostStatus;//发布状态 Published、Unpublished
    }

    /**
     * Body of the update PUT; unlike addMarketing it has no publish status field.
     */
    public class upDataMarketing implements Serializable {//修改
        public String name;//名称
        public String type;//类型 FullSend
        public String desc;//描述
        public String startTime;
        public String endTime;
        public double discount;
        public double threshold;//门槛
        public double money;//金额
        public ArrayList<Integer> goodsIds;
    }

    /**
     * Builds a date-time picker starting from the current date and hour and writes the picked
     * value as unpadded text into the given view.
     */
    @SuppressLint("NewApi")
    private void showTimePicker(final TextView textView) {

        Calendar calendar = Calendar.getInstance();
        MyDateTimePicker dialog = new MyDateTimePicker(ReductionActivity.this, AlertDialog.THEME_HOLO_LIGHT, new MyDateTimePicker.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth, int hourOfDay, int minute) {
                // Calendar months start at 0, so month + 1 gives the usual month number, and
                // seconds are always written as 00.
                String time = year + "-" + (month + 1) + "-" + dayOfMonth + " " + hourOfDay + ":" + minute + ":00";
                textView.setText(time);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The static lists are cleared and the static view set to null, so code that still holds them
     * after this screen closes sees empty lists and no view.
     */
    @Override
    protected void onDestroy() {
        // If goodsID is the model's own list, clearing it here empties the model's list too.
        if (goodsID != null && goodsID.size() > 0) {
            goodsID.clear();
        }
        if (goods != null && goods.size() > 0) {
            goods.clear();
        }
        // Dropping the static reference keeps the destroyed activity's view from being held
        // through the static field.
        textView_goodsNum = null;
        super.onDestroy();
    }
}
