/*
 * Lists the cards the user can choose for withdrawals and lets them bind one or start adding a new
 * one. onCreate reads the current wallet bean that the previous screen passed under
 * AstWalletActivity.BANKDETAIL. It then wires the toolbar, the add-card text and the adapter's row
 * callback, and calls getBanks once. getBanks fills the adapter but leaves out the card whose sub
 * card number matches the current one. Tapping a row calls chooseWdcCard, which posts that card's
 * agreement number and reports the outcome in a toast.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.AstWalletBankListAdapter;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpAstWalletRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpChooseWdcCardReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpQueryCardListReqBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;

/**
 * 提现银行卡列表-添加卡界面
 */

public class AstWalletBankListActivity extends AppCompatActivity {

    /**
     * Shared toolbar action text; this screen hides it.
     */
    private TextView save;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView bindingTxt;
    private AstWalletBankListAdapter astWalletBankListAdapter;
    /**
     * The wallet's current card data from the caller. It is null when the extra is missing or of
     * another type, and then no card is left out of the list.
     */
    private HttpAstWalletRspBean httpAstWalletRspBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ast_wallet_bank_list);

        // getExtras() can be null when the screen starts without extras. That exception, or a
        // ClassCastException, is caught so the list still loads, just without filtering.
        try {
            httpAstWalletRspBean = (HttpAstWalletRspBean) getIntent().getExtras().get(AstWalletActivity.BANKDETAIL);
        } catch (Exception e) {
            httpAstWalletRspBean = null;
        }

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);

        recyclerView = (RecyclerView) findViewById(R.id.ast_wallet_bank_list_rv);

        bindingTxt = (TextView) findViewById(R.id.ast_wallet_bank_binding_txt);


        toolbar.setTitle("设置提现银行卡");
        save.setVisibility(View.GONE);
        //setSupportActionBar 的时候toolbar需要get到，故放在这里
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AstWalletBankListActivity.this.finish();
            }
        });

        bindingTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindingBankCard();
            }
        });

        astWalletBankListAdapter = new AstWalletBankListAdapter(this);
        // The adapter passes the tapped row's data as the first argument. The cast expects a
        // HttpQueryCardListReqBean.Data in that position.
        astWalletBankListAdapter.setAdapterListener(new AstWalletBankListAdapter.AdapterListener() {
            @Override
            public void listener(Object... parames) {
                HttpQueryCardListReqBean.Data data = (HttpQueryCardListReqBean.Data) parames[0];
                chooseWdcCard(data);
            }
        });
        recyclerView.setAdapter(astWalletBankListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getBanks();
    }

    /**
     * Posts to the card list URL with no request body; the response bean carries the card list. On
     * a null response or a null list the adapter keeps whatever it showed before.
     */
    private void getBanks() {
        String url = HttpUrl.getCardListUrl();
        new JsonBeanRequestEngine.Builder<>(AstWalletBankListActivity.this, url, HttpQueryCardListReqBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(null)
                .create().asyncRequest(new IJsonBeanListenerImpl<HttpQueryCardListReqBean>(this, "获取可选卡失败") {

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onResponse(HttpQueryCardListReqBean response) {
                if (response != null && response.getResultList() != null) {
                    // Removes the entry that is already the withdrawal card, comparing sub card
                    // numbers without regard to case. For example, with current card "AB12" and a
                    // list [ab12, CD34], only CD34 is shown.
                    if (httpAstWalletRspBean != null)
                        for (int i = 0; i < response.getResultList().size(); i++) {
                            HttpQueryCardListReqBean.Data data = response.getResultList().get(i);
                            if (data.getSubCardNo().equalsIgnoreCase(httpAstWalletRspBean.getSubCardNo())) {
                                response.getResultList().remove(i);
                            }
                        }
                    // The adapter receives the response's own list after removal.
                    // notifyDataSetChanged redraws every row.
                    astWalletBankListAdapter.setDatas(response.getResultList());
                    astWalletBankListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sends only the chosen card's agreement number. The progress dialog is shown before the
     * request and dismissed first thing in both callbacks.
     */
    private void chooseWdcCard(HttpQueryCardListReqBean.Data data) {
        HttpChooseWdcCardReqBean chooseWdcCardReqBean = new HttpChooseWdcCardReqBean();
        chooseWdcCardReqBean.setAgrNo(data.getAgrNo());

        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "加载中");
        progressDialogUtil.show();

        String url = HttpUrl.getChoosewdcCardUrl();
        new JsonBeanRequestEngine.Builder<>(AstWalletBankListActivity.this, url, HttpCommonRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(chooseWdcCardReqBean)
                .create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "绑卡提现银行卡失败") {

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
                // An OperationError carries the server's response info. Its rspInf text is shown
                // when it is not empty; otherwise the generic failure text is shown.
                if (error instanceof OperationError) {
                    OperationError operationError = (OperationError) error;
                    if (!TextUtils.isEmpty(operationError.getOperationInfo().getRspInf()))
                        Toast.makeText(AstWalletBankListActivity.this, operationError.getOperationInfo().getRspInf(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(AstWalletBankListActivity.this, "绑卡提现银行卡失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AstWalletBankListActivity.this, "绑卡提现银行卡失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                // On success only a toast appears; the screen stays open and the list is not
                // reloaded.
                progressDialogUtil.dismiss();
                Toast.makeText(AstWalletBankListActivity.this, "绑定提现银行卡成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the add-card screen without extras.
     */
    private void bindingBankCard() {
        Intent intentSetBank = new Intent(this, AstWalletAddCardNoActivity.class);
        startActivity(intentSetBank);
    }
}
