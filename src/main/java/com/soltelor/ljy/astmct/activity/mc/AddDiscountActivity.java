/*
 * Creates or edits a limited-time discount. If the intent carries a
 * DetailDiscountActivity.AddMarketing under "data", that discount is edited; otherwise a new one
 * is started. Chosen goods are kept in two static lists, goodsID for ids and goods for name, price
 * and discount price. The chooser launch, onResume, the row adapter and the submit path all read
 * these lists, and onDestroy empties them. Setup runs in event as initView, then setListener, then
 * initThisData. The title bar's right text triggers validate, and upDataPlan then sends an
 * addMarketing body.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.GoodsListModel;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.TimeUtils;
import com.soltelor.ljy.astmct.widget.MyTimePicker;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.ApiError;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.view.MyListView;
import com.soltelor.ljy.frame.view.togglebutton.ToggleButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新增与修改打折活动界面
 */
@LAYOUT(R.layout.activity_add_discount)
public class AddDiscountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the selection outlives this instance. The ids are handed to the chooser screen,
     * and their count drives the "selected N goods" label and the at-least-one check in validate.
     */
    public static ArrayList<Integer> goodsID = new ArrayList<>();
    /**
     * Holds full rows alongside goodsID. It is created lazily in initThisData, backs the adapter,
     * and is the list upDataPlan turns into the request body.
     */
    public static ArrayList<GoodsListModel> goods;
    @ID(R.id.toggle_is_open)
    private ToggleButton is_open;
    private RelativeLayout get_goods_layout;
    private TextView textView_startTime;
    private TextView textView_endTime;
    public TextView textView_goodsNum;
    /**
     * FormValidator checks this field in validate. An empty name shows the not_empty message in a
     * popup and stops submission.
     */
    @NotEmpty(messageId = R.string.not_empty)
    private EditText editText_disName;
    private TextView goodsIcon;
    private TextView discountIcon;
    private MyListView myListView;
    private DiscountGoodsAdapter adapter;
    /**
     * Sent as enableStatus. initThisData reads "1" back as enabled and any other value as
     * disabled.
     */
    private final String SERVICE_ENABLE = "1";
    private final String SERVICE_DISABLE = "0";
    private Date startDate;
    private Date endDate;
    /**
     * Selects the update request or the add request in upDataPlan. initThisData sets it according
     * to whether a model was passed in.
     */
    private boolean isUpdata = false;
    //默认启用
    private boolean isEnable = true;
    /**
     * The discount being edited, or null when a new one is being created. Its id becomes part of
     * the update URL.
     */
    private DetailDiscountActivity.AddMarketing model;
    /**
     * Copied from model.id in edit mode and used to build the delete URL.
     */
    private int id;

    @Override
    protected void onDestroy() {
        // Empties the static lists so that the next opening of this screen does not start with
        // this selection.
        if (goodsID != null && goodsID.size() > 0) {
            goodsID.clear();
        }
        if (goods != null && goods.size() > 0) {
            goods.clear();
        }

        super.onDestroy();
    }

    @Override
    protected void event() {
        super.event();
        initView();
        setListener();
        initThisData();
    }

    @Override
    public void rightAction() {
        super.rightAction();
        validate();
    }

    @Override
    public void backAction() {
        super.backAction();
        finishBase();
    }

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("限时折扣");
        getTitleManager().getRightText().setText("完成");
        getTitleManager().getRightText().setVisibility(View.VISIBLE);
        getTitleManager().setActionImp(this);
    }

    private void initView() {
        get_goods_layout = (RelativeLayout) findViewById(R.id.get_goods);
        textView_startTime = (TextView) findViewById(R.id.textView_startTime);
        textView_endTime = (TextView) findViewById(R.id.textView_endTime);
        textView_goodsNum = (TextView) findViewById(R.id.textView_goodsNum);
        editText_disName = (EditText) findViewById(R.id.editText_disName);
        goodsIcon = (TextView) findViewById(R.id.textView_icon1);
        discountIcon = (TextView) findViewById(R.id.is_start_icon);
        myListView = (MyListView) findViewById(R.id.discount_goods_list);
        goodsIcon.setText(String.valueOf('\ue601'));
        discountIcon.setOnClickListener(this);
        goodsID = new ArrayList<>();
        // Both this toggle and the discountIcon click in onClick write isEnable. Whichever the
        // user changed last decides the status that is sent.
        is_open.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                isEnable = on;
            }
        });
    }

    /***
     * 加载传过来的数据 并展示出来
     */
    private void initThisData() {
        //得到上个界面传过来的数据
        Intent intent = getIntent();
        if (intent != null) {
            model = (DetailDiscountActivity.AddMarketing) intent.getSerializableExtra("data");
        } else
            return;
        //如果为空，新增打折活动界面
        if (model == null) {
            getTitleManager().setTitle("限时折扣");
            getTitleManager().getRightText().setText("完成");
            isUpdata=false;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Both times start ten minutes from now. 10 * 60 * 1000 = 600000 ms is added to the
            // current time and formatted as yyyy-MM-dd HH:mm:ss, so start and end are equal until
            // the user picks an end.
            String time = simpleDateFormat.format(new Date(System.currentTimeMillis() + 10 * 60 * 1000));
            textView_startTime.setText(time);
            textView_endTime.setText(time);
            // A new discount shows the same glyph that edit mode uses for an enabled one, matching
            // isEnable's default of true.
            discountIcon.setText(String.valueOf('\uf205'));
        } else {
            getTitleManager().setTitle("限时折扣");
            getTitleManager().getRightText().setText("完成");
            isUpdata = true;
            id = model.id;
            String name = model.title;
            String startTime = model.startTime;
            String endTime = model.endTime;
            String enableStatus = model.enableStatus;
            // Each item of the passed model is appended to both static lists: its id goes to
            // goodsID, and a GoodsListModel copy of its id, name, price and discount price goes to
            // goods.
            for (int i = 0; i < model.goodsItemList.size(); i++) {
                goodsID.add(model.goodsItemList.get(i).goodsId);
                GoodsListModel itemGoods = new GoodsListModel();
                itemGoods.goodsId = model.goodsItemList.get(i).goodsId;
                itemGoods.name = model.goodsItemList.get(i).goodsName;
                itemGoods.price = model.goodsItemList.get(i).price;
                itemGoods.discountPrice = model.goodsItemList.get(i).discountPrice;
                if (goods == null) {
                    goods = new ArrayList<>();
                }
                goods.add(itemGoods);
            }

            editText_disName.setText(name);
            textView_startTime.setText(startTime);
            textView_endTime.setText(endTime);
            if (goodsID != null && goodsID.size() > 0) {
                textView_goodsNum.setText("已选择" + goodsID.size() + "件商品");
            } else {
                textView_goodsNum.setText("已选择0件商品");
            }
            // "1" loads the toggle on and the enabled glyph. Any other value loads the off state.
            if (enableStatus.equals("1")) {
                isEnable = true;
                is_open.setToggleOn();
                discountIcon.setText(String.valueOf('\uf205'));
                // When TimeUtils.comparisonTime holds for the start but not for the end, the icon
                // and the start-time label stop responding to clicks. The end time and the is_open
                // toggle stay usable.
                if (TimeUtils.comparisonTime(TimeUtils.TIMEFORMAT_1, startTime) && !TimeUtils.comparisonTime(TimeUtils.TIMEFORMAT_1, endTime)) {
                    discountIcon.setClickable(false);
                    textView_startTime.setClickable(false);
                }
            } else {
                isEnable = false;
                is_open.setToggleOff();
                discountIcon.setText(String.valueOf('\uf204'));
            }
        }
    }

    private void setListener() {
        get_goods_layout.setOnClickListener(this);
        textView_startTime.setOnClickListener(this);
        textView_endTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView_startTime:
                // getDate re-parses both labels first, so the picker opens at the time currently
                // shown.
                getDate();
                MyTimePicker myTimePicker1 = new MyTimePicker(AddDiscountActivity.this, true, startDate);
                myTimePicker1.setTime(textView_startTime, textChangeHandler);
                break;
            case R.id.textView_endTime:
                getDate();
                MyTimePicker myTimePicker = new MyTimePicker(AddDiscountActivity.this, true, endDate);
                // Both pickers are given textChangeHandler. The end-after-start check therefore
                // runs when either the start or the end changes.
                myTimePicker.setTime(textView_endTime, textChangeHandler);
                break;
            case R.id.is_start_icon:
                // Changes isEnable and the glyph together. The is_open toggle keeps its own
                // position.
                if (isEnable) {

                    discountIcon.setText(String.valueOf('\uf204'));
                    isEnable = false;
                } else {

                    discountIcon.setText(String.valueOf('\uf205'));
                    isEnable = true;
                }
                break;
            case R.id.get_goods:
                Intent intent = new Intent(this, DiscountGoodsChooseActivity.class);
                Bundle bundle = new Bundle();
                // The current id list goes to the chooser under "datas". The count and the list
                // shown here are refreshed in onResume when this screen comes back to the front.
                bundle.putSerializable("datas", goodsID);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * 事件监听处理
     */
    private Handler textChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both labels are parsed with the same pattern. If the start is not strictly before
            // the end, the end is reset to the start text. Example: start 10:30 and end 10:00 on
            // the same day make the end 10:30 and show the toast. Equal times also trigger it.
            try {
                String start = textView_startTime.getText().toString();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date1 = formatter.parse(start);

                String end = textView_endTime.getText().toString();
                Date date2 = formatter.parse(end);

                if (!date1.before(date2)) {
                    textView_endTime.setText(start);
                    Toast.makeText(AddDiscountActivity.this, "结束日期必须晚于开始日期！", Toast.LENGTH_SHORT).show();
                }
            } catch (ParseException e) {
                // If a label cannot be parsed, both labels stay as they are and no toast is shown.
                e.printStackTrace();
            }
        }
    };

    private void validate() {
        // FormValidator checks the @NotEmpty name field first. Only if it passes is the goodsID
        // count checked, and an empty list blocks submission with a toast.
        boolean isValid = FormValidator.validate(AddDiscountActivity.this, new SimpleErrorPopupCallback(AddDiscountActivity.this, true));
        if (isValid) {
            if (goodsID != null && goodsID.size() > 0) {
                upDataPlan();
            } else {
                Toast.makeText(AddDiscountActivity.this, "至少选择1件商品！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getDate() {
        // Fills startDate and endDate, which seed the pickers. If the end text fails to parse,
        // startDate has already been updated while endDate keeps its previous value.
        try {
            //获取开始时间与结束时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            startDate = formatter.parse(textView_startTime.getText().toString());
            endDate = formatter.parse(textView_endTime.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void upDataPlan() {
        // 修改已有活动时走更新接口，否则新建
        if (isUpdata) {
            // tag records whether every chosen item has a usable discount price.
            boolean tag = true;
            addMarketing marketing = new addMarketing();
            marketing.title = editText_disName.getText().toString();
            marketing.startTime = textView_startTime.getText().toString();
            marketing.endTime = textView_endTime.getText().toString();
            marketing.enableStatus = isEnable ? SERVICE_ENABLE : SERVICE_DISABLE;
            List<Goods> list = new ArrayList<Goods>();
            for (int i = 0; i < goods.size(); i++) {
                Goods itemGoods = new Goods();
                itemGoods.goodsId = goods.get(i).goodsId;
                itemGoods.goodsName = goods.get(i).name;
                itemGoods.price = goods.get(i).price;
                // An item is accepted only when its discount price is non-zero and below its
                // price. Price 20 with discount 15 passes; a discount of 0, 20 or 25 stops the
                // loop at that item, and nothing is sent.
                if (goods.get(i).discountPrice != 0 && goods.get(i).price > goods.get(i).discountPrice) {
                    itemGoods.discountPrice = goods.get(i).discountPrice;
                    list.add(itemGoods);
                } else {
                    tag = false;
                    break;
                }
            }
            if (!tag) {
                showShortToast("请输入正确的商品折扣价");
                return;
            }
            marketing.goodsItemList = list;
            Gson gson = new GsonBuilder().serializeNulls().create();
            gson.toJson(marketing);
            // The update URL is built from the merchant id and the edited discount's id, and the
            // request is sent as POST. Creation uses PUT instead.
            String url = HttpUrl.updataDiscount(UserManager.getUser(AddDiscountActivity.this).getMerchantId(), model.id + "");
            JsonBeanRequestEngine<HttpCommonRspBean> engine = new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(AddDiscountActivity.this, url, HttpCommonRspBean.class)
                    .setMethod(Request.Method.POST)
                    .setReqEntity(marketing)
                    .create();
            engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(AddDiscountActivity.this, false) {
                @Override
                public void onError(VolleyError error) {
                    // For 401 and 403 the server message is shown and the screen closes. Other
                    // errors only show the message, so the user can correct and resend.
                    if (error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 401)) {
                        showShortToast(ApiError.getMAPIErrorMsg(error));
                        finishBase();
                    } else {
                        showShortToast(ApiError.getMAPIErrorMsg(error));
                    }
                }

                @Override
                public void onResponse(HttpCommonRspBean response) {
                    showShortToast("修改成功");
                    finishBase();
                }

            });
        } else {
            // Same body and the same price rule as the update branch. Only the URL, the PUT method
            // and the success text differ.
            boolean tag = true;
            addMarketing marketing = new addMarketing();
            marketing.title = editText_disName.getText().toString();
            marketing.startTime = textView_startTime.getText().toString();
            marketing.endTime = textView_endTime.getText().toString();
            marketing.enableStatus = isEnable ? SERVICE_ENABLE : SERVICE_DISABLE;
            List<Goods> list = new ArrayList<Goods>();
            for (int i = 0; i < goods.size(); i++) {
                Goods itemGoods = new Goods();
                itemGoods.goodsId = goods.get(i).goodsId;
                itemGoods.goodsName = goods.get(i).name;
                itemGoods.price = goods.get(i).price;
                if (goods.get(i).discountPrice != 0 && goods.get(i).price > goods.get(i).discountPrice) {
                    itemGoods.discountPrice = goods.get(i).discountPrice;
                    list.add(itemGoods);
                } else {
                    tag = false;
                    break;
                }
            }
            if (!tag) {
                showShortToast("请输入正确的商品折扣价");
                return;
            }
            marketing.goodsItemList = list;
            Gson gson = new GsonBuilder().serializeNulls().create();
            gson.toJson(marketing);
            String url = HttpUrl.addDiscount(UserManager.getUser(AddDiscountActivity.this).getMerchantId());
            JsonBeanRequestEngine<HttpCommonRspBean> engine = new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(AddDiscountActivity.this, url, HttpCommonRspBean.class)
                    .setMethod(Request.Method.PUT)
                    .setReqEntity(marketing)
                    .create();
            engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(AddDiscountActivity.this, false) {
                @Override
                public void onError(VolleyError error) {
                    if (error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 401)) {
                        showShortToast(ApiError.getMAPIErrorMsg(error));
                        finishBase();
                    } else if (error != null) {
                        showShortToast(ApiError.getMAPIErrorMsg(error));
                    } else {
                        showShortToast(CONNECT_FAIL);
                    }
                }

                @Override
                public void onResponse(HttpCommonRspBean response) {
                    showShortToast("新建成功");
                    finishBase();
                }
            });
        }
    }

    private void deleteMarketing() {

        // Sends DELETE with no body to the URL built from id. The screen closes on success and on
        // error, with a "删除成功" toast only on success.
        String url = HttpUrl.deleteMarketing(id + "");
        JsonBeanRequestEngine<HttpCommonRspBean> engine = new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(this, url, HttpCommonRspBean.class)
                .setMethod(Request.Method.DELETE)
                .setReqEntity(null)
                .create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "删除失败") {
            @Override
            public void onError(VolleyError error) {
                finishBase();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                showShortToast("删除成功");
                finishBase();
            }
        });
    }

    private Handler deleteHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the static lists each time the screen comes to the front, so changes made
        // elsewhere show here. A new adapter is set each time instead of notifying the old one.
        if (goodsID != null && goodsID.size() > 0) {
            textView_goodsNum.setText("已选择" + goodsID.size() + "件商品");
        } else {
            textView_goodsNum.setText("已选择0件商品");
        }
        if (goods != null && goods.size() > 0) {
            myListView.setVisibility(View.VISIBLE);
            adapter = new DiscountGoodsAdapter();
            myListView.setAdapter(adapter);
        } else {
            myListView.setVisibility(View.GONE);
        }
    }

    /**
     * 上传的bean
     * 属性名必须与json一致
     */
    public class addMarketing implements Serializable {
        public String title;
        public String startTime;
        public String endTime;
        public String enableStatus;
        public List<Goods> goodsItemList;
    }

    /**
     * One entry of goodsItemList. upDataPlan fills it from a GoodsListModel, copying name into
     * goodsName.
     */
    public class Goods implements Serializable {
        public int goodsId;
        public String goodsName;
        public double price;
        public double discountPrice;
    }

    /**
     * Reads the static goods list directly. getCount follows its size, so a removal shows after
     * notifyDataSetChanged.
     */
    public class DiscountGoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call and the passed-in view is not reused. Each
            // row therefore gets listeners bound to its own bean.
            View v = View.inflate(AddDiscountActivity.this, R.layout.item_discount_goods, null);
            final ViewHolder holder = new ViewHolder();
            holder.deleteIcon = (TextView) v.findViewById(R.id.delete_icon);
            holder.goodsName = (TextView) v.findViewById(R.id.goods_name);
            holder.goodsPrice = (TextView) v.findViewById(R.id.goods_price);
            holder.goods_discount_price = (EditText) v.findViewById(R.id.goods_discount_price);
            final GoodsListModel bean = goods.get(i);
            v.setTag(bean);
            holder.deleteIcon.setText(String.valueOf('\ue667'));
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the row object from goods, then the first matching id from goodsID.
                    // goodsID.get(i) is unboxed for the == comparison, and remove with an int
                    // argument removes by position, not by value.
                    goods.remove(bean);
                    for (int i = 0; i < goodsID.size(); i++) {
                        if (goodsID.get(i) == bean.goodsId) {
                            goodsID.remove(i);
                            break;
                        }
                    }
                    if (goodsID != null && goodsID.size() > 0) {
                        textView_goodsNum.setText("已选择" + goodsID.size() + "件商品");
                    } else {
                        textView_goodsNum.setText("已选择0件商品");
                    }
                    // adapter holds the instance set in onResume, which is this adapter.
                    adapter.notifyDataSetChanged();

                }
            });
            // A zero discount leaves the field empty, so blank and zero look the same to the user.
            // setText runs before the watcher is attached, so filling the field does not write
            // back to bean.
            if (bean.discountPrice != 0) {
                holder.goods_discount_price.setText(bean.discountPrice + "");
            }
            holder.goods_discount_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Edits go straight into bean, the shared object held in goods, so upDataPlan
                    // sees them without further copying. Blank or unparsable input stores 0, which
                    // upDataPlan rejects. Example: typing 12.5 stores 12.5, and typing 12a stores
                    // 0.
                    if ("".equals(holder.goods_discount_price.getText().toString())) {
                        bean.discountPrice = 0;
                    } else {
                        try {
                            bean.discountPrice = Double.parseDouble(holder.goods_discount_price.getText().toString());
                        } catch (NumberFormatException e) {
                            bean.discountPrice = 0;
                        }
                    }
                }
            });
            holder.goodsName.setText(bean.name);
            holder.goodsPrice.setText("￥" + bean.price);
            return v;
        }

        public class ViewHolder {
            public TextView deleteIcon;
            public TextView goodsName;
            public TextView goodsPrice;
            public EditText goods_discount_price;

        }
    }
}
