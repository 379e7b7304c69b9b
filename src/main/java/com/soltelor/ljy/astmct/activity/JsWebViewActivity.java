/*
 * A web page screen that adds only one thing to JsActivity: it puts the injected title extra in
 * the title bar.
 */
package com.soltelor.ljy.astmct.activity;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.base.annotation.RESOURE;
import com.soltelor.ljy.frame.js.JsActivity;

@LAYOUT(R.layout.activity_webview)
public class JsWebViewActivity extends JsActivity {

    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle(title);
    }

    @RESOURE("title")
    private String title;

}
