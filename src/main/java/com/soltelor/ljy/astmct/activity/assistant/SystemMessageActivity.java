/*
 * Shows the user's system messages in a pull-to-refresh list that is fetched page by page from the
 * server, and lets the user clear them all. onCreate wires the toolbar, the adapter and two
 * listeners, then loads page 0. A swipe refresh reloads page 0 and replaces the rows, while
 * stopping a scroll on the last row appends the next page. pageIndex, pageSize and loadingMore are
 * shared between those listeners and the callbacks in getNotices. Tapping a row opens
 * SystemMessageDetailActivity with that row's bean; the clear button goes through clearMessage, a
 * confirm dialog and then clearAllMsg.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.SystemMessageAdapter;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpAstNoticeListRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.view.AnimationDialog;

import java.io.Serializable;

public class SystemMessageActivity extends AppCompatActivity {
    private String TAG = SystemMessageActivity.class.getSimpleName();
    private Toolbar toolbar;
    private TextView save;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private SystemMessageAdapter systemMessageAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // bar_save serves as the clear-all action on this screen; its label and colour are set
        // just below.
        save = (TextView) findViewById(R.id.bar_save);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        toolbar.setTitle("系统消息");
        save.setText("清空");
        save.setTextColor(0xff464646);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMessage();
            }
        });

        systemMessageAdapter = new SystemMessageAdapter(this);
        systemMessageAdapter.setAdapterListener(new SystemMessageAdapter.AdapterListener() {
            @Override
            public void listener(Object... parames) {
                // The adapter passes the tapped row's bean as the first argument, and it is sent
                // on as a Serializable extra under the key "notice", which the detail screen reads
                // back.
                HttpAstNoticeListRspBean.Listdata data = (HttpAstNoticeListRspBean.Listdata) parames[0];
                Intent intent = new Intent(SystemMessageActivity.this, SystemMessageDetailActivity.class);
                intent.putExtra("notice", data);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(systemMessageAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 滚动到底部加载更多
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //加载更多
                    if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == systemMessageAdapter.getItemCount() && !loadingMore) {
                        // Set before the request so that more idle events at the bottom don't ask
                        // for the same page again; the request's error and response callbacks both
                        // clear it.
                        loadingMore = true;
                        getNotices(pageIndex + 1, pageSize, false);
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always restarts from page 0 with 10 rows per page, and
                        // getNotices replaces the rows rather than appending when refresh is true.
                        pageIndex = 0;
                        pageSize = 10;
                        getNotices(pageIndex, pageSize, true);
                    }
                });
            }
        });
        // The first load uses the same parameters as a pull-to-refresh.
        pageIndex = 0;
        pageSize = 10;
        getNotices(pageIndex, pageSize, true);
    }

    /**
     * Index of the last page merged into the list. It moves forward only after a load-more page
     * arrives with rows, so a failed or empty load leaves it unchanged and the next scroll asks
     * for the same page.
     */
    private int pageIndex;
    private int pageSize;
    /** True while a next page is being loaded, so it isn't asked for twice. */
    private boolean loadingMore;

    /**
     * 获取消息
     *
     * @param pageIndex
     * @param pageSize
     * @param refresh
     */
    private void getNotices(int pageIndex, int pageSize, final boolean refresh) {
        // 列表查询
        String url = HttpUrl.getMyMessage(pageSize, pageIndex);

        // The URL above is built with the page size first, then the page index; the GET carries no
        // body and its response is parsed into HttpAstNoticeListRspBean.
        JsonBeanRequestEngine engine = new JsonBeanRequestEngine.Builder<>(this, url, HttpAstNoticeListRspBean.class)
                .setMethod(Request.Method.GET)
                .setReqEntity(null)
                .create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpAstNoticeListRspBean>(this) {
            @Override
            public void onError(VolleyError error) {
                // Only a load-more call sets loadingMore, so a refresh doesn't touch it here; the
                // spinner is stopped in both callbacks.
                if (!refresh) loadingMore = false;
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(HttpAstNoticeListRspBean rspBean) {
                if (!refresh) loadingMore = false;
                swipeRefreshLayout.setRefreshing(false);
                // An empty or missing list leaves the adapter untouched, so a refresh that returns
                // nothing keeps the rows already shown.
                if (rspBean != null && rspBean.getData() != null && rspBean.getData().getListdata() != null && rspBean.getData().getListdata().size() > 0) {
                    if (refresh) {
                        systemMessageAdapter.setDatas(rspBean.getData().getListdata());
                    } else {
                        // Appends to the adapter's own list in place, then counts the page as
                        // loaded.
                        systemMessageAdapter.getDatas().addAll(rspBean.getData().getListdata());
                        SystemMessageActivity.this.pageIndex++;
                    }
                    systemMessageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Request body for the clear-all POST, carrying only the app type.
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

    /**
     * 清空消息请求。
     */
    private void clearMessage() {
        // When there is nothing to clear, a toast is shown instead of the confirmation dialog.
        if (systemMessageAdapter == null || systemMessageAdapter.getDatas().size() <= 0) {
            Toast.makeText(this, "暂无消息可清空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 弹出提示框
        showNotice();
    }

    private AnimationDialog dialog;

    private void showNotice() {
        // The dialog is built once and reused on later taps. Its listener reads a command code
        // from the first argument: 1 runs clearAllMsg, 0 does nothing, and the dialog is dismissed
        // in either case.
        if (dialog == null) {
            dialog = AnimationDialogFactory.creatTitleSimpleSure(
                    this,
                    "是否删除所有消息",
                    "否",
                    "是",
                    new AnimationDialogFactory.AnimationDialogEventListener() {
                        @Override
                        public void clickAnimationView(View v, Object... parames) {
                            int cmd = (Integer) parames[0];
                            switch (cmd) {
                                case 0:
                                    break;
                                case 1:
                                    clearAllMsg();
                                    break;
                            }
                            dialog.dismiss();
                        }
                    }
            );
        }
        dialog.showDialog();
    }

    private void clearAllMsg() {
        final HttpReqBean req = new HttpReqBean();
        req.setAppType("BJBS");
        // The progress dialog is closed in both the error and the response callback.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "清空中");
        progressDialogUtil.show();
        String url = HttpUrl.deleteAllMessage();
        JsonBeanRequestEngine engine = new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(req)
                .create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this) {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean rspBean) {
                progressDialogUtil.dismiss();
                // Any non-null response counts as success. Only then is the local list emptied and
                // a "refreshMessage" message sent through MessageManager.
                if (rspBean != null) {
                    Toast.makeText(SystemMessageActivity.this, "清空消息成功", Toast.LENGTH_SHORT).show();
                    systemMessageAdapter.getDatas().clear();
                    systemMessageAdapter.notifyDataSetChanged();
                    MessageManager.manager().sendMessageCommon("refreshMessage");
                } else {
                    Toast.makeText(SystemMessageActivity.this, "清空消息失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
