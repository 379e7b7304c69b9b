/*
 * Shows a bundled HTML asset, named by the "fileName" intent extra, in a WebView below a toolbar
 * titled 结算规则说明 whose navigation button closes the screen.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;

public class SettlementRuleInstructionActivity extends AppCompatActivity {

    private WebView webView;
    private String fileName;
    private Toolbar toolbar;
    private TextView save;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_rule_instruction);
        // getExtras() assumes the starting intent carries extras; without any, this line throws
        // NullPointerException.
        fileName = getIntent().getExtras().getString("fileName");
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        webView = (WebView) findViewById(R.id.settlement_rule_instruction_webview);
        toolbar.setTitle("结算规则说明");
        // Hides the save action that comes with the shared toolbar layout.
        save.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);// 支持JS
        webView.getSettings().setUseWideViewPort(true);// 支持viewport宽视口
        webView.getSettings().setAllowFileAccess(true);// 设置可以访问文件
        webView.getSettings().setLoadsImagesAutomatically(true);// 自动加载图片
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        webView.setInitialScale(100);// 设置初始缩放比例
        webView.getSettings().setDomStorageEnabled(true);// 开启localStorage
        webView.loadUrl("file:///android_asset/"+fileName);
    }
}
