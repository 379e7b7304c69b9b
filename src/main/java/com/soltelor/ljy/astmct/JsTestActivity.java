/*
 * Shows a page in the JsActivity layout and answers its requests for native data with one fixed
 * string, set up after the parent's own listener setup runs.
 */
package com.soltelor.ljy.astmct;

import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.js.BaseJsCallAppInterfaceImp;
import com.soltelor.ljy.frame.js.JsActivity;

@LAYOUT(R.layout.activity_js_test)
public class JsTestActivity extends JsActivity {

    @Override
    public void optNativeDataListener() {
        super.optNativeDataListener();

        setNativeDataListener(new BaseJsCallAppInterfaceImp.NativeDataListener() {

            @Override
            public String getNativeData() {
                return "test js alert";
            }
        });
    }

}
