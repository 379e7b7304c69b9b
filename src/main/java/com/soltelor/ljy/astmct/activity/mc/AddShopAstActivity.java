/*
 * Screen for adding a shop assistant by name and mobile number. One TextWatcher shared by both
 * fields enables the submit button only while both are non-empty. Tapping the button runs submit,
 * which sends the two values while a progress dialog is shown. On success the screen closes, and
 * an McAstModel carrying the returned id is sent through MessageManager under "addShopAst".
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.HttpAddAssistantRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpAddAssistantRsqBean;
import com.soltelor.ljy.astmct.bean.mc.Model.McAstModel;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.StringUtil;

/**
 * 添加店铺助理
 */
@LAYOUT(R.layout.activity_add_shop_ast)
public class AddShopAstActivity extends BaseActivity {

    @ID(R.id.add_shop_ast_name_edt)
    private EditText nameEdt;
    @ID(R.id.add_shop_ast_mobile_edt)
    private EditText mobileEdt;
    /**
     * The only view id that onClick handles; it dispatches to submit.
     */
    @ID(value = R.id.add_shop_ast_submit_btn, isBindListener = true)
    private Button submitBtn;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("添加店铺助理");
    }

    @Override
    protected void layout() {
        super.layout();
        // After any edit it rechecks both fields, so clearing either one disables the button and
        // greys its text again.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtil.isNotEmpty(nameEdt.getText().toString()) && StringUtil.isNotEmpty(mobileEdt.getText().toString())) {
                    submitBtn.setEnabled(true);
                    submitBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    submitBtn.setEnabled(false);
                    submitBtn.setTextColor(getResources().getColor(R.color.txt_unclick));
                }
            }


        };
        nameEdt.addTextChangedListener(textWatcher);
        mobileEdt.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_shop_ast_submit_btn:
                submit();
                break;
        }
    }

    private void submit() {
        // Values are captured once here. The success callback builds its model from these final
        // locals, not from the fields' later text.
        final String mobile = mobileEdt.getText().toString();
        final String name = nameEdt.getText().toString();
        String url = "https://api.app.example/bapi/assistant/addAssistant.do";
        HttpAddAssistantRsqBean httpAddAssistantRsqBean = new HttpAddAssistantRsqBean();
        httpAddAssistantRsqBean.setPhone(mobile);
        httpAddAssistantRsqBean.setRealName(name);
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "添加中");
        progressDialogUtil.show();
        // The request body carries the phone and real name.
        new JsonBeanRequestEngine.Builder<>(this, url, HttpAddAssistantRspBean.class).setReqEntity(httpAddAssistantRsqBean).create().asyncRequest(new IJsonBeanListenerImpl<HttpAddAssistantRspBean>(this, "添加失败") {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpAddAssistantRspBean response) {
                progressDialogUtil.dismiss();
                // The screen closes first. The message is then sent with the id from the response
                // plus the submitted phone and name.
                finishBase();
                McAstModel mcAstModel = new McAstModel();
                mcAstModel.setId(response.getId());
                mcAstModel.setPhone(mobile);
                mcAstModel.setRealName(name);
                MessageManager.manager().sendMessageCommon("addShopAst", mcAstModel);
            }
        });
    }
}
