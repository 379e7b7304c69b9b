/*
 * Lets the user pick goods for a discount from a server list loaded ten rows per page, and writes
 * the choice into static fields of AddDiscountActivity. Selected IDs live in
 * AddDiscountActivity.goodsID, edited in place by row taps and by the select-all/invert title
 * button. DiscountGoodsChooseAdapter.getIsSelected() holds each row's checkbox state by goodsId. A
 * copy of goodsID taken on entry lets the back action undo the changes, while the commit button
 * turns the selected IDs into goods models in AddDiscountActivity.goods, keeping discount prices
 * already entered.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.DiscountGoodsChooseAdapter;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.mc.GoodsListModel;
import com.soltelor.ljy.astmct.bean.mc.HttpListGoodsRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.view.NewExpandXListView;
import com.soltelor.ljy.frame.view.NewXListView;

import java.util.ArrayList;

/**
 * 折扣设置-商品添加
 */
@LAYOUT(R.layout.activity_marketing_choose)
public class DiscountGoodsChooseActivity extends BaseActivity implements View.OnClickListener, NewExpandXListView.IXListViewListener, NewXListView.IXListViewListener {

    private TextView textView_goodsNum;
    private ArrayList<Integer> saveGoodsID;//存储进来时选的goodsID
    private int checkNum;//当前选择的个数
    private int count;//列表总个数
    private Button button_commit;
    /**
     * Rows loaded so far across all pages, in server order; the adapter displays this same list.
     */
    private ArrayList<GoodsListModel> datas;
    private NewXListView listView_commList;
    private DiscountGoodsChooseAdapter adapter;
    /**
     * Zero-based page index of the latest request; load-more advances it and a failed load-more
     * steps it back.
     */
    private int page = 0;
    private int downOrUp = 0;
    /**
     * True while the title button offers select-all, false while it offers invert; each press
     * flips it.
     */
    private boolean isAll = true;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

        }

    };
    /**
     * Rows per page; a page shorter than this turns load-more off.
     */
    private int pageSize = 10;

    @Override
    protected void event() {
        super.event();

        // initView has to run first, since the other two use the views it finds.
        initView();
        initThisData();
        setListener();
    }

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("选择商品");
        getTitleManager().getRightText().setVisibility(View.VISIBLE);
        getTitleManager().getRightText().setText("全选");
        getTitleManager().setActionImp(this);
    }

    @Override
    public void backAction() {
        super.backAction();
        // Restores the selection captured on entry, discarding taps and select-all changes made
        // here; the goods list itself is left as it was.
        if (saveGoodsID != null && AddDiscountActivity.goodsID != null){
            AddDiscountActivity.goodsID.clear();
            AddDiscountActivity.goodsID.addAll(saveGoodsID);
        }
        finishBase();
    }

    @Override
    public void rightAction() {
        super.rightAction();
        // Select-all marks every loaded row and adds its ID unless already present, so IDs do not
        // repeat; rows on pages not loaded are not touched.
        if (isAll){
            for (int i = 0; i < datas.size(); i++) {
                    DiscountGoodsChooseAdapter.getIsSelected().put(datas.get(i).goodsId, true);
                    if (!AddDiscountActivity.goodsID.contains(datas.get(i).goodsId)) {
                        AddDiscountActivity.goodsID.add(datas.get(i).goodsId);
                }
            }
            // Set to the number of selected IDs, including those on pages not loaded yet.
            checkNum = AddDiscountActivity.goodsID.size();
            isAll = false;
            dataChanged();
            getTitleManager().getRightText().setText("反选");
        }else {
            // Invert clears only loaded rows that are currently selected. IDs from pages not
            // loaded stay in goodsID; e.g. with 12 IDs selected and all 10 loaded rows among them,
            // 2 IDs remain.
            for (int i = 0; i < datas.size(); i++) {
                if (DiscountGoodsChooseAdapter.getIsSelected().get(datas.get(i).goodsId)) {
                    DiscountGoodsChooseAdapter.getIsSelected().put(datas.get(i).goodsId, false);
                    // The Integer cast selects remove(Object), so the ID value is removed rather
                    // than the element at that index.
                    AddDiscountActivity.goodsID.remove((Integer) datas.get(i).goodsId);
                    checkNum -- ;
                }
            }
            isAll = true;
            dataChanged();
            getTitleManager().getRightText().setText("全选");
        }
    }

    private void initView() {
        // Created here, before initThisData copies the incoming IDs into it.
        saveGoodsID = new ArrayList<>();
        textView_goodsNum = (TextView) findViewById(R.id.textView_goodsNum);
        button_commit = (Button) findViewById(R.id.button_commit);
        listView_commList = (NewXListView) findViewById(R.id.listView_commList);
        listView_commList.setXListViewListener(this);
        listView_commList.setPullLoadEnable(true,true);
    }

    //接收最初传过来的goodsId数组
    private void initThisData() {
        if (AddDiscountActivity.goodsID!=null) {
            saveGoodsID.addAll(AddDiscountActivity.goodsID);
        }
        datas = new ArrayList<GoodsListModel>();
        // The adapter gets the same datas list that later pages are appended to.
        adapter = new DiscountGoodsChooseAdapter(this,datas);
        listView_commList.setAdapter(adapter);
        httpRequest(0);
    }

    private void httpRequest(final int page) {
        // Asks for goods of type Discount, pageSize rows from the zero-based page index.
        String url = HttpUrl.getMyGoodsListForType("Discount",pageSize,page);
        new JsonBeanRequestEngine.Builder<>(DiscountGoodsChooseActivity.this, url,
                HttpListGoodsRspBean.class).setMethod(Request.Method.GET).setReqEntity(null).create().asyncRequest(new IJsonBeanListenerImpl<HttpListGoodsRspBean>(DiscountGoodsChooseActivity.this) {
            @Override
            public void onError(VolleyError error) {
                listView_commList.stopLoadMore();
                listView_commList.stopRefresh();
                // Steps back only for a load-more that is still the latest request; e.g. if
                // loading page 3 fails while page is 3, page becomes 2 and the next load-more asks
                // for 3 again.
                if (page > 0 && DiscountGoodsChooseActivity.this.page == page) {
                    DiscountGoodsChooseActivity.this.page = page - 1;
                }
            }

            @Override
            public void onResponse(HttpListGoodsRspBean response) {
                listView_commList.stopLoadMore();
                listView_commList.stopRefresh();
                // A null body only shows a toast; the list stays as it was.
                if (response == null){
                    Toast.makeText(DiscountGoodsChooseActivity.this, "加载失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        // The server's total number of goods, used as the denominator of the
                        // selection header.
                        if (response.getData() != null) count = response.getData().getTotalSize();
                        if (AddDiscountActivity.goodsID != null && AddDiscountActivity.goodsID.size() > 0){
                            // Selections made earlier, including those on pages not loaded, are
                            // counted from goodsID, which brings checkNum back in line after each
                            // page.
                            checkNum = AddDiscountActivity.goodsID.size();
                            textView_goodsNum.setText("已选择： " + AddDiscountActivity.goodsID.size() + "/" + count);
                        }else {
                            textView_goodsNum.setText("已选择： 0/" + count);
                        }
                        if (response.getData() != null) {
                            // An empty page marks the end: load-more is turned off and no rows are
                            // added.
                            if (response.getData().getListData().size() == 0){
                                Toast.makeText(DiscountGoodsChooseActivity.this, "没有数据了！", Toast.LENGTH_SHORT).show();
                                listView_commList.setPullLoadEnable(false,true);
                                adapter.notifyDataSetChanged();
                            }else {
                                ArrayList<GoodsListModel> models = (ArrayList<GoodsListModel>) response.getData().getListData();
                                // A short page is the last one; e.g. 7 rows with pageSize 10 turns
                                // load-more off, and the 7 are still appended.
                                if (models.size() < pageSize){
                                    listView_commList.setPullLoadEnable(false, true);
                                }
                                datas.addAll(models);
                                adapter.setDatas(datas);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(DiscountGoodsChooseActivity.this, "没有数据了！", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void setListener() {
        listView_commList.setOnItemClickListener(new MyOnItemClick());
        button_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_commit:
                //保存修改好的数据，并退出
                ArrayList<GoodsListModel> goods = new ArrayList<>();
                // Only loaded rows whose ID is selected are kept, in list order. A selected ID
                // whose row has not been loaded is taken from the earlier goods list below.
                if (AddDiscountActivity.goodsID != null && AddDiscountActivity.goodsID.size() > 0 && datas != null && datas.size() > 0) {
                    for(int j = 0;j < datas.size();j++){
                        for (int i = 0; i < AddDiscountActivity.goodsID.size(); i++) {
                            if (AddDiscountActivity.goodsID.get(i).intValue() == datas.get(j).goodsId){
                                goods.add(datas.get(j));
                            }

                        }
                    }
                }

                // Merges with the goods list built before. A model already in the new list takes
                // the earlier discountPrice, so entered prices survive. An earlier model whose row
                // was not loaded here is kept only if its ID is still selected, and unselected
                // earlier goods are dropped.
                if (AddDiscountActivity.goods != null) {
                    for (GoodsListModel goodsListModel : AddDiscountActivity.goods) {
                        boolean found = false;
                        for (GoodsListModel goodsListModel_new : goods) {
                            if (goodsListModel.goodsId == goodsListModel_new.goodsId) {
                                goodsListModel_new.discountPrice = goodsListModel.discountPrice;
                                found = true;
                                break;
                            }
                        }
                        if (!found && AddDiscountActivity.goodsID != null && AddDiscountActivity.goodsID.contains(goodsListModel.goodsId)) {
                            goods.add(goodsListModel);
                        }
                    }
                }
                // Replaces the shared goods list as a whole, then closes the screen.
                AddDiscountActivity.goods = goods;
                finishBase();
                break;
        }
    }

    /**
     * 选择item，刷新数据
     */
    private void dataChanged() {
        adapter.notifyDataSetChanged();
        // The header count comes from goodsID, so it includes selections on pages not loaded.
        textView_goodsNum.setText("已选择： " + AddDiscountActivity.goodsID.size() + "/" + count);
    }

    /**
     * 重置所有保存的状态，以便下次调用
     */
    @Override
    protected void onDestroy() {
        DiscountGoodsChooseAdapter.isSelected = null;
        super.onDestroy();
    }
    @Override
    public void onRefresh() {
        // Refresh restarts at page 0 with an empty list and load-more turned back on; goodsID and
        // the adapter's selection map are kept.
        page = 0;
        datas.clear();
        adapter.notifyDataSetChanged();
        listView_commList.setPullLoadEnable(true,true);
        httpRequest(page);
    }

    @Override
    public void onLoadMore() {
        // Advances before the request; a failed request steps it back.
        page++;
        httpRequest(page);
    }

    private class MyOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (id != -1) {//-1说明点击的不是子项，跳过

                // The checkbox in the tapped row is toggled, and its new state then drives the
                // map, goodsID and checkNum.
                CheckBox checkBox_commType = (CheckBox) view.findViewById(R.id.checkBox_commType);
                checkBox_commType.toggle();

                // The row id is the index into datas, so it has to match the row's position there.
                DiscountGoodsChooseAdapter.getIsSelected().put(datas.get((int) id).goodsId, checkBox_commType.isChecked());
                if (checkBox_commType.isChecked()) {
                    checkNum++;
                    AddDiscountActivity.goodsID.add(datas.get((int)id).goodsId);
                } else {
                    checkNum--;
                    AddDiscountActivity.goodsID.remove((Integer) datas.get((int) id).goodsId);
                }
                textView_goodsNum.setText("已选择： " + checkNum + "/" + count);
            }
        }
    }
}
