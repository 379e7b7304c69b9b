/*
 * Shows the signed-in user's notices as a paged list with pull-to-refresh and load-more, and lets
 * the user clear all of them. The layout step wires the list and adapter and requests page 0;
 * onRefresh and onLoadMore move the shared pageIndex and call getNotices, and a failed or empty
 * response steps pageIndex back through rollbackPage. Each page that arrives is appended to datas
 * and pushed into the adapter, and the title's right button is shown only while the adapter has
 * rows. The right button opens a confirmation dialog, and confirming it calls clearAllMsg.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.AstNoticeAdapter;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpAstNoticeListRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.soltelor.ljy.frame.view.NewXListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@LAYOUT(R.layout.activity_ast_notice)
public class AstNoticeActivity extends BaseActivity implements NewXListView.IXListViewListener {

    @ID(R.id.property_notice_lv)
    private NewXListView noticeLv;
    @ID(R.id.empty_layout)
    private LinearLayout emptyLayout;
    /**
     * Zero-based index of the most recently requested page, shared by onRefresh, onLoadMore and
     * rollbackPage.
     */
    private int pageIndex = 0;
    /**
     * Number of notices requested per page and passed to HttpUrl.getMyMessage with the page index.
     */
    private int pageSize = 10;
    private String TAG = AstNoticeActivity.class.getSimpleName();
    /**
     * Holds every page loaded so far, in arrival order; only onRefresh empties it, so load-more
     * appends to it.
     */
    private List<HttpAstNoticeListRspBean.Listdata> datas = new ArrayList<>();
    private AstNoticeAdapter astNoticeAdapter;
    private AnimationDialog dialog;
    private int total;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("通知");
        getTitleManager().getRightBtn().setText("清空");
        // Stays hidden until a response shows there is at least one notice to clear.
        getTitleManager().getRightBtn().setVisibility(View.INVISIBLE);
        getTitleManager().setActionImp(this);
    }

    @Override
    protected void layout() {
        super.layout();
        noticeLv.setPullLoadEnable(true, false);
        noticeLv.setXListViewListener(this);
        astNoticeAdapter = new AstNoticeAdapter();
        astNoticeAdapter.setContext(AstNoticeActivity.this);
        astNoticeAdapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... objects) {
                // Expects the adapter to pass the clicked row's notice as the first argument; any
                // other type throws ClassCastException.
                HttpAstNoticeListRspBean.Listdata data = (HttpAstNoticeListRspBean.Listdata) objects[0];
                // Marks the row read locally before the detail screen opens, so the
                // notifyDataSetChanged call below redraws it as read without reloading the list.
                data.setReadStatus("read");
                Intent intent = new Intent(AstNoticeActivity.this, AstNoticeDetailActivity.class);
                intent.putExtra("notice", data);
                startActivity(intent);
                astNoticeAdapter.notifyDataSetChanged();
                return false;
            }
        });
        noticeLv.setEmptyView(emptyLayout);
        noticeLv.setAdapter(astNoticeAdapter);
        getNotices(pageIndex);
    }

    /**
     * The parameter shadows the field: the callbacks use the page this call asked for, while
     * rollbackPage compares it with the field's current value.
     */
    private void getNotices(final int pageIndex) {
        ProgressDialogUtil progressDialogBeiyan = new ProgressDialogUtil(this, "加载中");
        progressDialogBeiyan.show();
        String url = HttpUrl.getMyMessage(pageSize, pageIndex);
        new JsonBeanRequestEngine.Builder<HttpAstNoticeListRspBean>(this,
                url, HttpAstNoticeListRspBean.class).setMethod(0).setReqEntity(null).create().asyncRequest(new IJsonBeanListenerImpl<HttpAstNoticeListRspBean>(
                this) {
            @Override
            public void onError(VolleyError error) {
                // On a network error, the page is rolled back and the spinner and both list
                // indicators are stopped, so another pull can start.
                Log.e(AstNoticeActivity.this.TAG, "onErrorResponse: ", error.getCause());
                rollbackPage(pageIndex);
                progressDialogBeiyan.dismiss();
                noticeLv.stopRefresh();
                noticeLv.stopLoadMore();
            }

            @Override
            public void onResponse(HttpAstNoticeListRspBean response) {
                noticeLv.stopRefresh();
                noticeLv.stopLoadMore();
                progressDialogBeiyan.dismiss();
                try {
                    Log.i(AstNoticeActivity.this.TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                    if (response.getData() != null) {
                        // An exception here, for example from a null page list, goes to the catch
                        // below and is shown as a load failure.
                        for (int i=0;i<response.getData().getListdata().size();i++){
                            datas.add(response.getData().getListdata().get(i));
                        }
                            astNoticeAdapter.setList(datas);
                            astNoticeAdapter.notifyDataSetChanged();
                        // Turns load-more off once the requested index reaches the last page. For
                        // example, with pageCount 3, requesting index 2 disables it.
                        if (response.getData().getPageCount() - 1 <= pageIndex) {
                            noticeLv.setPullLoadEnable(false, true);
                        } else {
                            noticeLv.setPullLoadEnable(true, true);
                        }
                    } else if (StringUtil.isNotEmpty(response.getRspInf())) {
                        rollbackPage(pageIndex);
                        showShortToast(response.getRspInf());
                    } else {
                        rollbackPage(pageIndex);
                        showShortToast("加载失败");
                    }
                    // Shows the clear button only while the adapter holds rows; for example, a
                    // first page with no items keeps it hidden.
                    if (astNoticeAdapter != null && astNoticeAdapter.getCount() == 0) {
                        getTitleManager().getRightBtn().setVisibility(View.INVISIBLE);
                    } else {
                        getTitleManager().getRightBtn().setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                    showShortToast("加载失败");
                }
            }
        });
    }

    /**
     * Undoes a failed page step: if load-more moved pageIndex from 2 to 3 and page 3 fails,
     * pageIndex goes back to 2, so the next load-more asks for 3 again. The equality check stops a
     * late failure from undoing a refresh that already reset the index to 0, and requested > 0
     * keeps page 0 from going negative.
     */
    private void rollbackPage(int requested) {
        if (requested > 0 && pageIndex == requested) {
            pageIndex = requested - 1;
        }
    }

    @Override
    public void onRefresh() {
        // Clears the loaded pages first, so page 0 replaces the list instead of being appended to
        // it.
        datas.clear();
        noticeLv.setPullLoadEnable(true, true);
        pageIndex = 0;
        getNotices(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Advances the page before the request; rollbackPage lowers it again if the request fails.
        pageIndex++;
        getNotices(pageIndex);
    }

    @Override
    public void backAction() {
        super.backAction();
        finishBase();
    }

    @Override
    public void rightAction() {
        super.rightAction();
        // Opens the confirmation only when there is something to clear; otherwise it shows a
        // toast.
        if (astNoticeAdapter != null && astNoticeAdapter.getCount() > 0) {
            showNotice();
        } else {
            showShortToast("暂无消息可清空");
        }
    }

    private void showNotice() {
        // Builds the dialog once and reuses it on later taps.
        if (dialog == null) {
            dialog = AnimationDialogFactory.creatTitleSimpleSure(this, "是否删除所有消息", "否", "是", new AnimationDialogFactory.AnimationDialogEventListener() {
                @Override
                public void clickAnimationView(View view, Object... parames) {
                    // The first parameter is the index of the pressed button; any index other than
                    // 1 only closes the dialog.
                    int i = (int) parames[0];
                    switch (i) {
                        // "是" (confirm) button
                        case 1:
                            clearAllMsg();
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                }
            });
        }
        dialog.showDialog();
    }

    /**
     * Joins the ids of the adapter's rows with commas, with none after the last; for example, ids
     * 5, 7 and 9 give "5,7,9", which clearMsgRequest puts in the delete URL.
     */
    private void removeAllMessage() {
        StringBuffer msgIdSBuffer = new StringBuffer();
        for (int i = 0; i < astNoticeAdapter.getList().size(); i++) {
            HttpAstNoticeListRspBean.Listdata message = (HttpAstNoticeListRspBean.Listdata) astNoticeAdapter.getList().get(i);
            msgIdSBuffer.append(message.getId());
            if (i != astNoticeAdapter.getList().size() - 1) {
                msgIdSBuffer.append(",");
            }
        }
        clearMsgRequest(msgIdSBuffer.toString());
    }

    private void clearMsgRequest(String msgIds) {
        ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "清空中");
        progressDialogUtil.show();
        String url = HttpUrl.deleteMessage(msgIds);
        new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(this,
                url, HttpCommonRspBean.class).setMethod(3).setReqEntity(null).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(
                this) {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                progressDialogUtil.dismiss();
                // Any non-null response counts as success; it empties the adapter's list and
                // broadcasts "refreshMessage" so listeners can reload.
                if (response != null) {
                    showShortToast("清空消息成功");
                    astNoticeAdapter.getList().clear();
                    astNoticeAdapter.notifyDataSetChanged();
                    MessageManager.manager().sendMessageCommon("refreshMessage");
                } else {
                    showShortToast("清空消息失败");
                }
            }
        });
    }

    private void clearAllMsg() {
        // The request body carries only an app type; the server deletes all messages rather than a
        // list of ids.
        HttpReqBean req = new HttpReqBean();
        req.setAppType("BJBS");
        ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "清空中");
        progressDialogUtil.show();
        String url = HttpUrl.deleteAllMessage();
        new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(this,
                url, HttpCommonRspBean.class).setMethod(1).setReqEntity(req).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(
                this) {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                progressDialogUtil.dismiss();
                if (response != null) {
                    showShortToast("清空消息成功");
                    astNoticeAdapter.getList().clear();
                    astNoticeAdapter.notifyDataSetChanged();
                    // Hides the clear button because the list is now empty, as in the response
                    // handling of getNotices.
                    getTitleManager().getRightBtn().setVisibility(View.INVISIBLE);
                    MessageManager.manager().sendMessageCommon("refreshMessage");
                } else {
                    showShortToast("清空消息失败");
                }
            }
        });
    }

    /**
     * Serializable body for the clear-all request, holding the single appType value that
     * clearAllMsg sets.
     */
    private class HttpReqBean implements Serializable {

        private String appType;

        public String getAppType() {
            return appType;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }
    }
}
