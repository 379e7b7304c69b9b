/*
 * Shows the shop's assistant list fetched from the server and switches between a view mode and an
 * edit mode in which the bottom button deletes the checked assistants. The state field holds the
 * mode, and setState updates the title's right text, the bottom button label and the adapter type
 * together. setEmpty swaps the list area for an empty placeholder and hides the title's edit text
 * when there are no rows. Assistants added on another screen arrive through the "addShopAst"
 * message registered in layout, and backAction clears that registration when the screen closes.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.ShopAstAdapter;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpDelAssistantRsqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpFindAssistantListRspBean;
import com.soltelor.ljy.astmct.bean.mc.Model.McAstModel;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;

import java.util.ArrayList;

@LAYOUT(R.layout.activity_shop_ast)
public class ShopAstActivity extends BaseActivity {

    @ID(R.id.shop_ast_lv)
    private ListView astLv;
    @ID(R.id.shop_ast_add_ly)
    private LinearLayout addLy;
    /**
     * Bottom button whose label and action follow state: it adds in view mode and deletes in edit
     * mode.
     */
    @ID(value = R.id.shop_ast_add_txt, isBindListener = true)
    private TextView addTxt;
    @ID(R.id.shop_ast_empty_ly)
    private LinearLayout emptyLy;
    /**
     * Button inside the empty placeholder; it opens the add screen whatever the state is.
     */
    @ID(value = R.id.shop_ast_empty_add_txt, isBindListener = true)
    private TextView emptyAddTxt;
    private ShopAstAdapter shopAstAdapter;

    private static final String COMMON = "common";
    private static final String EDIT = "edit";
    /**
     * Mode key compared in onClick, rightAction and setState; the screen starts in view mode to
     * match the adapter's initial "show" type.
     */
    private String state = COMMON;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("店铺助理");
        getTitleManager().getRightText().setText("编辑");
        getTitleManager().setActionImp(this);
    }

    @Override
    protected void layout() {
        super.layout();
        // The "show" type matches the initial COMMON state; setState switches it to "edit" and
        // back.
        shopAstAdapter = new ShopAstAdapter(this,"show");
        astLv.setAdapter(shopAstAdapter);
        // Runs after the adapter is attached, because onResponse writes the fetched rows into it.
        queryAsts();
        // The sender passes a McAstModel as the first parameter; it is appended to the adapter
        // without refetching, and the ListView height is recomputed from its rows as after every
        // list change here.
        MessageManager.manager().registMessage("addShopAst", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... params) {
                setEmpty(false);
                McAstModel model = (McAstModel) params[0];
                shopAstAdapter.addEnd(model);
                shopAstAdapter.notifyDataSetChanged();
                MathUtil.setListViewHeightBasedOnChildren(astLv);
            }
        }));
    }

    private void queryAsts() {
        String url = "https://api.neighborhood.example/bapi/assistant/findAssistantList.do";
        new JsonBeanRequestEngine.Builder(this,url,HttpFindAssistantListRspBean.class).create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpFindAssistantListRspBean>(this,false) {
                    @Override
                    public void onError(VolleyError volleyError) {
                        // A failed request shows the same placeholder as an empty result.
                        setEmpty(true);
                    }
                    @Override
                    public void onResponse(HttpFindAssistantListRspBean result) {
                        // Only a non-null, non-empty list shows rows; null or zero items show the
                        // placeholder.
                        if(result.getItems() != null && result.getItems().size()>0){
                            setEmpty(false);
                            shopAstAdapter.setList(result.getItems());
                            // Returning to view mode also clears any selection flags and notifies
                            // the adapter, so the new rows are drawn.
                            setState(COMMON);
                            MathUtil.setListViewHeightBasedOnChildren(astLv);
                        }else{
                            setEmpty(true);
                        }
                   }
                });
    }

    /**
     * With true, the placeholder is shown and both the bottom add/delete bar and the title's edit
     * text are hidden, so edit mode cannot be entered with no rows; false does the reverse.
     */
    private void setEmpty(boolean isEenpty) {
        if(isEenpty){
            addLy.setVisibility(View.GONE);
            emptyLy.setVisibility(View.VISIBLE);
            getTitleManager().getRightText().setVisibility(View.GONE);
        }else{
            addLy.setVisibility(View.VISIBLE);
            emptyLy.setVisibility(View.GONE);
            getTitleManager().getRightText().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.shop_ast_empty_add_txt:
                addAst();
                break;
            case R.id.shop_ast_add_txt:
                // The same bottom button adds in COMMON and deletes in EDIT.
                switch (state){
                    case COMMON:
                        addAst();
                        break;
                    case EDIT:
                        deleteAst();
                        break;
                }
                break;
        }
    }

    private void addAst() {
        openActivity(AddShopAstActivity.class);
    }

    private void deleteAst() {
        // Nothing to delete when the adapter has no rows.
        if(shopAstAdapter == null || shopAstAdapter.getList() == null || shopAstAdapter.getList().size()<=0){
            return;
        }else {
            // Final so the response callback can match the same rows after the server answers.
            final ArrayList<McAstModel> isSelectAsts = new ArrayList<>();
            for(int i=0;i<shopAstAdapter.getList().size();i++){
                McAstModel mcAstModel = (McAstModel) shopAstAdapter.getList().get(i);
                if(mcAstModel.isSelect()){
                    isSelectAsts.add(mcAstModel);
                }
            }
            // With no row checked, only a toast is shown and no request is sent.
            if(isSelectAsts.size()<=0){
                showShortToast("请选择要删除的助手");
                return;
            }

            // For example, two checked rows with ids "a" and "b" produce ["a", "b"] as the
            // request's ids.
            String[] ids = new String[isSelectAsts.size()];
            for (int i=0;i<isSelectAsts.size();i++){
                ids[i] = isSelectAsts.get(i).getId();
            }
            HttpDelAssistantRsqBean httpDelAssistantRsqBean = new HttpDelAssistantRsqBean();
            httpDelAssistantRsqBean.setIds(ids);

            String url = "https://api.neighborhood.example/bapi/assistant/delAssistant.do";


            // The dialog is shown before the request and dismissed in both the error and the
            // response callback.
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this,"删除中");
            progressDialogUtil.show();
            new JsonBeanRequestEngine.Builder(this, url, HttpCommonRspBean.class).setReqEntity(httpDelAssistantRsqBean).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this,"删除失败") {

                @Override
                public void onError(VolleyError volleyError) {
                    progressDialogUtil.dismiss();
                }

                @Override
                public void onResponse(HttpCommonRspBean result) {
                    progressDialogUtil.dismiss();

                    // Rows are removed locally only after a response arrives, not when the request
                    // is sent.
                    if(shopAstAdapter == null || shopAstAdapter.getList() == null || shopAstAdapter.getList().size()<=0){
                        return;
                    }else {
                        // Each selected id is compared case-insensitively with every adapter row,
                        // and a matching row is removed from the adapter's list in place.
                        for(int i=0;i<isSelectAsts.size();i++){
                            McAstModel isSelectMcAstModel = isSelectAsts.get(i);
                            for (int j=0;j<shopAstAdapter.getList().size();j++){
                                McAstModel  mcAstModel = (McAstModel) shopAstAdapter.getData(j);
                                if(mcAstModel.getId().equalsIgnoreCase(isSelectMcAstModel.getId())){
                                    shopAstAdapter.getList().remove(j);
                                }
                            }
                        }
                        // Back to view mode, which clears the remaining selection flags and
                        // notifies the adapter of the removals.
                        setState(COMMON);
                        // When every row was deleted, the placeholder replaces the list.
                        if(shopAstAdapter.getList().size()<=0){
                            setEmpty(true);
                        }else {
                            MathUtil.setListViewHeightBasedOnChildren(astLv);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void backAction() {
        super.backAction();
        finishBase();
        MessageManager.manager().clearMessage("addShopAst");
    }

    @Override
    public void rightAction() {
        super.rightAction();

        // The title's right text toggles between view and edit mode.
        switch (state){
            case COMMON:
                setState(EDIT);
                break;
            case EDIT:
                setState(COMMON);
                break;
        }
    }

    /**
     * Sets the title text, the bottom label and the adapter type for the new mode, then refreshes
     * the list.
     */
    private void setState(String state) {
        this.state = state;
        switch (state){
            case COMMON:
                getTitleManager().getRightText().setText("编辑");
                addTxt.setText("添加");
                shopAstAdapter.setType("show");
                // Only leaving edit mode clears the checks, so each visit to edit mode starts with
                // no row selected.
                resetSelect();
                shopAstAdapter.notifyDataSetChanged();
                break;
            case EDIT:
                getTitleManager().getRightText().setText("取消");
                addTxt.setText("删除");
                shopAstAdapter.setType("edit");
                shopAstAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Sets every row's select flag to false; does nothing when the adapter has no rows.
     */
    private void resetSelect() {
        if(shopAstAdapter == null || shopAstAdapter.getList() == null || shopAstAdapter.getList().size()<=0){
            return;
        }else {
            for(int i=0;i<shopAstAdapter.getList().size();i++){
                ((McAstModel) shopAstAdapter.getList().get(i)).setSelect(false);
            }
        }
    }
}
