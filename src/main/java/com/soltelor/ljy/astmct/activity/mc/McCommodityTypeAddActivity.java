/*
 * Collects a new category name and posts it for the current merchant; on a success rsp code the
 * screen closes, and McCommodityTypeActivity reloads its list when it resumes. The confirm button
 * is enabled only while the name field holds text, and tapping it runs addType. A failed reply
 * shows the server message, or a generic failure toast if that message is empty.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeAddReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeAddRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.activity_mc_commodity_add_type)
public class McCommodityTypeAddActivity extends BaseActivity {

    @ID(R.id.commodity_value)
    private EditText commodity_value;

    @ID(isBindListener = true,value = R.id.confirm_btn)
    private Button confirm_btn;
    private String TAG = McCommodityTypeAddActivity.class.getSimpleName();

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("新增分类");
    }

    @Override
    protected void event() {
        super.event();
        commodity_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, spaces alone included, enables confirm; emptying the field
                // disables it again.
                if (commodity_value.getText().toString().length()>0){
                    confirm_btn.setEnabled(true);
                }else{
                    confirm_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm_btn:
                addType();
                break;
        }
    }
    private void addType() {
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this,"提交中");
        progressDialogUtil.show();
        HttpCommodityTypeAddReqBean httpCommodityTypeAddReqBean = new HttpCommodityTypeAddReqBean();
        // The name is sent exactly as typed, with no trimming.
        httpCommodityTypeAddReqBean.setClsName(commodity_value.getText().toString());
        // Every new category is posted with priority "1", and the merchant id goes in shId.
        httpCommodityTypeAddReqBean.setPriority("1");
        httpCommodityTypeAddReqBean.setShId(UserManager.getUser(this).getMerchantId());
        String url = HttpUrl.getCommodityTpyeAddUrl();
        new JsonBeanRequestEngine.Builder<>(this,url, HttpCommodityTypeAddRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(httpCommodityTypeAddReqBean)
                .create().asyncRequest(new IJsonBeanListenerImpl<HttpCommodityTypeAddRspBean>(this,"提交失败") {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommodityTypeAddRspBean response) {
                progressDialogUtil.dismiss();
                try {
                    Log.i(TAG, "onResponse: "+response.getRspCd()+":"+response.getRspInf());
                    if(response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)){
                        // Only a success closes the screen; on failure the user stays here and can
                        // edit the name and submit again.
                        finishBase();
                    }else{
                        if(StringUtil.isNotEmpty(response.getRspInf())){
                            showShortToast(response.getRspInf());
                        }else{
                            showShortToast("提交失败");
                        }
                    }
                } catch (Exception e) {
                    Log.e("parser data error", e.toString());
                    showShortToast("提交失败");
                }
            }
        });
    }
}
