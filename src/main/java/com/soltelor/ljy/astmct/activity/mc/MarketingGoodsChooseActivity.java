/*
 * Lets the user pick goods of the FullSend type from a paged, pull-to-refresh list, keeping the
 * picks in the shared static ReductionActivity.goodsID list rather than in this screen. On start,
 * event() builds the views, copies goodsID into saveGoodsID and requests page 0. Each response
 * appends to datas and refreshes the adapter, whose static position-keyed selection map holds the
 * checkbox states. Row taps and the title's select-all toggle edit both the map and goodsID. The
 * commit button copies the matching loaded models into ReductionActivity.goods, while the back
 * action writes the saved copy back so changes are discarded.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.MarketingGoodsChooseAdapter;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.mc.GoodsListModel;
import com.soltelor.ljy.astmct.bean.mc.HttpListGoodsRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.view.NewXListView;

import java.util.ArrayList;

@LAYOUT(R.layout.activity_marketing_choose)
public class MarketingGoodsChooseActivity extends BaseActivity implements View.OnClickListener, NewXListView.IXListViewListener{
    private TextView textView_goodsNum;
    private Button button_commit;

    /**
     * Set from the isDetail extra; when true the select-all text is hidden and row taps are
     * ignored, so the list is read-only.
     */
    private boolean isDetail;

    private MarketingGoodsChooseAdapter adapter;
    private NewXListView listView_commList;
    private ArrayList<GoodsListModel> datas;
    //分页请求
    private int page = 0;
    private int downOrUp = 0;
    //选定数量
    private int checkNum;
    //商品总数
    private int count;
    /**
     * True means the next tap on the title's right text selects every loaded row; false means it
     * clears the marked ones and flips back to true.
     */
    private boolean isAll = true;

    private ProgressDialogUtil dialog;

    /**
     * Sent with each request; a page shorter than this is taken as the last one and turns
     * load-more off.
     */
    private int pageSize = 10;

    /**
     * Copy of goodsID taken when the screen opens; backAction writes it back so edits made here
     * are undone unless committed.
     */
    private ArrayList<Integer> saveGoodsID;

    @Override
    protected void event() {
        super.event();
        // Order matters: initView creates the dialog and saveGoodsID that initThisData uses, and
        // initThisData starts the first request, which shows the dialog.
        initView();
        initThisData();
        setListener();
    }

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("选择商品");
        getTitleManager().getRightText().setText("全选");
        getTitleManager().getRightText().setVisibility(View.VISIBLE);
        getTitleManager().setActionImp(this);
    }

    @Override
    public void backAction() {
        super.backAction();
        // Restores the saved ids into the shared list in place with clear then addAll, so every
        // holder of that list reference sees the restored contents.
        if (saveGoodsID != null && ReductionActivity.goodsID != null) {
            ReductionActivity.goodsID.clear();
            ReductionActivity.goodsID.addAll(saveGoodsID);
        }
        finishBase();
    }

    @Override
    public void rightAction() {
        super.rightAction();
        if (isAll) {
            // Marks each loaded position selected and adds its goodsId only if absent, so ids
            // chosen earlier are not duplicated; checkNum becomes the loaded count, e.g. 20 loaded
            // rows gives 20.
            for (int i = 0; i < datas.size(); i++) {
                MarketingGoodsChooseAdapter.getIsSelected().put(i, true);
                if (!ReductionActivity.goodsID.contains(datas.get(i).goodsId)) {
                    ReductionActivity.goodsID.add(datas.get(i).goodsId);
                }
            }
            checkNum = datas.size();
            isAll = false;
            // Redraws the rows and sets the label from the size of goodsID.
            dataChanged();
            getTitleManager().getRightText().setText("反选");
        } else {
            for (int i = 0; i < datas.size(); i++) {
                // Only rows currently marked are cleared, and checkNum drops once per cleared row.
                if (MarketingGoodsChooseAdapter.getIsSelected().get(i)) {
                    MarketingGoodsChooseAdapter.getIsSelected().put(i, false);
                    // Integer.valueOf makes this List.remove(Object), which removes the id value;
                    // a raw int would call remove(int) and drop an element by index instead.
                    ReductionActivity.goodsID.remove(Integer.valueOf(datas.get(i).goodsId));
                    checkNum--;
                }
            }
            isAll = true;
            dataChanged();
            getTitleManager().getRightText().setText("全选");
        }
    }

    private void initView() {
        dialog = new ProgressDialogUtil(this, "加载中");
        saveGoodsID = new ArrayList<>();
        textView_goodsNum = (TextView)findViewById(R.id.textView_goodsNum);
        button_commit = (Button)findViewById(R.id.button_commit);
        listView_commList = (NewXListView)findViewById(R.id.listView_commList);
        listView_commList.setXListViewListener(this);
        listView_commList.setPullLoadEnable(true, true);
    }

    private void initThisData() {
        // Defaults to false, so without the extra the list is editable.
        isDetail = getIntent().getBooleanExtra("isDetail", false);
        if (isDetail) {
            getTitleManager().getRightText().setVisibility(View.GONE);
        }
        if (ReductionActivity.goodsID != null) {
            saveGoodsID.addAll(ReductionActivity.goodsID);
        }
        datas = new ArrayList<>();
        adapter = new MarketingGoodsChooseAdapter(this, datas);
        listView_commList.setAdapter(adapter);
        // First page; the page field already starts at 0.
        httpRequest(0);
    }

    /**
     * The argument is the page being fetched; the field page tracks the last requested page and is
     * advanced by onLoadMore before it calls here.
     */
    private void httpRequest(final int page) {
        dialog.show();
        final String url = HttpUrl.getMyGoodsListForType("FullSend", pageSize, page);
        new JsonBeanRequestEngine.Builder<>(this, url, HttpListGoodsRspBean.class)
                .setMethod(Request.Method.GET)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpListGoodsRspBean>(this) {
                    @Override
                    public void onError(VolleyError error) {
                        dialog.dismiss();
                        // On failure the field is rolled back only if it still points at this
                        // page, so the next load-more asks for the same page again; e.g. field 2,
                        // page 2 fails, field becomes 1 and the next onLoadMore requests 2. Page 0
                        // is never rolled back.
                        if (page > 0 && MarketingGoodsChooseActivity.this.page == page) {
                            MarketingGoodsChooseActivity.this.page = page - 1;
                        }
                        listView_commList.stopLoadMore();
                        listView_commList.stopRefresh();
                    }

                    @Override
                    public void onResponse(HttpListGoodsRspBean response) {
                        dialog.dismiss();
                        if (response == null) {
                            Toast.makeText(MarketingGoodsChooseActivity.this, "加载失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        } else {
                            listView_commList.mFooterView.setVisibility(View.VISIBLE);
                            try {
                                // The total from the server is the denominator of the "已选择
                                // x/count" label. Any exception in this block is logged and a
                                // failure message is shown, and the indicators below are still stopped.
                                count = response.getData().getTotalSize();
                                //如果goodsID取值不为null，那么就加以判断，不为空，那么就做相应的设置
                                if (ReductionActivity.goodsID != null && ReductionActivity.goodsID.size() > 0) {
                                    // checkNum is reset from the shared list, so the count also
                                    // includes chosen ids whose rows are not among those loaded.
                                    checkNum = ReductionActivity.goodsID.size();
                                    textView_goodsNum.setText("已选择： "+ReductionActivity.goodsID.size()+"/" + count);
                                }else{
                                    //如果goodsID为空，那么就显示已选择0件和商品总数量
                                    textView_goodsNum.setText("已选择： 0/"+count);
                                }
                                if (response.getData() != null) {
                                    if (response.getData().getListData() != null && response.getData().getListData().size() > 0) {
                                        ArrayList<GoodsListModel> models = (ArrayList<GoodsListModel>) response.getData().getListData();

                                        // Fewer items than pageSize, e.g. 7 of 10, marks the last
                                        // page, so load-more is turned off until onRefresh turns
                                        // it back on.
                                        if (models.size() < pageSize) {
                                            listView_commList.setPullLoadEnable(false,true);
                                        }
                                        // Appends rather than replaces; onRefresh clears datas
                                        // before requesting page 0 so rows are not repeated.
                                        datas.addAll(models);
                                        adapter.setDatas(datas);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(MarketingGoodsChooseActivity.this, "没有数据了！", Toast.LENGTH_SHORT).show();
                                        listView_commList.stopLoadMore();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MarketingGoodsChooseActivity.this, "加载失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                            }
                            listView_commList.stopLoadMore();
                            listView_commList.stopRefresh();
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
        switch (v.getId()){
            case R.id.button_commit:
                // The calling screen's label counts every id in the shared list, including ids
                // whose rows are not loaded here.
                ReductionActivity.textView_goodsNum.setText("已选择"+ReductionActivity.goodsID.size()+"件商品");
                ArrayList<GoodsListModel> goods = new ArrayList<>();
                // Only loaded rows can be handed back: each row in datas is added once per
                // matching entry in goodsID, so ids on unloaded pages produce no model.
                if (ReductionActivity.goodsID != null && ReductionActivity.goodsID.size() > 0 && datas != null && datas.size() > 0) {
                    for (int j = 0; j < datas.size(); j++) {
                        for (int i = 0; i < ReductionActivity.goodsID.size(); i++) {
                            if (ReductionActivity.goodsID.get(i) == datas.get(j).goodsId) {
                                goods.add(datas.get(j));
                            }
                        }
                    }
                }
                // Replaces the previous list even when it is empty, so committing with nothing
                // matched clears ReductionActivity.goods.
                ReductionActivity.goods = goods;
                finishBase();
                break;
        }
    }

    private class MyOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows with id -1 are skipped; otherwise the id serves directly as the index into
            // datas and the selection map.
            if (!isDetail && id != -1) {
                CheckBox checkBox_commType = (CheckBox)view.findViewById(R.id.checkBox_commType);
                // The checkbox is toggled here and its new state stored in the map, so the map
                // agrees with what is shown.
                checkBox_commType.toggle();
                MarketingGoodsChooseAdapter.getIsSelected().put((int) id, checkBox_commType.isChecked());
                if (checkBox_commType.isChecked()) {
                    checkNum ++;
                    ReductionActivity.goodsID.add(datas.get((int)id).goodsId);
                } else {
                    checkNum --;
                    ReductionActivity.goodsID.remove(Integer.valueOf(datas.get((int)id).goodsId));
                }
                textView_goodsNum.setText("已选择： " + checkNum + "/" + count);
            }
        }
    }

    private void dataChanged() {
        adapter.notifyDataSetChanged();
        // Counts from goodsID itself, unlike the row-tap path, which uses checkNum.
        textView_goodsNum.setText("已选择： " + ReductionActivity.goodsID.size() + "/" + count);
    }

    @Override
    public void onRefresh() {
        // 刷新
        page = 0;
        // Turns load-more back on after a short last page may have turned it off.
        listView_commList.setPullLoadEnable(true,false);
        // Cleared before the request so the fresh page 0 is not appended after old rows.
        datas.clear();
        httpRequest(page);
    }

    @Override
    public void onLoadMore() {
        //加载
        page++;
        // The field was already advanced; onError undoes that if this page fails.
        httpRequest(page);
    }
}
