/*
 * Lets a merchant put an existing catalogue item on sale with little typing. The item arrives
 * serialized as "goods" inside the intent's "bundle" extra. Its name, suggested price, stock,
 * category and images prefill the form. The submit button posts an AddGoodsReqBean built from the
 * edited fields plus the item's own id and description. The category can be replaced through
 * GoodsCategoryActivity, whose result updates className and classId, and images are shown
 * read-only in a grid through the inner ImageAdapter.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.AddGoodsReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeListRspBean;
import com.soltelor.ljy.astmct.bean.mc.Model.HttpGoodsSearchRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GoodsFastSubmitActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Matched in onActivityResult to recognise the result coming back from the category picker.
     */
    private static final int REQUEST_CODE = 100;
    private Toolbar toolbar;
    private TextView save;
    private TextView submit;
    private TextView goodsName;
    private TextView goodsSuggestPrice;
    private TextView goodsImageHint;
    private GridView picsGv;
    private TextView goodsPrice;
    private LinearLayout categoryLy;
    private TextView categoryTxt;
    private EditText add_goods_stock_edt;
    /**
     * Source item passed in by the caller; init, onClick and submit all read it, so it must be set
     * before initView runs.
     */
    private HttpGoodsSearchRspBean.GoodsSerachBean goodsSerachBean;
    /**
     * Shared by reference with goodPicAdapter and filled once in init; it stays empty when the
     * item has neither image list nor icon URL.
     */
    private List<String> imageUrlList = new ArrayList<String>();
    private ImageAdapter goodPicAdapter;
    /**
     * Category name sent as gdClass; it starts as the item's own class and is overwritten when the
     * user picks a category.
     */
    private String className;
    /**
     * Category id sent as goodsClassId; it stays null unless a category is picked, so a submit
     * without picking sends no id.
     */
    private String classId;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_fast_detail_layout);
        // Needs a "bundle" extra holding a serializable "goods"; if the bundle extra is absent,
        // getBundleExtra returns null and this line throws.
        goodsSerachBean = (HttpGoodsSearchRspBean.GoodsSerachBean) getIntent().getBundleExtra("bundle").getSerializable("goods");
        initView();
        // Assigned after initView, so the prefill in init reads the bean directly rather than this
        // field.
        className=goodsSerachBean.getGdClass();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        goodsName = (TextView) findViewById(R.id.add_goods_introduce_edt);
        goodsSuggestPrice = (TextView) findViewById(R.id.add_goods_price_suggest_edt);
        goodsImageHint = (TextView) findViewById(R.id.tv_goods_image);
        picsGv = (GridView) findViewById(R.id.add_goods_pics_gv);
        goodsPrice = (TextView) findViewById(R.id.add_goods_price_edt);
        categoryLy = (LinearLayout) findViewById(R.id.add_goods_category_ly);
        categoryTxt = (TextView) findViewById(R.id.add_goods_category_txt);
        add_goods_stock_edt = (EditText) findViewById(R.id.add_goods_stock_edt);
        submit = (TextView) findViewById(R.id.add_goods_shelves_txt);
        submit.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        categoryLy.setOnClickListener(this);
        // The toolbar's save action is hidden because submitting goes through the shelves button
        // instead.
        save.setVisibility(View.INVISIBLE);
        toolbar.setTitle("快速上架");
        // Prefill has to run after every view above is bound, since it writes into them.
        init();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_goods_category_ly: {
                Intent intent = new Intent(this, GoodsCategoryActivity.class);
                // Hands the picker the item's original class, not any category chosen since.
                intent.putExtra("gdClass", goodsSerachBean.getGdClass());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            }
            case R.id.add_goods_shelves_txt: {
                // Disabled before the request so repeated taps send a single submission; only
                // onError turns it back on.
                submit.setEnabled(false);
                submit();
                break;
            }
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current category as it was.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The picker is expected to return its choice as a serializable "cate" inside a
            // "bundle" extra.
            HttpCommodityTypeListRspBean.Data cateTxt = (HttpCommodityTypeListRspBean.Data) data.getBundleExtra("bundle").getSerializable("cate");
            this.categoryTxt.setText(cateTxt.getClsName());
            this.className=cateTxt.getClsName();
            this.classId=cateTxt.getId();
        }
    }
    public void init() {
        if (!TextUtils.isEmpty(goodsSerachBean.getGdName())) {
            goodsName.setText(goodsSerachBean.getGdName());
        }
        if (!TextUtils.isEmpty(goodsSerachBean.getSuggestPrice())) {
            goodsSuggestPrice.setText(goodsSerachBean.getSuggestPrice());
        }
        // The first-image list wins and the icon URL is used only when that list is null or empty;
        // for example, three URLs give three grid cells, while an empty list plus an icon gives
        // one cell, and with neither no adapter is set.
        if (goodsSerachBean.getFirstImageUrlList() != null && goodsSerachBean.getFirstImageUrlList().size() != 0) {
            for (int i = 0; i < goodsSerachBean.getFirstImageUrlList().size(); i++) {
                imageUrlList.add(goodsSerachBean.getFirstImageUrlList().get(i));
            }
            goodPicAdapter = new ImageAdapter(this, imageUrlList);
            picsGv.setAdapter(goodPicAdapter);
        } else if (!TextUtils.isEmpty(goodsSerachBean.getIconUrl())) {
            imageUrlList.add(goodsSerachBean.getIconUrl());
            goodPicAdapter = new ImageAdapter(this, imageUrlList);
            picsGv.setAdapter(goodPicAdapter);
        }
        if (!TextUtils.isEmpty(goodsSerachBean.getSuggestTotal())) {
            add_goods_stock_edt.setText(goodsSerachBean.getSuggestTotal());
        }
        if (!TextUtils.isEmpty(goodsSerachBean.getGdClass())) {
            categoryTxt.setText(goodsSerachBean.getGdClass());
        }
        // The suggested price also fills the editable price field, so submitting without edits
        // sends the suggested price.
        if (!TextUtils.isEmpty(goodsSerachBean.getSuggestPrice())) {
            goodsPrice.setText(goodsSerachBean.getSuggestPrice());
        }
    }
    /**
     * Reads name, price and stock from the text fields, so user edits are sent; description and
     * gdtId always come from the source bean.
     */
    private void submit() {
        AddGoodsReqBean reqBean = new AddGoodsReqBean();
        reqBean.setShId(UserManager.getUser(this).getMerchantId());
        reqBean.setGdName(goodsName.getText().toString());
        reqBean.setPrice(goodsPrice.getText().toString());
        reqBean.setGdClass(className);
        reqBean.setDesc(goodsSerachBean.getDesc());
        reqBean.setGdtId(goodsSerachBean.getId());
        reqBean.setTotal(add_goods_stock_edt.getText().toString());
        reqBean.setGoodsClassId(classId);
        String url = HttpUrl.fastAddGoods();
        // Method code 1 equals Volley's Request.Method.POST value, and the bean is sent as the
        // request entity.
        new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(this, url, HttpCommonRspBean.class).setMethod(1).setReqEntity(reqBean).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this) {
            @Override
            public void onError(VolleyError error) {
                submit.setEnabled(true);
                ToastUtils.showMessage(GoodsFastSubmitActivity.this, "上架失败");
            }
            @Override
            public void onResponse(HttpCommonRspBean response) {
                ToastUtils.showMessage(GoodsFastSubmitActivity.this, "上架成功");
                // The button is left disabled on success because the screen closes.
                finish();
            }
        });
    }

    /**
     * Shows each URL in the shared list as one item_image_layout cell, loading the picture with
     * Picasso.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> list = new ArrayList<String>();

        public ImageAdapter(Context context, List<String> datas) {
            mContext = context;
            // Keeps the caller's list object rather than a copy, so later changes to imageUrlList
            // show after a data-set change notice.
            list = datas;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no own ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its ImageView cached in a ViewHolder tag; recycled rows
            // reuse that holder to skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = (LayoutInflater.from(mContext)).inflate(R.layout.item_image_layout, null);
                viewHolder.imageIcon = (ImageView) convertView.findViewById(R.id.iamge_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A null or empty URL skips loading, so a recycled row keeps whatever picture it
            // showed before.
            if (!TextUtils.isEmpty(list.get(position))) {
                Picasso.with(mContext).load(list.get(position)).into(viewHolder.imageIcon);
            }
            return convertView;
        }
        class ViewHolder {
            public ImageView imageIcon;
        }
    }

}
