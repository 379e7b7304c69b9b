/*
 * Shows one system message. Its time and content come from the HttpAstNoticeListRspBean.Listdata
 * passed as the "notice" extra, and its toolbar title comes from that notice's message type
 * through getTitle. When no notice can be read, only the plain "content" string extra is shown.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.ast.HttpAstNoticeListRspBean;
import com.soltelor.ljy.astmct.jpush.im.MessageType;

public class SystemMessageDetailActivity extends AppCompatActivity {
    private Toolbar toolBar;
    private TextView save;
    private TextView timeTxt;
    private TextView contentTxt;
    private HttpAstNoticeListRspBean.Listdata data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message_detail);

        // A missing extras bundle or a value of another type throws here; in either case data
        // falls back to null and the screen uses the "content" extra instead.
        try {
            data = (HttpAstNoticeListRspBean.Listdata) getIntent().getExtras().getSerializable("notice");
        } catch (Exception e) {
            Log.e(TAG, "onCreate: ", e);
            data = null;
        }

        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        save.setVisibility(View.GONE);
        timeTxt = (TextView) findViewById(R.id.time_txt);
        contentTxt = (TextView) findViewById(R.id.content_txt);
        // Without a notice, no title is set here.
        if (data != null) {
            toolBar.setTitle(getTitle(data.getMsgType()));
        }
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (data == null && getIntent() != null) {
            String content = getIntent().getStringExtra("content");
            contentTxt.setText(content);
        } else {
            timeTxt.setText(data.getCreateTime());
            contentTxt.setText(data.getContent());
        }
    }


    private static final String TAG = "SystemMessageDetailActi";

    /**
     * Maps a MessageType constant name to its display name. An empty type, or a name that valueOf
     * rejects with an exception, gives the default title instead.
     */
    public static String getTitle(String stringType) {
        String title = "系统消息";
        if (TextUtils.isEmpty(stringType)) {
            return title;
        }
        MessageType type = null;
        try {
            type = MessageType.valueOf(stringType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (type == null) {
            return title;
        } else {
            return type.getName();
        }
    }
}
