/*
 * Lets the user confirm delivery of one order, either by entering a three-character delivery code
 * split across three one-character boxes or without a code, and posts the confirmation to the
 * seller-receive-goods endpoint. Text watchers on the boxes cap each box at one character and move
 * focus forward, while onKeyDown moves focus back on delete, so the boxes fill left to right. The
 * order number comes from the launching intent, and both buttons call submit, which differs only
 * in whether the joined code is sent. On success the activity broadcasts a refresh message and
 * finishes; any response resets the boxes.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpMcSellerReciverGoodsReqBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.StringUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.activity_ast_completion_work_order)
public class McCompleteDeliveryActivity extends BaseActivity {

    @ID(R.id.service_code_one)
    private EditText codeOne;

    @ID(R.id.service_code_two)
    private EditText codeTwo;

    @ID(R.id.service_code_three)
    private EditText codeThree;

    @ID(isBindListener = true, value = R.id.confirm_btn)
    private Button confirmBtn;

    @ID(isBindListener = true, value = R.id.no_code_confirm_btn)
    private Button noCodeConfirmBtn;
    private String orderNo;

    @ID(R.id.text_one)
    private TextView textOne;
    @ID(R.id.text_two)
    private TextView textTwo;
    private String TAG = "McCompleteDeliveryActivity";

    /**
     * Last accepted content of each box; the watchers restore it when a second character arrives,
     * which is how each box stays at one character.
     */
    private String codeOneString;
    private String codeTwoString;
    private String codeThreeString;

    @Override
    protected void initData() {
        super.initData();
        codeOne.setFocusable(true);
        codeOne.requestFocus();
        codeTwo.setEnabled(false);
        codeThree.setEnabled(false);
        orderNo = getIntent().getStringExtra("orderNo");
        // The two notes tell the user that confirming with the code counts the order amount toward
        // pending settlement at once, and confirming without it does so after 24 hours.
        textOne.setText("使用送达码确认，订单金额实时统计入待结算数据;");
        textTwo.setText("无送达码确认，订单金额在24小时后统计入待结算数据。");
    }

    @Override
    protected void initFrontLayoutInflater() {
        // Shows the soft keyboard on entry, since the first box already has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void event() {
        super.event();

        TextWatcher codeOneTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When a keystroke makes the box two characters long, the saved single character
                // is put back; that setText re-enters this watcher with length 1, so the else
                // branch saves the same value again. Example: the box holds "4", the user types
                // "7", the length becomes 2, and the text is reset to "4".
                if (McCompleteDeliveryActivity.this.codeOne.getText().toString().length() == 2) {
                    McCompleteDeliveryActivity.this.codeOne.setText(codeOneString);
                } else {
                    codeOneString = McCompleteDeliveryActivity.this.codeOne.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the box holds one character, focus moves to box two with the cursor at its
                // end and box two is enabled. This also runs after the reset above, so typing a
                // second character into box one still sends focus forward.
                if (McCompleteDeliveryActivity.this.codeOne.getText().toString().length() == 1) {
                    setText(codeTwo);
                    codeTwo.setEnabled(true);
                }
            }
        };
        codeOne.addTextChangedListener(codeOneTextWatcher);


        TextWatcher codeTwoTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (McCompleteDeliveryActivity.this.codeTwo.getText().toString().length() == 2) {
                    McCompleteDeliveryActivity.this.codeTwo.setText(codeTwoString);
                } else {
                    codeTwoString = McCompleteDeliveryActivity.this.codeTwo.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (McCompleteDeliveryActivity.this.codeTwo.getText().toString().length() == 1) {
                    setText(codeThree);
                    codeThree.setEnabled(true);
                }
            }
        };
        codeTwo.addTextChangedListener(codeTwoTextWatcher);


        TextWatcher codeThreeTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The third box only caps its length; it has no next box, so its afterTextChanged
                // does nothing.
                if (McCompleteDeliveryActivity.this.codeThree.getText().toString().length() == 2) {
                    McCompleteDeliveryActivity.this.codeThree.setText(codeThreeString);
                } else {
                    codeThreeString = McCompleteDeliveryActivity.this.codeThree.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        };
        codeThree.addTextChangedListener(codeThreeTextWatcher);

    }

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("完成配送");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before the base class and the switch handle it.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm_btn:
                submit(true);
                break;
            case R.id.no_code_confirm_btn:
                submit(false);
                break;
        }
    }

    /**
     * With isHaveCode true, all three boxes must be non-empty and their text is sent joined in box
     * order, e.g. "4", "7", "2" give arrivedCode "472"; with false only the order number is set on
     * the request.
     */
    private void submit(boolean isHaveCode) {

        if (isHaveCode && (MyUtils.isEmpty(codeOne.getText().toString()) ||
                MyUtils.isEmpty(codeTwo.getText().toString()) ||
                MyUtils.isEmpty(codeThree.getText().toString()))) {
            showShortToast("请输入配送码");
        } else {
            HttpMcSellerReciverGoodsReqBean httpMcSellerReciverGoodsReqBean = new HttpMcSellerReciverGoodsReqBean();
            httpMcSellerReciverGoodsReqBean.setOrderNumber(orderNo);
            if (isHaveCode) {
                httpMcSellerReciverGoodsReqBean.setArrivedCode(codeOne.getText().toString() + codeTwo.getText().toString() + codeThree.getText().toString());
            }
            // The progress dialog is dismissed in both callbacks, so it stays up until the request
            // ends either way.
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "提交中");
            progressDialogUtil.show();
            String url = HttpUrl.getSellerReceiveGoodsUrl();
            JsonBeanRequestEngine<HttpCommonRspBean> bean = new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class).setMethod(Request.Method.POST)
                    .setReqEntity(httpMcSellerReciverGoodsReqBean)
                    .create();
            bean.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "确认失败") {
                @Override
                public void onError(VolleyError volleyError) {
                    progressDialogUtil.dismiss();
                }

                @Override
                public void onResponse(HttpCommonRspBean data) {
                    // The boxes are cleared on every response, including failures, so the user
                    // re-enters the code after an error.
                    initEdit();
                    // Any exception while reading the response, such as a null response code, ends
                    // in the generic failure toast.
                    try {
                        Log.i(TAG, "onResponse: " + data.getRspCd() + ":" + data.getRspInf());
                        progressDialogUtil.dismiss();
                        if (data.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                            // Broadcasts "refreshOrderDetail" so listeners can reload the order
                            // before this screen closes.
                            MessageManager.manager().sendMessageCommon("refreshOrderDetail");
                            showShortToast("确认成功");
                            finishBase();
                        } else if (StringUtil.isNotEmpty(data.getRspInf())) {
                            showShortToast(data.getRspInf());
                        } else {
                            showShortToast("确认失败");
                        }
                    } catch (Exception e) {
                        Log.e("login parser data error", e.toString());
                        showShortToast("确认失败");
                    }
                }
            });
        }
    }

    /**
     * Returns the boxes to the starting state. Boxes two and three are disabled before being
     * cleared; clearing fires the watchers with length 0, which resets the saved strings to empty
     * and moves no focus.
     */
    private void initEdit() {
        codeOne.setFocusable(true);
        codeOne.requestFocus();
        codeTwo.setEnabled(false);
        codeThree.setEnabled(false);
        codeOne.setText("");
        codeTwo.setText("");
        codeThree.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a delete key-down, focus steps back: a filled third box is emptied and focus goes to
        // box two; with box three empty, focus goes to box two if it has text, or else to box one
        // and box three is disabled. The event is still passed to the base class afterward.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (MyUtils.isEmpty(codeThree.getText().toString())) {
                        if (MyUtils.isEmpty(codeTwo.getText().toString())) {
                            setText(codeOne);
                            codeThree.setEnabled(false);
                        } else {
                            setText(codeTwo);
                        }
                    } else {
                        codeThree.setText("");
                        setText(codeTwo);
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Focuses the given box and puts the cursor after its text, so further input or deletion acts
     * at the end; it does not change the text.
     */
    private void setText(EditText textView) {
        textView.setFocusable(true);
        textView.requestFocus();
        textView.setSelection(textView.getText().toString().length());
    }
}
