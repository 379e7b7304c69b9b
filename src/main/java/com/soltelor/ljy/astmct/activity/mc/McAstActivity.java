/*
 * Shows a shop's assistants: on creation it fetches the list from the backend and shows either an
 * empty placeholder or a grid whose last cell is an "add" entry. The toolbar text view switches
 * the adapter's edit status on and off, and grid item callbacks go to adding, deleting (confirm
 * dialog, then request) or viewing an assistant. Assistants created elsewhere arrive through
 * EventBus on the main thread and are inserted just before the add cell. The EventBus registration
 * made in onCreate is undone in onDestroy.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.mc.McAstAdapter;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpDelAssistantRsqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpFindAssistantListRspBean;
import com.soltelor.ljy.astmct.bean.mc.Model.McAstModel;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.ConfirmDialog;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.soltelor.ljy.astmct.request.HttpRspCd;

// 店铺助理界面
public class McAstActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView save;
    private View emptyLy;
    private GridView astGv;
    /**
     * Stays null until the first non-empty list arrives, and is replaced by a new adapter each
     * time setEmpty(false, ...) runs.
     */
    private McAstAdapter mcAstAdapter;
    /**
     * Kept as a field so the dialog's own button callbacks can dismiss it.
     */
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mc_ast);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        emptyLy = findViewById(R.id.mc_ast_empty_ly);
        astGv = (GridView) findViewById(R.id.mc_ast_list_gv);

        toolbar.setTitle("店铺助理");
        save.setTextColor(0xff464646);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Needed so updateAsts receives events; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        queryAsts();
    }

    private void queryAsts() {
        String url = "https://api.backend.example/bapi/assistant/findAssistantList.do";
        JsonBeanRequestEngine queryAstEngine = new JsonBeanRequestEngine.Builder<>(this,
                url, HttpFindAssistantListRspBean.class)
                .create();
        queryAstEngine.asyncRequest(new IJsonBeanListenerImpl<HttpFindAssistantListRspBean>(this, false) {
            @Override
            public void onError(VolleyError error) {
                // A failed request is shown as an empty list, so the user can still reach the add
                // screen through the placeholder.
                setEmpty(true, null);
            }

            @Override
            public void onResponse(HttpFindAssistantListRspBean response) {
                // A null list and a zero-length list both lead to the empty state.
                if (response.getItems() != null && response.getItems().size() > 0) {
                    setEmpty(false, response.getItems());
                } else {
                    setEmpty(true, null);
                }
            }
        });
    }

    /**
     * With isEmpty true the mcAstModels argument is ignored and the adapter is cleared but kept;
     * with false a fresh adapter is built from the given list.
     */
    private void setEmpty(boolean isEmpty, ArrayList<McAstModel> mcAstModels) {
        if (isEmpty) {
            emptyLy.setVisibility(View.VISIBLE);
            astGv.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
            emptyLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addAst();
                }
            });
            // Clearing it makes dataSize() 0, so a later updateAsts call rebuilds the grid instead
            // of inserting.
            if (mcAstAdapter != null) {
                mcAstAdapter.clearData();
            }
        } else {
            emptyLy.setVisibility(View.GONE);
            astGv.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);
            save.setText("编辑");
            // A null tag means "not editing"; editAst() reads and flips this tag as its mode flag.
            save.setTag(null);
            save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editAst();
                    }
                });
            mcAstAdapter = new McAstAdapter();
            mcAstAdapter.setContext(this);
            mcAstAdapter.setList(mcAstModels);
            // An extra model flagged isAdd=1 is appended so the grid ends with an add cell;
            // dataSize() therefore counts it, e.g. 3 assistants give a size of 4.
            McAstModel mcAstModel = new McAstModel();
            mcAstModel.setIsAdd(1);
            mcAstAdapter.addEnd(mcAstModel);
            mcAstAdapter.setListener(new BaseAdapter.AdapterItemListener() {
                @Override
                public boolean onAdapterItemListener(Object... params) {
                    // params[0] is the action code; for delete and check, params[1] carries the
                    // tapped model.
                    switch ((Integer) params[0]) {
                        case 0: // add
                            addAst();
                            break;
                        case 1: // delete
                            deleteAst((McAstModel) params[1]);
                            break;
                        case 2: // check
                            editAst((McAstModel) params[1]);
                            break;
                    }
                    return true;
                }
            });
            astGv.setAdapter(mcAstAdapter);
            // Called again after every change to the grid's contents.
            MathUtil.setListViewHeightBasedOnChildren(astGv);
        }
    }

    /**
     * Toggles edit mode: a null tag switches to editing with the text "取消", and a non-null tag
     * switches back to "编辑".
     */
    private void editAst() {
        if (save.getTag() == null) {
            save.setTag(new Object());
            save.setText("取消");
            mcAstAdapter.setEditStatus(true);
        } else {
            save.setTag(null);
            save.setText("编辑");
            mcAstAdapter.setEditStatus(false);
        }
    }

    private void addAst() {
        Intent intent = new Intent(this, McAddAstActivity.class);
        intent.putExtra("type", "add");
        startActivity(intent);
    }

    /**
     * Opens the same screen as addAst but in "check" mode, passing the model under the "ast"
     * extra.
     */
    private void editAst(McAstModel mcAstModel) {
        Intent intent = new Intent(this, McAddAstActivity.class);
        intent.putExtra("type", "check");
        intent.putExtra("ast", mcAstModel);
        startActivity(intent);
    }

    private void deleteAst(final McAstModel mcAstModel) {
        // Both buttons dismiss the dialog; only "sure" sends the delete request.
        confirmDialog = new ConfirmDialog.Build(this, "是否删除该店铺助理", new ConfirmDialog.Build.EventListener() {
            @Override
            public void cancle() {
                confirmDialog.dismiss();
            }

            @Override
            public void sure() {
                confirmDialog.dismiss();
                deleteAstRequest(mcAstModel);
            }
        }).create();
        confirmDialog.show();
    }

    private void deleteAstRequest(final McAstModel mcAstModel) {
        HttpDelAssistantRsqBean httpDelAssistantRsqBean = new HttpDelAssistantRsqBean();
        // The request takes an array of ids, filled here with just this one.
        httpDelAssistantRsqBean.setIds(new String[]{mcAstModel.getId()});
        String url = "https://api.backend.example/bapi/assistant/delAssistant.do";
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "删除中");
        progressDialogUtil.show();
        JsonBeanRequestEngine deleteEngine = new JsonBeanRequestEngine.Builder<>(this,
                url, HttpCommonRspBean.class)
                .setReqEntity(httpDelAssistantRsqBean)
                .create();
        // Both callbacks dismiss the progress dialog before showing the result.
        deleteEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "删除失败") {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
                Toast.makeText(McAstActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                progressDialogUtil.dismiss();
                if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                    Toast.makeText(McAstActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    mcAstAdapter.remove(mcAstModel);
                    // A size of 1 or less means only the add cell is left. For example, 1
                    // assistant plus the add cell gives 2, and after removal 1, so the empty
                    // placeholder is shown.
                    if (mcAstAdapter.dataSize() <= 1) {
                        setEmpty(true, null);
                    } else {
                        // Flips the edit mode through the tag flag, so a delete made while editing
                        // returns the grid to normal mode.
                        editAst();
                        MathUtil.setListViewHeightBasedOnChildren(astGv);
                    }
                } else {
                    Toast.makeText(McAstActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAsts(final McAstModel mcAstModel) {
        // Inserts at dataSize() - 1, which is just before the add cell. For example, 2 assistants
        // plus the add cell give size 3, the new model goes to index 2, and the add cell moves to
        // 3.
        if (mcAstAdapter != null && mcAstAdapter.dataSize() > 0) {
            mcAstAdapter.add(mcAstModel, mcAstAdapter.dataSize() - 1);
            mcAstAdapter.notifyDataSetChanged();
            MathUtil.setListViewHeightBasedOnChildren(astGv);
        } else {
            // With no adapter or a cleared one, the grid is rebuilt from a list holding only this
            // model, and setEmpty adds the add cell after it.
            setEmpty(false, new ArrayList<McAstModel>() {{
                add(mcAstModel);
            }});
        }
    }
}
