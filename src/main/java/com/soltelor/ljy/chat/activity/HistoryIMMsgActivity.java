/*
 * Shows a community's message history in a list that pages only by pulling up to load more.
 * onCreate reads the two ids from the launching intent, sets up the list and sends the first
 * request; each later page is requested from onLoadMore. getIMMsgs takes the paging cursor from
 * the last item already in the adapter and posts the request. On success it rewrites each returned
 * message through filter, which also queues it for local storage, and then hands the page to the
 * adapter. The adapter is attached to the list only when the first non-empty page arrives.
 */
package com.soltelor.ljy.chat.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.adapter.IMAdapter;
import com.soltelor.ljy.chat.bean.HttpCommunityHistoryMessageRspBean;
import com.soltelor.ljy.chat.bean.HttpCommunityHistoryMessageRsqBean;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.mvc.IMCommunityActivityMsg;
import com.soltelor.ljy.chat.mvc.IMMsg;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.view.NewXListView;

import java.util.ArrayList;
import java.util.List;

public class HistoryIMMsgActivity extends BaseActivity implements NewXListView.IXListViewListener {
    private static final String TAG = "HistoryIMMsgActivity";

    private TextView titleTxt;
    private NewXListView immsgLv;
    private ImageView backImg;

    private IMAdapter imAdapter;

    private String userId;
    private String otherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_immsg);

        // The launching intent must carry extras. otherId must also be non-null, because
        // filterImID calls indexOf on it for every request.
        userId = getIntent().getExtras().getString("userId");
        otherId = getIntent().getExtras().getString("otherId");
        backImg = (ImageView) findViewById(R.id.history_immsg_back_img);
        backImg.setOnClickListener(this);
        titleTxt = (TextView) findViewById(R.id.history_immsg_title_txt);
        titleTxt.setText("历史消息");
        immsgLv = (NewXListView) findViewById(R.id.history_immsg_list_view);
        immsgLv.setPullRefreshEnable(false);//取消下拉刷新功能
        immsgLv.setPullLoadEnable(true, false);
        // Pulling up past the end calls onLoadMore, which requests the next page.
        immsgLv.setXListViewListener(this);

        imAdapter = new IMAdapter(this);
        imAdapter.setType("inverted");
        getIMMsgs();
    }

    /**
     * The cursor is the id of the last message in the adapter. When the list is still empty, as on
     * the first request, the cursor is an empty id.
     */
    private void getIMMsgs() {

        if (null != imAdapter && imAdapter.getList().size() > 0) {

            String id = imAdapter.getList().get(imAdapter.getList().size() - 1).getId();
            getIMMsgs(id);

        } else {
            getIMMsgs("");
        }
    }

    /**
     * The request carries the community id derived from otherId and the cursor id, and its URL is
     * read from SPCache under HISTORY_MESSAGE_URL. Both callbacks stop the load-more indicator so
     * that the list can page again.
     */
    private void getIMMsgs(String id) {

        HttpCommunityHistoryMessageRsqBean httpCommunityHistoryMessageRsqBean = new HttpCommunityHistoryMessageRsqBean();
        httpCommunityHistoryMessageRsqBean.setCommunityId(filterImID(otherId));
        httpCommunityHistoryMessageRsqBean.setId(id);
        JsonBeanRequestEngine<HttpCommunityHistoryMessageRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpCommunityHistoryMessageRspBean>(this, SPCache.manager(this).get("HISTORY_MESSAGE_URL"), HttpCommunityHistoryMessageRspBean.class)
                .setReqEntity(httpCommunityHistoryMessageRsqBean).create();
        jsonBeanRequestEngine.asyncRequest(new IJsonBeanListenerImpl<HttpCommunityHistoryMessageRspBean>(this) {
            @Override
            public void onError(VolleyError error) {

                immsgLv.stopLoadMore();
            }

            @Override
            public void onResponse(HttpCommunityHistoryMessageRspBean response) {
                try {
                    immsgLv.stopLoadMore();
                    if (null != response.getItems()
                            && response.getItems().size() > 0) {
                        // A null or empty page changes nothing, so the next pull sends the same
                        // cursor again.
                        imAdapter.addForArray(filter(response.getItems()));
                        // The adapter is set once, on the first non-empty page; later pages only
                        // refresh it.
                        if(null == immsgLv.getAdapter()){
                            immsgLv.setAdapter(imAdapter);
                        }
                        imAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any failure while applying a page is logged and that page is dropped;
                    // stopLoadMore has already run by then.
                    Log.e(TAG, "onResponse: ",e);
                }
            }
        });
    }

    /**
     * Rewrites each message in place as sent by otherId to userId, copies createdTime into
     * updatedTime and calls parser(). It then queues an asynchronous local insert and returns the
     * messages in the server's order. The returned objects are the same instances that go into the
     * adapter.
     */
    private List<IMMsg> filter(List<IMCommunityActivityMsg> communityActivityMsgs) {

        List<IMMsg> filterImgs = new ArrayList<>();

        for (int i = 0; i < communityActivityMsgs.size(); i++) {

            IMMsg bIMMsg = communityActivityMsgs.get(i);
            bIMMsg.setSendId(otherId);
            bIMMsg.setReceiveId(userId);
            bIMMsg.setUpdatedTime(bIMMsg.getCreatedTime());
            bIMMsg.parser();
            filterImgs.add(bIMMsg);
            DBIMUtil.asynInsertIMMsg(this, bIMMsg);
        }
        return filterImgs;
    }

    /**
     * Cuts the id after the first marker found, trying B, U, C0, C and then P in that order; with
     * no marker the id is returned unchanged. Example: 'U123' gives '123' and 'xB45' gives '45'.
     * substring(index+1) skips only the marker's first character, so 'C012' gives '012'.
     */
    private String filterImID(String imId) {

        int index = imId.indexOf("B");

        if (-1 != index) {
            imId = imId.substring(index+1);
        } else if (-1 != (index = imId.indexOf("U"))) {
            imId = imId.substring(index+1);
        } else if (-1 != (index = imId.indexOf("C0"))) {
            imId = imId.substring(index+1);
        } else if (-1 != (index = imId.indexOf("C"))) {
            imId = imId.substring(index+1);
        } else if (-1 != (index = imId.indexOf("P"))) {
            imId = imId.substring(index+1);
        }

        return imId;
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        // The back image closes the screen.
        if (v.getId() == R.id.history_immsg_back_img) {
            finishBase();
        }

    }

    /**
     * Pull-to-refresh is disabled in onCreate, so this is never needed.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        getIMMsgs();
    }

    public String getChatUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public IMAdapter getImAdapter() {
        return imAdapter;
    }

    public void setImAdapter(IMAdapter imAdapter) {
        this.imAdapter = imAdapter;
    }
}
