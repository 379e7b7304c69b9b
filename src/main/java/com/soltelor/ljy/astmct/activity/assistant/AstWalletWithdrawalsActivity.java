/*
 * Withdrawal form that shows the card and available balance, checks what is typed, and posts the
 * amount in hundredths to the apply-withdrawal URL. The wallet bean comes from the launching
 * intent. onCreate binds the views, attaches the submit and "all" listeners, then runs event()
 * before initData(). The text watcher keeps lastAmountStr as the last accepted input and picks one
 * of two balance messages. Both submit paths end in applyWdc, which on success opens the success
 * screen with the typed amount and closes this form.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpApplyWdcReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpAstWalletRspBean;
import com.soltelor.ljy.astmct.common.BankManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.StringUtil;
import com.squareup.picasso.Picasso;

/**
 * Describe:
 * 申请提现页面
 */

public class AstWalletWithdrawalsActivity extends AppCompatActivity{

    private Toolbar toolbar;
    private TextView save;
    private EditText amountEdt;
    private ImageView iconImg;
    private TextView nameTxt;
    private TextView canAmountTxt;
    private TextView allTxt;

    /**
     * Last text that passed the format check, so rejected input can be rolled back to it; initData
     * starts it at an empty string.
     */
    private String lastAmountStr;
    /**
     * Two messages swapped into canAmountTxt, depending on whether the input fits within the
     * balance.
     */
    private String canAmountDesc;
    private String overMaxAmountDesc;
    /**
     * Set in initData from the intent extra; the "all" button and the watcher both read its
     * balance.
     */
    private HttpAstWalletRspBean httpAstWalletRspBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ast_withdrawals);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save=(TextView)findViewById(R.id.bar_save);
        amountEdt=(EditText)findViewById(R.id.ast_withdrawals_amount_edt);
        iconImg=(ImageView)findViewById(R.id.ast_withdrawals_icon_img);
        nameTxt=(TextView)findViewById(R.id.ast_withdrawals_name_txt);
        canAmountTxt=(TextView)findViewById(R.id.ast_withdrawals_can_amount_txt);
        allTxt=(TextView)findViewById(R.id.ast_withdrawals_all_txt);
        toolbar.setTitle("提现");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        save.setText("提交");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyWdc(amountEdt.getText().toString());
            }
        });
        allTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the whole balance, which intToMoney turns into a money string; applyWdc
                // then multiplies it back by 100.
                applyWdc(MyUtils.intToMoney(httpAstWalletRspBean.getAstBal()));
            }
        });
        // The watcher is attached before initData fills the bean and lastAmountStr, so the order
        // of these two calls matters.
        event();
        initData();
    }

    protected void initData(){
        // The activity must be started with this bean under AstWalletActivity.BANKDETAIL, or the
        // calls below have nothing to read.
        httpAstWalletRspBean=(HttpAstWalletRspBean)getIntent().getExtras().get(AstWalletActivity.BANKDETAIL);
        String picUrl = BankManager.cardPic("", httpAstWalletRspBean.getCapCorgNo());
        // The icon is loaded only when cardPic returns a non-empty URL, resized to 15dp square;
        // otherwise the ImageView keeps its layout default.
        if (StringUtil.isNotEmpty(picUrl)) {
            Picasso.with(this)
                    .load(picUrl)
                    .resize(MathUtil.diptopx(this, 15), MathUtil.diptopx(this, 15))
                    .into(iconImg);
        }
        nameTxt.setText(httpAstWalletRspBean.getCapCorgName()+"借记卡(尾号"+httpAstWalletRspBean.getSubCardNo()+")");
        lastAmountStr="";
        canAmountDesc="可提现金额"+MyUtils.intToMoney(httpAstWalletRspBean.getAstBal())+"元";
        overMaxAmountDesc="输入金额超过零钱余额";
        canAmountTxt.setText(canAmountDesc);
    }

    protected void event(){
        amountEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text that fails isPointsAmountNumber is replaced by the last accepted
                // text, with the cursor moved to its end. That setText fires this watcher again,
                // and the restored text is then accepted, so the loop stops after one extra pass.
                if(StringUtil.isNotEmpty(amountEdt.getText().toString())&&!MathUtil.isPointsAmountNumber(amountEdt.getText().toString(),true)){
                    amountEdt.setText(lastAmountStr);
                    amountEdt.setSelection(lastAmountStr.length());
                }else{
                    lastAmountStr=amountEdt.getText().toString();
                }

                // The amount times 100 is compared with the balance parsed as an integer. With a
                // balance of "5000", "49.99" gives 4999 and keeps the available message, while
                // "50.01" gives 5001 and shows the over-balance message. The non-empty guard keeps
                // parseDouble away from an empty string.
                if(StringUtil.isNotEmpty(lastAmountStr) && Double.parseDouble(lastAmountStr)*100.0<=Integer.parseInt(httpAstWalletRspBean.getAstBal())){
                    canAmountTxt.setText(canAmountDesc);
                }else if(StringUtil.isEmpty(lastAmountStr)){
                    canAmountTxt.setText(canAmountDesc);
                }else{
                    canAmountTxt.setText(overMaxAmountDesc);
                }
            }
        });
    }

    /**
     * 申请提现请求
     */
    private void applyWdc(final String amount) {
        // Empty input only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(amount)) {
            Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
        } else {
			 HttpApplyWdcReqBean httpApplyWdcReqBean = new HttpApplyWdcReqBean();
			 // The multiply is done on the decimal strings, and the int cast drops any fraction
			 // left over, so "12.34" is sent as "1234".
			 double aDouble = Double.valueOf(MathUtil.decimalMultiply(amount, "100"));
             httpApplyWdcReqBean.setWdcAmt("" + (int) aDouble);
             // The dialog is dismissed in both callbacks, so every request path closes it.
             final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "提现中");
             progressDialogUtil.show();
             String url = HttpUrl.getApplyWdcUrl();
              new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class)
                    .setMethod(Request.Method.POST)
                     .setReqEntity(httpApplyWdcReqBean)
                    .create()
                    .asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "提现失败") {
                        @Override
                        public void onError(VolleyError error) {
                            progressDialogUtil.dismiss();
                        }

                        @Override
                        public void onResponse(HttpCommonRspBean response) {
                            progressDialogUtil.dismiss();
                            Intent intent =new Intent(AstWalletWithdrawalsActivity.this, AstWalletWithdrawalsSuccessActivity.class);
                            // Passes the amount as typed, not in hundredths; the success screen
                            // puts this string into its description.
                            intent.putExtra("Value", amount);
                            startActivity(intent);
                            // Closing the form means Back from the success screen does not return
                            // to it.
                            finish();
                        }

                    });
        }
    }

}
