/*
 * Confirms that a delivery order is complete by posting its order number, with or without a pickup
 * code, to the completion endpoint. onCreate binds the views and then initData reads the order
 * number from the launching Intent. Finishing input in the code view submits with the code, while
 * tapping the no-code row submits without one. submit validates the input, shows a progress dialog
 * and sends an async POST. On success the reply closes the screen; otherwise it shows the server's
 * message or a generic one and clears the code field so the user can retry.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpCompleteDevReqBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.CodeInputEditTextView;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.astmct.request.HttpRspCd;

public class AstCompletionOrderActivity extends AppCompatActivity implements
        View.OnClickListener {
    private String TAG = "AstCompletionOrderActivity";
    private Toolbar toolbar;

    CodeInputEditTextView mCodeInputEditTextView;
    private TextView titleTxt,noTxt;
    private String orderNo;

    private LinearLayout noCodeConfirmLy;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ast_completion_work_order);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        mCodeInputEditTextView = (CodeInputEditTextView)findViewById(R.id.cietv_code_view);
        // Called when the code view reports that input is done, so a complete code is submitted
        // with no separate confirm button.
        mCodeInputEditTextView.setInputDoneListener(new CodeInputEditTextView.inputDoneListener() {
            @Override
            public void done() {
                submit(true);
            }
        });

        //隐藏Title上的保存按钮
        findViewById(R.id.bar_save).setVisibility(View.GONE);

        titleTxt = (TextView) findViewById(R.id.title_txt);
        noTxt = (TextView) findViewById(R.id.no_txt);
        noCodeConfirmLy = (LinearLayout) findViewById(R.id.no_code_confirm_ly);
        noCodeConfirmLy.setOnClickListener(this);
        toolbar.setTitle("验证取货码");
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleTxt.setText("请输入3位取货码");
        noTxt.setText("无取货码确认");



        // Runs after every view is bound; orderNo stays null if the Intent carries no "orderNo"
        // extra.
        initData();
    }
    protected void initData() {
        orderNo = getIntent().getStringExtra("orderNo");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_code_confirm_ly:
                submit(false);
                break;
            default:
                break;
        }
    }

    /**
     * isHaveCode decides both the empty-code check and whether arrivedCode is set; the no-code
     * path skips the check and leaves arrivedCode unset on the request bean.
     */
    private void submit(boolean isHaveCode) {
        if (isHaveCode && TextUtils.isEmpty(mCodeInputEditTextView.getText().toString())) {
            Toast.makeText(this, "请输入取货码", Toast.LENGTH_SHORT).show();
            return;
        }

        HttpCompleteDevReqBean httpCompleteDevReqBean = new HttpCompleteDevReqBean();
        httpCompleteDevReqBean.setDeliveryOrderNo(orderNo);
        if (isHaveCode) {
            httpCompleteDevReqBean.setArrivedCode(mCodeInputEditTextView.getText().toString());
        }

        // Declared final so the anonymous callbacks below can dismiss it; every callback path
        // dismisses it before doing anything else.
        final ProgressDialogUtil progressDialogUtil =
                new ProgressDialogUtil(this, "提交中");
        progressDialogUtil.show();

        String url = HttpUrl.getCompleteDevUrl();

        new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class).
                setMethod(Request.Method.POST).
                setReqEntity(httpCompleteDevReqBean).
                create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "确认失败") {
            // This override only closes the dialog and shows no message itself.
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                try {
                    progressDialogUtil.dismiss();

                    // A null response code makes equalsIgnoreCase throw, which lands in the catch
                    // below and is reported as a failure.
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        Toast.makeText(AstCompletionOrderActivity.this, "确认成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            Toast.makeText(AstCompletionOrderActivity.this, response.getRspInf(), Toast.LENGTH_SHORT).show();
                            // Clearing the code lets the user type a new one, and the next
                            // completed input submits again through the done() callback.
                            mCodeInputEditTextView.setText("");
                        } else {
                            Toast.makeText(AstCompletionOrderActivity.this, "确认失败", Toast.LENGTH_SHORT).show();
                            mCodeInputEditTextView.setText("");
                        }
                    }
                } catch (Exception e) {
                    // Every exception thrown while handling the reply is logged and reported as a
                    // failure, and the code field is reset as in the non-success branches.
                    Log.e("login parser data error", e.toString());
                    Toast.makeText(AstCompletionOrderActivity.this, "确认失败", Toast.LENGTH_SHORT).show();
                    mCodeInputEditTextView.setText("");
                }
            }
        });
    }


}
