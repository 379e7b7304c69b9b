/*
 * Lets a merchant confirm that an order's goods were picked up, either with a pickup code typed
 * into the code view or without one. The order number comes from the launching intent and is read
 * once through initData at the end of onCreate. The code view's done callback and the no-code text
 * both lead into submit, which sends one POST per tap. On success it broadcasts a refresh message
 * and closes the screen. Tapping the image shows or hides a hint text.
 */
package com.soltelor.ljy.astmct.activity.mc;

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
import com.soltelor.ljy.astmct.bean.mc.HttpMcPickupGoodsReqBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.CodeInputEditTextView;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;

public class McCompletePickupActivity extends AppCompatActivity implements View.OnClickListener{
    private String TAG = "McCompletePickupActivity";
    private Toolbar toolbar;
    /** 确认 */
    private LinearLayout noCodeConfirmLy;
    private boolean isClick = true;
    private TextView mTvNotxt, mTvToast;
    private android.widget.ImageView imageview;
    CodeInputEditTextView mCodeInputEditTextView;
    private String orderNo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ast_completion_work_order);
        this.toolbar = (Toolbar)findViewById(R.id.tool_bar);
        findViewById(R.id.bar_save).setVisibility(View.GONE);
        this.noCodeConfirmLy = (LinearLayout)findViewById(R.id.no_code_confirm_ly);
        this.mCodeInputEditTextView = (CodeInputEditTextView) findViewById(R.id.cietv_code_view);
        // The code view fires done when input is complete; submit(true) then still checks for an
        // empty code, so an empty view only shows the "请输入提货码" toast and sends nothing.
        mCodeInputEditTextView.setInputDoneListener(new CodeInputEditTextView.inputDoneListener() {
            @Override
            public void done() {
                submit(true);
            }
        });
        mTvNotxt = (TextView)findViewById(R.id.no_txt);
        mTvToast = (TextView)findViewById(R.id.tv_no_code_toast);
        imageview = (android.widget.ImageView) findViewById(R.id.imageview);
        mTvNotxt.setOnClickListener(this);
        imageview.setOnClickListener(this);
        toolbar.setTitle("验证提货码");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }
    /*初始化数据*/
    protected void initData() {
        // orderNo stays null if the intent has no "orderNo" extra, and it is put into the request
        // body as it is.
        orderNo = getIntent().getStringExtra("orderNo");
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.no_txt:
                submit(false);
                break;
            case R.id.imageview:
                // Only switches between INVISIBLE and VISIBLE; if the hint is ever GONE, neither
                // branch matches and taps on the image have no effect.
                if (mTvToast.getVisibility()==View.INVISIBLE){
                    mTvToast.setVisibility(View.VISIBLE);
                }else if(mTvToast.getVisibility()==View.VISIBLE){
                    mTvToast.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
    /*提交提货确认，isHaveCode 为 true 时带上输入的提货码*/
    private void submit(boolean isHaveCode){
        // The empty check applies only when isHaveCode is true; the no-code path sends a request
        // with just the order number and never sets a pickup code.
        if (isHaveCode&&TextUtils.isEmpty(mCodeInputEditTextView.getText().toString())){
            Toast.makeText(McCompletePickupActivity.this, "请输入提货码", Toast.LENGTH_SHORT).show();
        }else {
            HttpMcPickupGoodsReqBean httpMcPickupGoodsReqBean = new HttpMcPickupGoodsReqBean();
            httpMcPickupGoodsReqBean.setOrderNumber(orderNo);
            if (isHaveCode){
                httpMcPickupGoodsReqBean.setPickupCode(mCodeInputEditTextView.getText().toString());
            }
            // A new dialog is made for each submission, and every callback path below must dismiss
            // it or it stays on screen.
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(McCompletePickupActivity.this, "提交中");
            progressDialogUtil.show();
            String url = HttpUrl.getSellerPickupGoodsUrl();
            new JsonBeanRequestEngine.Builder<>(McCompletePickupActivity.this, url, HttpCommonRspBean.class)
                    .setMethod(Request.Method.POST)
                    .setReqEntity(httpMcPickupGoodsReqBean)
                    .create()
                    .asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(McCompletePickupActivity.this, "确认失败"){
                        @Override
                        public void onError(VolleyError volleyError){
                            // On a request error the dialog is closed and the typed code is
                            // cleared so the user can enter it again; the screen stays open.
                            progressDialogUtil.dismiss();
                            mCodeInputEditTextView.setText("");
                        }
                        @Override
                        public void onResponse(HttpCommonRspBean httpCommonRspBean){
                            try {
                                progressDialogUtil.dismiss();
                                // Sends the "refreshOrderDetail" key through the message manager
                                // before finishing, so any receiver listening for that key can
                                // reload the order.
                                MessageManager.manager().sendMessageCommon("refreshOrderDetail");
                                Toast.makeText(McCompletePickupActivity.this, "确认成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } catch (Exception e) {
                                Log.e("login parser data error", e.toString());
                                Toast.makeText(McCompletePickupActivity.this, "确认失败", Toast.LENGTH_SHORT).show();
                                mCodeInputEditTextView.setText("");
                            }
                        }
                    });
        }
    }

}
