/*
 * Shows one notice's content and time, and tells the server it has been read. When the notice bean
 * arrives through the "notice" extra sent by the list screen, both fields are filled and
 * markMessageRead runs; otherwise only the "content" string extra is shown and nothing is sent. A
 * successful mark-read response broadcasts "refreshMessage" so the screens that listen for it can
 * update their counts or lists.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.content.Intent;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.ast.HttpAstNoticeListRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpAstWalletRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.base.annotation.RESOURE;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;

@LAYOUT(R.layout.activity_ast_notice_detail)
public class AstNoticeDetailActivity extends BaseActivity{
    private String TAG = AstNoticeActivity.class.getSimpleName();
    @ID(R.id.notice_content)
    private TextView notice_content;
    @ID(R.id.notice_time)
    private TextView notice_time;
    /**
     * Its key matches the "notice" extra that AstNoticeActivity puts on the intent when a row is
     * tapped.
     */
    @RESOURE(value = "notice")
    private HttpAstNoticeListRspBean.Listdata data;


    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("通知详情");
    }

    @Override
    protected void layout() {
        super.layout();
        Intent intent = getIntent();
        if (data == null && intent != null) {
            String content = intent.getStringExtra("content");
            intent.getStringExtra("msgId");
            notice_content.setText(content);
        } else {
            notice_time.setText(data.getCreateTime());
            notice_content.setText(data.getContent());
            // Mark-read runs only on this path, because it needs the bean's id.
            markMessageRead();
        }
    }

    private void getNotices(int pageIndex) {
    }

    public void markMessageRead() {
        String url = HttpUrl.markMessageRead(data.getId() + "");
        new JsonBeanRequestEngine.Builder<HttpAstWalletRspBean>(this,
                url, HttpAstWalletRspBean.class).setMethod(2).setReqEntity(null).create().asyncRequest(new IJsonBeanListenerImpl<HttpAstWalletRspBean>(
                this) {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onResponse(HttpAstWalletRspBean response) {
                // A failed request is ignored, so the notice simply stays unread on the server.
                if (response != null) {
                    MessageManager.manager().sendMessageCommon("refreshMessage");
                }
            }
        });
    }
}
