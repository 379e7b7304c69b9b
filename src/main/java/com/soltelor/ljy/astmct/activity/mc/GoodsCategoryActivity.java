/*
 * Lets the user pick, add, edit and delete product categories for the current merchant, returning
 * the picked category to the caller. onCreate binds the toolbar and list, registers with EventBus
 * and POSTs for the merchant's category list. The response fills the adapter and, if the caller
 * passed a category name in "gdClass" that the server list lacks, appends it as a local entry with
 * an empty id. Categories posted on EventBus are appended to the list. Tapping an item posts it on
 * EventBus, stores it in the result under "bundle"/"cate" and finishes. Deletes go to the server
 * first and remove the row only on success. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.GoodsCategoryAdapter;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeListReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeListRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.util.TextUtils;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsCategoryActivity extends AppCompatActivity implements GoodsCategoryAdapter.IonSlidingViewClickListener {

    private Toolbar toolbar;
    private TextView save;
    private RecyclerView recyclerView;
    private TextView addTxt;
    private TextView deleteTxt;
    private GoodsCategoryAdapter categoryAdapter;
    /**
     * Last category list from the server plus any appended gdClass entry; it starts empty and is
     * only replaced when a response has items.
     */
    private List<HttpCommodityTypeListRspBean.Data> dataList = new ArrayList<>();
    /**
     * Category name passed in by the caller; getType appends it to the list when the server does
     * not return it.
     */
    public String gdClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_category);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        recyclerView = (RecyclerView) findViewById(R.id.goods_category_recyclerview);
        addTxt = (TextView) findViewById(R.id.goods_category_add_txt);
        deleteTxt = (TextView) findViewById(R.id.goods_category_delete_txt);
        // The delete button is hidden in every state this activity sets.
        deleteTxt.setVisibility(View.GONE);

        toolbar.setTitle("商品分类");
        save.setTextColor(0xff464646);
        save.setText("编辑");
        setSupportActionBar(toolbar);
        // Defaults to true when the caller sends no "isclick" extra.
        isclick = getIntent().getBooleanExtra("isclick",true);
        gdClass = getIntent().getStringExtra("gdClass");

        // 设置左侧导航点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the navigation icon reports RESULT_CANCELED with no data.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // 编辑
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt();

            }
        });

        // 添加
        addTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();

            }
        });

        // 删除
        deleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });


        // 设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置为垂直布局，这也是默认的
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 设置动画效果
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        categoryAdapter = new GoodsCategoryAdapter(GoodsCategoryActivity.this, new ArrayList<HttpCommodityTypeListRspBean.Data>());
        recyclerView.setAdapter(categoryAdapter);


        // Registering before the request means categories posted while it is in flight still reach
        // updateCategory.
        EventBus.getDefault().register(this);
        // 获取商品类型
        getType();

    }

    /**
     * The save view's tag holds the edit state: a null tag means view mode, so the first tap
     * enters edit mode (text "完成", add hidden, adapter in edit mode) and the next tap restores
     * view mode and clears the tag.
     */
    private void edt() {
        // 编辑
        Object obj = save.getTag();
        if (obj == null) {
            save.setText("完成");
            save.setTag(new Object());
            deleteTxt.setVisibility(View.GONE);
            addTxt.setVisibility(View.GONE);
            categoryAdapter.setEdt(true);
            categoryAdapter.notifyDataSetChanged();

        } else {
            save.setText("编辑");
            save.setTag(null);
            deleteTxt.setVisibility(View.GONE);
            addTxt.setVisibility(View.VISIBLE);
            categoryAdapter.setEdt(false);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private void add() {

        //跳转到添加分类页面
        startActivity(new Intent(this, AddCategoryActivity.class));

    }


    private void delete() {

    }

    /**
     * 获取商品类型列表
     */

    private void getType() {

        HttpCommodityTypeListReqBean requestBean = new HttpCommodityTypeListReqBean();

        // The request body carries only the logged-in user's merchant id.
        requestBean.setMerchantId(UserManager.getUser(this).getMerchantId());

        String url = HttpUrl.getCommodityTpyeListUrl();
        JsonBeanRequestEngine<HttpCommodityTypeListRspBean> goods = new JsonBeanRequestEngine.Builder<>(this, url, HttpCommodityTypeListRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(requestBean)
                .create();


        goods.asyncRequest(new IJsonBeanListenerImpl<HttpCommodityTypeListRspBean>(this) {
            @Override
            public void onError(VolleyError error) {
                // On failure only the add action is offered; edit is hidden because no list was
                // loaded.
                addTxt.setVisibility(View.VISIBLE);
                save.setVisibility(View.INVISIBLE);
                deleteTxt.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(HttpCommodityTypeListRspBean response) {
                addTxt.setVisibility(View.VISIBLE);
                deleteTxt.setVisibility(View.GONE);

                // An empty or null list hides the edit action and leaves dataList and the
                // adapter's data as they were.
                if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                    dataList = response.getItems();
                    categoryAdapter.setDatas(response.getItems());
                    categoryAdapter.notifyDataSetChanged();

                    save.setVisibility(View.VISIBLE);
                } else {
                    save.setVisibility(View.INVISIBLE);
                }

                // Collects the category names so the caller's gdClass can be matched by exact
                // name; for example, server names [A, B] and gdClass "C" give a third row "C" with
                // an empty id.
                List<String> listData = new ArrayList<>();
                for (int index = 0; index < dataList.size(); index++) {
                    listData.add(dataList.get(index).getClsName());
                }
                // An empty or null gdClass adds nothing.
                if (!TextUtils.isEmpty(gdClass) && !listData.contains(gdClass)) {

                    HttpCommodityTypeListRspBean.Data data = new HttpCommodityTypeListRspBean.Data();
                    data.setClsName(gdClass);
                    data.setId("");

                    data.setDelete(false);
                    data.setSelect(false);
                    dataList.add(data);
                    categoryAdapter.setDatas(dataList);
                    categoryAdapter.notifyDataSetChanged();
                }

            }
        });


    }


    /**
     * 删除分类
     */

    private void deleteType(String id, final int position) {
        // 显示 dialog
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "删除中");
        progressDialogUtil.show();

        String url = HttpUrl.deleteGoodsType(id);
        // The category id is part of the URL, and the call is sent as an HTTP DELETE without a
        // body.
        JsonBeanRequestEngine<HttpCommonRspBean> requestEngine = new JsonBeanRequestEngine.Builder<>(this,
                url,
                HttpCommonRspBean.class)
                .setMethod(Request.Method.DELETE)
                .create();

        requestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this) {
            @Override
            public void onError(VolleyError error) {
                // 隐藏 dialog
                progressDialogUtil.dismiss();
                Toast.makeText(GoodsCategoryActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                // 隐藏 dialog
                progressDialogUtil.dismiss();
                Toast.makeText(GoodsCategoryActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                categoryAdapter.removeData(position);

            }
        });
    }


    @Override
    public void onItemClick(View view, int position) {
        // The tapped row is read from the adapter's current data, which may include the appended
        // gdClass entry with an empty id.
        HttpCommodityTypeListRspBean.Data data = (HttpCommodityTypeListRspBean.Data) categoryAdapter.getDatas().get(position);
        // This activity is itself a registered subscriber, so the posted item is also delivered to
        // updateCategory here as well as to any other subscriber.
        EventBus.getDefault().post(data);
        Intent nIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cate", data);
        // The category is wrapped in a Bundle under "cate", and that Bundle travels as the
        // "bundle" extra.
        nIntent.putExtra("bundle", bundle);
        setResult(RESULT_OK, nIntent);
        finish();


    }

    @Override
    public void onDeleteBtnCilck(View view, int position) {
        // The id sent for deletion comes from the adapter's row, which is an empty string for the
        // appended gdClass entry.
        String id = ((HttpCommodityTypeListRspBean.Data) categoryAdapter.getDatas().get(position)).getId();
        deleteType(id, position);
    }


    /**
     * Runs on the main thread for each posted category, appends it to the adapter's list and shows
     * the edit action whenever the list is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCategory(HttpCommodityTypeListRspBean.Data data) {
        categoryAdapter.getDatas().add(data);
        categoryAdapter.notifyDataSetChanged();

        if (categoryAdapter.getItemCount() > 0) {
            save.setVisibility(View.VISIBLE);
        } else {
            save.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public boolean isclick = true;
}
