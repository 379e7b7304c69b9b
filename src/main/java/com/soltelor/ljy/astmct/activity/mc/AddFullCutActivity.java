/*
 * Creates a full-reduction offer, or shows and manages an existing one, depending on whether a
 * DiscountActivityModel arrives in the launching Intent's extras. In create mode the form is
 * filled through two date pickers, a description screen and a goods picker; the description and
 * goods come back as EventBus events handled by updateDesc and updateGoods. isCondition then gates
 * justSave and publish, which both POST an AddMarketing body and differ only in the post status.
 * In detail mode setDetail fills disabled fields from the model, and delete and pause send DELETE
 * and PUT requests for the model's id. startDate, endDate and goodsListModels are shared by the
 * picker callbacks, validation and request building.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.DiscountActivityAdapter;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.GoodsListModel;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.util.TimeUtil;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.soltelor.ljy.astmct.request.HttpRspCd;

/**
 * One screen serves two modes, chosen once in onCreate by whether discountActivityModel is null;
 * most later methods assume one mode (the request builders read form fields, delete and setStatus
 * read the model's id).
 */
public class AddFullCutActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private TextView saveTxt;
    private EditText nameEdt;
    private LinearLayout goodsLy;
    private RelativeLayout goodsAddRl;
    private ImageView goods1Img;
    private ImageView goods2Img;
    private ImageView goods3Img;
    private TextView goodsNumberTxt;
    private ImageView goodsNumberMarkImg;

    private EditText expireEdt;
    private EditText subEdt;

    private TextView startimeTxt;
    private TextView endtimeTxt;

    private LinearLayout descLy;
    private TextView descTxt;

    private LinearLayout addLy;
    private TextView justSaveTxt;
    private TextView publishTxt;

    private LinearLayout detailLy;

    private View deleteLy;
    private TextView deleteTxt;
    private View pauseLy;
    private TextView pauseTxt;

    private File picTempFile;

    private DiscountActivityAdapter.DiscountActivityModel discountActivityModel;//活动列表传入，查看详情展示用

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fullcut);
        try {
            // getExtras() returns null when the Intent carries no extras, and the cast fails on
            // another type; the catch turns either case into a null model, which selects create
            // mode.
            discountActivityModel = (DiscountActivityAdapter.DiscountActivityModel) getIntent().getExtras().getSerializable("discountActivityModel");
        } catch (Exception e) {
            discountActivityModel = null;
        }
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        saveTxt = (TextView) findViewById(R.id.bar_save);
        nameEdt = (EditText) findViewById(R.id.add_fullcut_name_edt);
        goodsLy = (LinearLayout) findViewById(R.id.add_fullcut_goods_ly);
        goodsAddRl = (RelativeLayout) findViewById(R.id.goods_add_rl);
        goods1Img = (ImageView) findViewById(R.id.goods1_img);
        goods2Img = (ImageView) findViewById(R.id.goods2_img);
        goods3Img = (ImageView) findViewById(R.id.goods3_img);
        goodsNumberTxt = (TextView) findViewById(R.id.goods_number_txt);
        goodsNumberMarkImg = (ImageView) findViewById(R.id.goods_number_mark_img);
        expireEdt = (EditText) findViewById(R.id.add_fullcut_expire_edt);
        subEdt = (EditText) findViewById(R.id.add_fullcut_sub_edt);
        startimeTxt = (TextView) findViewById(R.id.add_fullcut_startime_txt);
        endtimeTxt = (TextView) findViewById(R.id.add_fullcut_endtime_txt);
        descLy = (LinearLayout) findViewById(R.id.add_fullcut_desc_ly);
        descTxt = (TextView) findViewById(R.id.add_fullcut_desc_txt);

        addLy = (LinearLayout) findViewById(R.id.add_fullcut_add_ly);
        justSaveTxt = (TextView) findViewById(R.id.add_fullcut_just_save_txt);
        publishTxt = (TextView) findViewById(R.id.add_fullcut_publish_txt);

        detailLy = (LinearLayout) findViewById(R.id.add_fullcut_detail_ly);
        deleteLy = findViewById(R.id.add_fullcut_delete_rl);
        deleteTxt = (TextView) findViewById(R.id.add_fullcut_delete_txt);
        pauseLy = findViewById(R.id.add_fullcut_pause_rl);
        pauseTxt = (TextView) findViewById(R.id.add_fullcut_pause_txt);

        // The toolbar save action is hidden in both modes; saving goes only through justSaveTxt
        // and publishTxt.
        saveTxt.setVisibility(View.GONE);
        if (discountActivityModel == null) {
            toolbar.setTitle("新增满减活动");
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
            descLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    desc();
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
            // Registration happens only in create mode, so updateDesc and updateGoods receive
            // events only when creating.
            EventBus.getDefault().register(this);
        } else {
            toolbar.setTitle("满减活动详情");
            addLy.setVisibility(View.GONE);
            detailLy.setVisibility(View.VISIBLE);
            goodsAddRl.setVisibility(View.GONE);
            nameEdt.setEnabled(false);
            expireEdt.setEnabled(false);
            subEdt.setEnabled(false);
            startimeTxt.setEnabled(false);
            endtimeTxt.setEnabled(false);
            descLy.setEnabled(false);

            // The disabled fields get a fixed opaque dark grey (ARGB 0xff464646), so their values
            // show in one set color whatever the enabled state.
            expireEdt.setTextColor(0xff464646);
            subEdt.setTextColor(0xff464646);
            startimeTxt.setTextColor(0xff464646);
            endtimeTxt.setTextColor(0xff464646);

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
            // setDetail runs after the detail listeners are attached. It also fills
            // goodsListModels, which the goods click handlers below hand on to the picker.
            setDetail();
        }
        //设置标题栏:
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        goodsLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true in create mode and false in detail mode. The flag travels to the
                // picker as the "isEdt" extra.
                choiceGoods(discountActivityModel == null);
            }
        });

        goodsAddRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceGoods(discountActivityModel == null);
            }
        });

    }

    /**
     * Shows a progress dialog and sends a DELETE to the URL built from the model's id. The screen
     * closes only when the response code matches HttpRspCd.SUCCESS, compared case-insensitively;
     * any other code or a network error leaves it open with a failure toast.
     */
    private void delete() {
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "删除中");
        progressDialogUtil.show();
        String url = HttpUrl.deleteMarketing(discountActivityModel.getId());
        JsonBeanRequestEngine<HttpCommonRspBean> engine = new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class)
                .setMethod(Request.Method.DELETE)
                .create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "删除失败") {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
                Toast.makeText(AddFullCutActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                progressDialogUtil.dismiss();
                if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                    Toast.makeText(AddFullCutActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(AddFullCutActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 暂停 和 开始 处理
     */
    private void pause() {
        // "Ongoing" is paused by sending "Suspended" and "Paused" is resumed by sending
        // "Published". Any other state sends nothing, which matches setDetail hiding pauseLy for
        // those states.
        switch (discountActivityModel.getValidityState()) {
            case "Ongoing":
                setStatus("Suspended");
                break;
            case "Paused":
                setStatus("Published");
                break;
            default:
                break;
        }
    }

    /**
     * 暂停或开始网络请求
     */
    private void setStatus(String status) {
        // The new status is carried in the URL built by HttpUrl.setMarketing, and the PUT has a
        // null body. Only a toast reports the outcome; neither the model's state nor pauseTxt is
        // changed here.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(AddFullCutActivity.this, "修改中");
        progressDialogUtil.show();
        String url = HttpUrl.setMarketing(discountActivityModel.getId(), status);
        JsonBeanRequestEngine<HttpCommonRspBean> engine = new JsonBeanRequestEngine.Builder<>(AddFullCutActivity.this, url, HttpCommonRspBean.class)
                .setMethod(Request.Method.PUT)
                .setReqEntity(null)
                .create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(AddFullCutActivity.this, "修改失败") {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
                Toast.makeText(AddFullCutActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                progressDialogUtil.dismiss();
                if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                    Toast.makeText(AddFullCutActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddFullCutActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setDetail() {
        nameEdt.setText(discountActivityModel.getName());
        // A null or empty id list hides the goods count and its mark. For three ids the count text
        // reads "共3件".
        if (discountActivityModel.getGoodsIds() != null && discountActivityModel.getGoodsIds().size() > 0) {
            goodsNumberTxt.setVisibility(View.VISIBLE);
            goodsNumberMarkImg.setVisibility(View.VISIBLE);
            goodsNumberTxt.setText("共" + discountActivityModel.getGoodsIds().size() + "件");
            //商品缩略图还没随返回返回
            goodsListModels = new ArrayList<>();
            for (int i = 0; i < discountActivityModel.getGoodsIds().size(); i++) {
                GoodsListModel goodsListModel = new GoodsListModel();
                String ids = discountActivityModel.getGoodsIds().get(i);
                // Ids arrive as strings. Integer.valueOf throws NumberFormatException for any id
                // that is not an integer, which would stop onCreate.
                goodsListModel.goodsId = Integer.valueOf(ids);
                goodsListModels.add(goodsListModel);
            }
        } else {
            goodsNumberTxt.setVisibility(View.GONE);
            goodsNumberMarkImg.setVisibility(View.GONE);
        }
        //3个商品图还没设置
        expireEdt.setText(discountActivityModel.getThreshold());
        subEdt.setText(discountActivityModel.getMoney());
        // Converts the server time from TimeUtil.DATE_PATTERN_6 to a month, day, hour and minute
        // display. This is the same pattern justSave and publish use to send times.
        startimeTxt.setText(TimeUtil.getInstance().formatString(discountActivityModel.getStartTime(), TimeUtil.DATE_PATTERN_6, "MM月dd日 HH:mm"));
        endtimeTxt.setText(TimeUtil.getInstance().formatString(discountActivityModel.getEndTime(), TimeUtil.DATE_PATTERN_6, "MM月dd日 HH:mm"));
        descTxt.setText(discountActivityModel.getDesc());

        // A Java switch on a String throws NullPointerException when the value is null, so the
        // model's validity state must be set.
        switch (discountActivityModel.getValidityState()) {
            case "Ongoing":
                pauseTxt.setText("暂停");
                break;
            case "Paused":
                pauseTxt.setText("开始");
                break;
            default:
                // Only "Ongoing" and "Paused" have a pause action, so the button row is hidden for
                // every other state, matching pause(), which sends nothing for them.
                pauseLy.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * The current list is sent only when it holds at least one item; otherwise the picker gets no
     * "goodsListModels" extra. The chosen goods return through the updateGoods event, not through
     * an activity result.
     */
    private void choiceGoods(boolean isEdt) {
        Intent intent = new Intent(AddFullCutActivity.this,AddGoodsGoMarketActivity.class);
        if (goodsListModels!=null && goodsListModels.size()>0) {
            intent.putExtra("goodsListModels",goodsListModels);
        }
        intent.putExtra("isEdt",isEdt);
        startActivity(intent);
    }

    private void startime() {
        new SingleDateAndTimePickerDialog.Builder(this)
                .title("开始时间")
                .bottomSheet()
                .curved()
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        // startDate is stored together with the shown text. isCondition relies on
                        // this pairing: in create mode a non-empty start text means the picker has
                        // set startDate.
                        startDate = date;
                        startimeTxt.setText(TimeUtil.getInstance().formatDate(date, "MM月dd日 HH:mm"));
                    }
                })
                .display();
    }

    private void endtime() {
        new SingleDateAndTimePickerDialog.Builder(this)
                .title("结束时间")
                .bottomSheet()
                .curved()
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        // Same pairing as in startime: a non-empty end text means endDate was set.
                        endDate = date;
                        endtimeTxt.setText(TimeUtil.getInstance().formatDate(date, "MM月dd日 HH:mm"));
                    }
                })
                .display();
    }

    private void desc() {
        // The description screen's result comes back as a String event handled by updateDesc.
        DescActivity.startDesc(this, "详细描述");
    }

    /**
     * Runs only after isCondition passes, so the name, goods list, numbers, both dates and the
     * description are all present when the body is built.
     */
    private void justSave() {
        if (isCondition()) {
            AddMarketing addMarketing = new AddMarketing();
            addMarketing.name = nameEdt.getText().toString();
            // Both justSave and publish send the same fixed type value; only activityPostStatus
            // tells them apart.
            addMarketing.type = "FullSend";
            addMarketing.desc = descTxt.getText().toString();
            addMarketing.goodsIds = getGoodsInteger();
            // Dates are formatted with DATE_PATTERN_6, the pattern setDetail parses when showing a
            // saved offer.
            addMarketing.startTime = TimeUtil.getInstance().formatDate(startDate, TimeUtil.DATE_PATTERN_6);
            addMarketing.endTime = TimeUtil.getInstance().formatDate(endDate, TimeUtil.DATE_PATTERN_6);
            // These parses cannot fail here, because isCondition accepts only numbers in both fields.
            // money is the amount taken off and threshold is the spend that qualifies.
            addMarketing.money = Double.valueOf(subEdt.getText().toString());
            addMarketing.threshold = Double.valueOf(expireEdt.getText().toString());

            addMarketing.activityPostStatus = "Unpublished";//状态: 不发布

            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(AddFullCutActivity.this, "保存中");
            progressDialogUtil.show();
            String url = HttpUrl.addMarketing();
            JsonBeanRequestEngine<HttpCommonRspBean> engine = new JsonBeanRequestEngine.Builder<>(AddFullCutActivity.this, url, HttpCommonRspBean.class)
                    .setMethod(Request.Method.POST)
                    .setReqEntity(addMarketing)
                    .create();
            engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(AddFullCutActivity.this) {
                @Override
                public void onError(VolleyError error) {
                    progressDialogUtil.dismiss();
                    Toast.makeText(AddFullCutActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(HttpCommonRspBean response) {
                    progressDialogUtil.dismiss();
                    Toast.makeText(AddFullCutActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    /**
     * Builds the same body as justSave; only activityPostStatus, the dialog text and the toasts
     * differ. A change to one body must be made in both methods.
     */
    private void publish() {
        if (isCondition()) {

            AddMarketing addMarketing = new AddMarketing();
            addMarketing.name = nameEdt.getText().toString();
            addMarketing.type = "FullSend";
            addMarketing.desc = descTxt.getText().toString();
            addMarketing.goodsIds = getGoodsInteger();
            addMarketing.startTime = TimeUtil.getInstance().formatDate(startDate, TimeUtil.DATE_PATTERN_6);
            addMarketing.endTime = TimeUtil.getInstance().formatDate(endDate, TimeUtil.DATE_PATTERN_6);
            addMarketing.money = Double.valueOf(subEdt.getText().toString());
            addMarketing.threshold = Double.valueOf(expireEdt.getText().toString());


            addMarketing.activityPostStatus = "Published";//状态: 发布

            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(AddFullCutActivity.this, "发布中");
            progressDialogUtil.show();
            String url = HttpUrl.addMarketing();
            JsonBeanRequestEngine<HttpCommonRspBean> engine = new JsonBeanRequestEngine.Builder<>(AddFullCutActivity.this, url, HttpCommonRspBean.class)
                    .setMethod(Request.Method.POST)
                    .setReqEntity(addMarketing)
                    .create();
            engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(AddFullCutActivity.this) {
                @Override
                public void onError(VolleyError error) {
                    progressDialogUtil.dismiss();
                    Toast.makeText(AddFullCutActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(HttpCommonRspBean response) {
                    progressDialogUtil.dismiss();
                    Toast.makeText(AddFullCutActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });

        }
    }

    /**
     * Request body passed to setReqEntity for the add request. discount is never assigned on this
     * screen, so it is sent as its default of 0.0.
     */
    public class AddMarketing implements Serializable {
        public String name;
        public String type;
        public String desc;
        public ArrayList<Integer> goodsIds;
        public double discount;
        public String startTime;
        public String endTime;
        public double money;
        public double threshold;
        public String activityPostStatus;
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own toast and returns
     * false. The order matters: the number check comes before the parse in the comparison, and the
     * time-text check comes before startDate and endDate are read.
     */
    private boolean isCondition() {
        if (TextUtils.isEmpty(nameEdt.getText().toString())) {
            Toast.makeText(AddFullCutActivity.this, "请输入活动名称", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (goodsListModels == null || goodsListModels.size() <= 0) {
            Toast.makeText(AddFullCutActivity.this, "请选择活动商品", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!MathUtil.isDoubleNumber(expireEdt.getText().toString()) || !MathUtil.isDoubleNumber(subEdt.getText().toString())) {
            Toast.makeText(AddFullCutActivity.this, "请输入满减金额", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The threshold must be strictly greater than the amount taken off. For example, threshold
        // 100 and money 100 is rejected, while 100 and 20 passes. Both fields were checked to hold
        // numbers just above, so these parses cannot fail.
        if (Double.valueOf(expireEdt.getText().toString())<=Double.valueOf(subEdt.getText().toString())) {
            Toast.makeText(AddFullCutActivity.this, "满减金额须大于优惠金额", Toast.LENGTH_SHORT).show();
            return false;
        }
        // In create mode the time texts are set only by the picker callbacks, so both being
        // non-empty means startDate and endDate are both non-null for the next check.
        if (TextUtils.isEmpty(startimeTxt.getText().toString()) || TextUtils.isEmpty(endtimeTxt.getText().toString())) {
            Toast.makeText(AddFullCutActivity.this, "请输入有限期时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Equal times are rejected too. For example, start 10:00 and end 10:00 on the same day
        // gives equal getTime values and fails.
        if (startDate.getTime() >= endDate.getTime()) {
            Toast.makeText(AddFullCutActivity.this, "结束时间须大于开始时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The description comes only from updateDesc, so this fails until the description screen
        // has posted a non-empty string.
        if (TextUtils.isEmpty(descTxt.getText().toString())) {
            Toast.makeText(AddFullCutActivity.this, "请输入详细描述", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Copies each goodsId in list order. It needs goodsListModels to be non-null and non-empty,
     * which isCondition has already checked.
     */
    private ArrayList<Integer> getGoodsInteger() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < goodsListModels.size(); i++) {
            GoodsListModel goodsListModel = goodsListModels.get(i);
            ids.add(goodsListModel.goodsId);
        }
        return ids;
    }

    /**
     * Delivered on the main thread for any String posted to the default bus while this screen is
     * registered, so the description text is replaced by whatever String arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDesc(String desc) {
        descTxt.setText(desc);
    }

    /**
     * Both stay null until their picker fires a selection and are read only after isCondition's
     * time-text check.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Set by setDetail in detail mode (ids only) or by updateGoods in create mode (with icons).
     */
    private ArrayList<GoodsListModel> goodsListModels;

    /**
     * Stores the posted list itself as goodsListModels, so later changes to that list object also
     * show up here. EventBus matches events by class, so any ArrayList posted to the default bus
     * arrives here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGoods(ArrayList<GoodsListModel> goodsListModels) {
        this.goodsListModels = goodsListModels;
        if (goodsListModels.size() > 0) {
            // 显示图片还是无图片

            if (goodsListModels.size() >= 3) {
                goods1Img.setVisibility(View.VISIBLE);
                goods2Img.setVisibility(View.VISIBLE);
                goods3Img.setVisibility(View.VISIBLE);
                Picasso.with(this).load(goodsListModels.get(0).iconUrl).resize(MathUtil.diptopx(this, 60), MathUtil.diptopx(this, 60)).into(goods1Img);
                Picasso.with(this).load(goodsListModels.get(1).iconUrl).resize(MathUtil.diptopx(this, 60), MathUtil.diptopx(this, 60)).into(goods2Img);
                Picasso.with(this).load(goodsListModels.get(2).iconUrl).resize(MathUtil.diptopx(this, 60), MathUtil.diptopx(this, 60)).into(goods3Img);
            } else {
                if (goodsListModels.size() >= 2) {
                    goods1Img.setVisibility(View.VISIBLE);
                    goods2Img.setVisibility(View.VISIBLE);
                    goods3Img.setVisibility(View.GONE);
                    Picasso.with(this).load(goodsListModels.get(0).iconUrl).resize(MathUtil.diptopx(this, 60), MathUtil.diptopx(this, 60)).into(goods1Img);
                    Picasso.with(this).load(goodsListModels.get(1).iconUrl).resize(MathUtil.diptopx(this, 60), MathUtil.diptopx(this, 60)).into(goods2Img);
                } else {
                    if (goodsListModels.size() >= 1) {
                        goods1Img.setVisibility(View.VISIBLE);
                        goods2Img.setVisibility(View.GONE);
                        goods3Img.setVisibility(View.GONE);
                        Picasso.with(this).load(goodsListModels.get(0).iconUrl).resize(MathUtil.diptopx(this, 60), MathUtil.diptopx(this, 60)).into(goods1Img);
                    }
                }
            }

            // Once goods are chosen, the add tile is hidden. goodsLy stays clickable, so the
            // picker can still be reopened to change the selection.
            goodsAddRl.setVisibility(View.GONE);
            goodsNumberMarkImg.setVisibility(View.VISIBLE);
            goodsNumberTxt.setVisibility(View.VISIBLE);
            goodsNumberTxt.setText("共" + goodsListModels.size() + "件");
        } else {
            //无图片
            // 无商标记:
            //无数量:
            goodsAddRl.setVisibility(View.VISIBLE);
            goodsNumberMarkImg.setVisibility(View.GONE);
            goodsNumberTxt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
