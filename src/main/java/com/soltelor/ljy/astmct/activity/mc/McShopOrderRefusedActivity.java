/*
 * Submits a merchant's refusal of a refund. initData reads the order number. submit validates the
 * reason, posts it, and keeps the button disabled while the request is pending. On success it
 * broadcasts refreshOrderDetail and closes; on error it only restores the button.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpMcSellerRefundReqBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;

/**
 * 拒绝退款：商户填写拒绝原因后提交，订单号来自 "orderNo"。
 * 从订单详情的“拒绝退款”和聊天里的退款消息进入；成功后通知订单详情刷新。
 */
@LAYOUT(R.layout.activity_mc_shop_order_refused)
public class McShopOrderRefusedActivity extends BaseActivity {

    @ID(R.id.order_refused_reason_edt)
    private EditText reasonEdt;

    @ID(value = R.id.order_refused_submit_btn, isBindListener = true)
    private Button submitBtn;

    private String orderNo;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("拒绝退款");
    }

    @Override
    protected void initData() {
        super.initData();
        // Read once; no check is made here, so a missing extra is sent as null.
        orderNo = getIntent().getStringExtra("orderNo");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.order_refused_submit_btn:
                submit();
                break;
        }
    }

    private void submit() {
        String reason = reasonEdt.getText().toString().trim();
        // The reason is trimmed first, so whitespace alone is rejected.
        if (reason.length() == 0) {
            showShortToast("请输入拒绝退款的原因");
            return;
        }
        HttpMcSellerRefundReqBean req = new HttpMcSellerRefundReqBean();
        req.setOrderNumber(orderNo);
        req.setRefundDesc(reason);
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "提交中");
        progressDialogUtil.show();
        // Blocks repeated submissions while the request is pending; only onError turns it back on,
        // because success closes the screen.
        submitBtn.setEnabled(false);
        String url = HttpUrl.getSellerRefundUrl();
        new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(req)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "提交失败") {
                    @Override
                    public void onError(VolleyError error) {
                        progressDialogUtil.dismiss();
                        submitBtn.setEnabled(true);
                    }

                    @Override
                    public void onResponse(HttpCommonRspBean response) {
                        progressDialogUtil.dismiss();
                        // The message carries no data; listeners reload the order themselves.
                        MessageManager.manager().sendMessageCommon("refreshOrderDetail");
                        showShortToast("已拒绝退款");
                        finishBase();
                    }
                });
    }
}
