/*
 * Lets the user join as an assistant through a single confirm button whose click calls joinAst.
 * joinAst shows a progress dialog and posts to the user-register URL. A success code changes the
 * locally stored user's role to "ShopOwnerAndAssistant", saves it and closes the screen. Any other
 * code shows the server's message, or a fixed failure text when that message is empty, and leaves
 * the screen open.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.activity_shop_open_ast)
public class McOpenAstActivity extends BaseActivity {
    /**
     * The ID annotation carries the confirm_btn resource id with isBindListener set, and onClick
     * below dispatches that same id to joinAst.
     */
    @ID(isBindListener = true, value = R.id.confirm_btn)
    private Button joinButton;
    private String TAG = "McOpenAstActivity";

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("加入帮手");
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the confirm_btn id is acted on here, and
        // other ids fall through the switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm_btn: {
                joinAst();
            }
            break;
        }
    }

    private void joinAst() {
        // The dialog is final so both anonymous callbacks below can dismiss it; each path through
        // them dismisses it before returning.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(McOpenAstActivity.this, "提交中");
        progressDialogUtil.show();

        String url = HttpUrl.getUserRegisterUrl();

        JsonBeanRequestEngine.Builder<HttpCommonRspBean> request = new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class);

        // The request is a POST built with a null request entity, and the listener is given the
        // failure text.
        request.setMethod(Request.Method.POST).setReqEntity(null).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "提交失败") {
            @Override
            public void onError(VolleyError error) {
                // On a network error only the dialog is dismissed, so the screen stays open for
                // another try.
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                try {
                    Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());

                    // The dialog is dismissed before the response code is checked, so it closes on
                    // both the success and the failure branch.
                    progressDialogUtil.dismiss();
                    // A null response code throws here and lands in the catch below, which shows
                    // the failure text and closes the screen.
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        showShortToast("加入成功");

                        UserManager.User user = UserManager.getUser(McOpenAstActivity.this);
                        // The role is changed on the user read from UserManager and only persists
                        // once saveUser writes it back.
                        user.setRoleType("ShopOwnerAndAssistant");

                        UserManager.saveUser(McOpenAstActivity.this, user);
                        finishBase();
                    } else {
                        // The server's own message is preferred, and the fixed failure text is
                        // shown only when that message is null or empty.
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            showShortToast(response.getRspInf());
                        } else {
                            showShortToast("提交失败");
                        }
                    }
                } catch (Exception e) {
                    // Unlike a non-success code, an exception during handling closes the screen
                    // after the failure toast.
                    Log.e("parser data error", e.toString());
                    showShortToast("提交失败");
                    finishBase();
                }
            }
        });
    }
}
