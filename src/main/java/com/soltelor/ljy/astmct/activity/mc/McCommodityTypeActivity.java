/*
 * Lists the merchant's goods categories and lets the user either pick one or delete one. onResume
 * reloads the list through getData each time, so a category added on McCommodityTypeAddActivity
 * appears on return, and a classGoodsId extra preselects the matching item. The title button
 * toggles isEdit. Outside edit mode a tap selects an item, sends it with "refreshCommodityType"
 * and closes the screen. In edit mode a tap marks one item and the bottom button deletes it. With
 * a "from" extra, taps are ignored except in edit mode, so that caller can delete but not pick.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.McCommodityTypeListAdapter;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeListReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeListRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.util.TextUtils;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.activity_mc_commodity_type_list)
public class McCommodityTypeActivity extends BaseActivity {

    @ID(R.id.commodity_list)
    private MyListView myListView;

    @ID(isBindListener = true, value = R.id.add_type)
    private TextView add_type;

    /**
     * Rebuilt on every load; the select and delete flags on its items drive the tap, back and
     * delete logic.
     */
    private List<HttpCommodityTypeListRspBean.Data > datas = new ArrayList<>();

    private McCommodityTypeListAdapter mcCommodityTypeListAdapter;

    @ID(R.id.commodity_hint)
    private TextView commodity_hint;

    /**
     * Whether item taps are handled; it is false while a "from" extra is present and edit mode is
     * off.
     */
    private boolean isClick;

    private String TAG = McCommodityTypeActivity.class.getSimpleName();

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    private boolean isEdit = false;
    /**
     * Item marked for deletion that deleteType found; kept in a field so the async reply removes
     * that same object.
     */
    private HttpCommodityTypeListRspBean.Data deleteData;
    /**
     * Assigned only in backAction; null is sent when no item is selected.
     */
    private HttpCommodityTypeListRspBean.Data selectData;
    /**
     * A non-empty "from" extra switches the screen to delete-only use.
     */
    private String fromShopData;
    private String classGoodsId;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("商品分类");
        getTitleManager().getRightBtn().setVisibility(View.VISIBLE);
        getTitleManager().getRightBtn().setText("编辑");
        getTitleManager().setActionImp(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_type:
                // The bottom button acts as both add and delete; rightAction swaps its label
                // whenever it flips isEdit.
                if(isEdit){
                    deleteType();
                }else{
                    openActivity(McCommodityTypeAddActivity.class);
                }


                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if(getIntent().getExtras() != null){
            classGoodsId = getIntent().getExtras().getString("classGoodsId");
        }
    }

    @Override
    protected void event() {
        super.event();
        fromShopData = getIntent().getStringExtra("from");
        if(!TextUtils.isEmpty(fromShopData)) {
            isClick = false;
            commodity_hint.setVisibility(View.INVISIBLE);
        }else {
            isClick = true;
            commodity_hint.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this,"加载中");
        progressDialogUtil.show();
        HttpCommodityTypeListReqBean httpCommodityTypeListReqBean = new HttpCommodityTypeListReqBean();
        httpCommodityTypeListReqBean.setMerchantId(UserManager.getUser(this).getMerchantId());
        String url = HttpUrl.getCommodityTpyeListUrl();
        new JsonBeanRequestEngine.Builder<>(this,url, HttpCommodityTypeListRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(httpCommodityTypeListReqBean)
                .create().asyncRequest(new IJsonBeanListenerImpl<HttpCommodityTypeListRspBean>(this) {

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommodityTypeListRspBean response) {
                progressDialogUtil.dismiss();
                try {
                    Log.i(TAG, "onResponse: "+response.getRspCd()+":"+response.getRspInf());
                    if(response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)){
                        // The list is cleared and refilled on each load, so flags set before a
                        // reload are lost; only the item matching classGoodsId starts selected.
                        datas.clear();
                        for(int i = 0; i< response.getItems().size(); i++){
                            HttpCommodityTypeListRspBean.Data bean = response.getItems().get(i);
                            // With no classGoodsId, nothing starts selected.
                            if(!MyUtils.isEmpty(classGoodsId)){
                                if(bean.getId().equals(classGoodsId)){
                                    bean.setSelect(true);
                                }
                            }

                            datas.add(response.getItems().get(i));
                        }
                        // The adapter is created once and reused on later resumes.
                        if(mcCommodityTypeListAdapter == null) {
                            mcCommodityTypeListAdapter = new McCommodityTypeListAdapter();
                            mcCommodityTypeListAdapter.setContext(McCommodityTypeActivity.this);
                            mcCommodityTypeListAdapter.setList(datas);
                            myListView.setAdapter(mcCommodityTypeListAdapter);
                        }else{
                            mcCommodityTypeListAdapter.setList(datas);
                            mcCommodityTypeListAdapter.notifyDataSetChanged();
                        }

                        // The listener is set again after each load. objects[0] is the action code
                        // and objects[1] the tapped item, and only code 0 is handled.
                        mcCommodityTypeListAdapter.setListener(new BaseAdapter.AdapterItemListener() {
                            @Override
                            public boolean onAdapterItemListener(Object... objects) {
                                if (isClick){
                                    int state = (int) objects[0];
                                    HttpCommodityTypeListRspBean.Data data = (HttpCommodityTypeListRspBean.Data) objects[1];
                                    switch (state) {
                                        case 0:
                                            // Edit mode keeps at most one item marked for deletion
                                            // by clearing every other mark first.
                                            if (isEdit()) {// 编辑
                                                for (int i = 0; i < datas.size(); i++) {
                                                    datas.get(i).setDelete(false);
                                                }
                                                data.setDelete(true);

                                            } else {
                                                // Single selection: clear all selections, select the
                                                // tapped item, send it to "refreshCommodityType"
                                                // listeners and close.
                                                for (int i = 0; i < datas.size(); i++) {
                                                    datas.get(i).setSelect(false);
                                                }
                                                data.setSelect(true);
                                                MessageManager.manager().sendMessageCommon("refreshCommodityType", data);
                                                finishBase();
                                            }
                                            mcCommodityTypeListAdapter.notifyDataSetChanged();

                                            break;
                                    }
                                }

                                return false;
                            }
                        });
                    }else{
                        if(StringUtil.isNotEmpty(response.getRspInf())){
                            showShortToast(response.getRspInf());
                        }else{
                            showShortToast("加载失败");
                        }
                    }
                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                    showShortToast("加载失败");
                }
            }
        });
    }

    /**
     * Closing with back still reports a choice. Outside edit mode the first selected item is sent,
     * for example the preselected classGoodsId match. In edit mode selectData has not been
     * assigned, so null is sent.
     */
    @Override
    public void backAction() {
        super.backAction();
        finishBase();
        if(!isEdit){
            for (int i = 0; i < datas.size(); i++) {
                if(datas.get(i).isSelect()){
                    selectData = datas.get(i);
                    break;
                }
            }
        }
        MessageManager.manager().sendMessageCommon("refreshCommodityType", selectData);
    }

    /**
     * Toggles edit mode. Entering it clears all selections, so after leaving edit mode a back
     * press sends null unless a tap selects an item again. Leaving it clears all deletion marks.
     * The isClick changes apply only when a "from" extra is present; otherwise taps stay enabled
     * in both modes.
     */
    @Override
    public void rightAction() {
        super.rightAction();
        if (isEdit) {// 完成
            getTitleManager().getRightBtn().setText("编辑");
            add_type.setTextColor(getResources().getColor(R.color.txt_important));
            add_type.setText("新增分类");
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setDelete(false);
            }
            if(!TextUtils.isEmpty(fromShopData)) {
                isClick =false;
            }
        } else {// 编辑
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setSelect(false);
            }
            if(!TextUtils.isEmpty(fromShopData)) {
                isClick =true;
            }
            getTitleManager().getRightBtn().setText("完成");
            add_type.setTextColor(getResources().getColor(R.color.yellow));
            add_type.setText("删除");
        }
        // Flipped last so the branches above test the old mode.
        isEdit = !isEdit;
        if(mcCommodityTypeListAdapter != null) {
            mcCommodityTypeListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the first item marked for deletion by sending DELETE to a URL built from its id;
     * does nothing when no item is marked.
     */
    private void deleteType() {
        deleteData = null;
        for (int i = 0; i < datas.size(); i++) {
            if(datas.get(i).isDelete()){
                deleteData = datas.get(i);
                break;
            }
        }
        if(deleteData == null){
            return;
        }
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this,"删除中");
        progressDialogUtil.show();
        String url = HttpUrl.deleteGoodsType(deleteData.getId());
        new JsonBeanRequestEngine.Builder<>(this,url, HttpCommonRspBean.class).setMethod(Request.Method.DELETE).setReqEntity(null).create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this) {
                    @Override
                    public void onError(VolleyError error) {
                        progressDialogUtil.dismiss();
                    }

                    @Override
                    public void onResponse(HttpCommonRspBean response) {
                        progressDialogUtil.dismiss();
                        try {
                            // Removes the marked object from the local list so its row disappears
                            // without a reload.
                            datas.remove(deleteData);
                            mcCommodityTypeListAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.e("parser data error", e.toString());
                            showShortToast("删除失败");
                        }
                    }

                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reloading here, not in initData, also picks up categories added in
     * McCommodityTypeAddActivity once that screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
