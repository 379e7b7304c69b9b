/*
 * Shows the assistant's wallet. A balance request fills the balance text, the progress bar and the
 * payout card label, and keeps the reply for the screens opened from here. The reply also sets
 * isSet, which together with flags read from SPCache decides whether withdrawal is allowed and
 * which bank card screen opens. The activity registers with EventBus in layout() and unregisters
 * in onDestroy(). Between those two, an "update_blance" string event runs the balance request
 * again.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.ast.HttpAstWalletRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.Constant;
import com.soltelor.ljy.astmct.widget.MessageDialog;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LAYOUT(R.layout.activity_ast_wallet)
public class AstWalletActivity  extends BaseActivity{
    @ID(value = R.id.ast_wallet_back_img,isBindListener = true)
    private ImageView backImg;
    @ID(value = R.id.ast_wallet_progress_bar)
    private ProgressBar progressBar;
    @ID(value = R.id.ast_wallet_blance_txt)
    private TextView blanceTxt;
    @ID(value = R.id.ast_wallet_withdrawals_txt,isBindListener = true)
    private TextView withdrawalsTxt;
    @ID(value = R.id.ast_wallet_detail_ly,isBindListener = true)
    private LinearLayout detailLy;
    @ID(value = R.id.ast_wallet_card_ly,isBindListener = true)
    private LinearLayout  cardLy;
    @ID(value = R.id.ast_wallet_rule_introduce_ly,isBindListener = true)
    private LinearLayout  ruleIntroduceLy;
    @ID(value = R.id.ast_wallet_card_txt)
    private TextView  cardTxt;
    /**
     * The intent extra key for the wallet bean; AstPersonalActivity uses the same literal.
     */
    public static String BANKDETAIL= "bankDetail";
    /**
     * Null until the first successful reply, then replaced by each later reply.
     */
    private HttpAstWalletRspBean httpAstWalletRspBean;
    private String TAG = "AstWalletActivity";
    /**
     * True only while the latest reply names a card issuer; false before any reply arrives.
     */
    private boolean isSet = false;


    @Override
    protected void layout() {
        super.layout();
        getWalletMessage();
        try {
            // EventBus throws when this object is already registered or has no @Subscribe methods;
            // the catch logs that instead of ending layout().
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            Log.e(TAG, "layout: ",e );
        }
    }

    /**
     * 请求钱包详情数据
     */
    private void getWalletMessage() {
        String url = HttpUrl.getUserBalUrl();
        new JsonBeanRequestEngine.Builder(this, url,
                HttpAstWalletRspBean.class).setMethod(1).setReqEntity(null).create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpAstWalletRspBean>(this, "获取余额失败") {
                    // Empty override: a failed refresh keeps the values shown before and leaves
                    // isSet unchanged.
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onResponse(HttpAstWalletRspBean response) {
                        if (response != null) {
                            httpAstWalletRspBean = response;
                            setWalletMessage(response);
                        }
                    }
                });
    }

    private void setWalletMessage(HttpAstWalletRspBean httpAstWalletRspBean) {
        // The progress bar is used as a two-state indicator: 100 when a balance is present, 0
        // otherwise.
        if (!MyUtils.isEmpty(httpAstWalletRspBean.getAstBal())) {
            blanceTxt.setText(MyUtils.intToMoney(httpAstWalletRspBean.getAstBal()));
            progressBar.setProgress(100);
        } else {
            progressBar.setProgress(0);
        }
        if (!MyUtils.isEmpty(httpAstWalletRspBean.getCapCorgName())) {

            // The label is the issuer name followed by the card tail from getSubCardNo inside the
            // literal parentheses.
            cardTxt.setText(httpAstWalletRspBean.getCapCorgName() + "(尾号" + httpAstWalletRspBean.getSubCardNo() + ")");
            // The stored isHaveBankMes flag is only set to true here; the branch without a card
            // leaves it as it was.
            SPCache.manager(this).saveBoolean(Constant.isHaveBankMes,true);
            isSet = true;
        } else {
            cardTxt.setText("未设置");
            isSet = false;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ast_wallet_back_img:
                finishBase();
                break;
            case R.id.ast_wallet_withdrawals_txt:
                // Withdrawal needs a card from the latest reply. isSet becomes true only inside a
                // reply, so the bean passed along is non-null here.
                if(!isSet){
                    showShortToast("请先设置提现银行卡");
                    break;
                }
                Intent intentWithdrawals = new Intent(this, AstWalletWithdrawalsActivity.class);
                intentWithdrawals.putExtra(BANKDETAIL, httpAstWalletRspBean);
                startActivity(intentWithdrawals);
                break;
            case R.id.ast_wallet_detail_ly:
                Intent detailIntent = new Intent(this, AstWalletDetailActivity.class);
                startActivity(detailIntent);
                break;
            case R.id.ast_wallet_card_ly:
                // The checks run in order: the compliance flag from SPCache first, which shows a
                // dialog and stops if false. Then a card from the reply opens its detail.
                // Otherwise the stored isHaveBank flag chooses the bank list over the add-card
                // screen. On that bank list path the bean is still null if no reply has arrived.
                if(!SPCache.manager(this).getBoolean(Constant.isComplianceState)){
                    showNameDialog("提示","您不符合帮手认证条件：18-65周岁，具有完全民事行为能力的个人!");
                    break;
                }
                if (isSet) {
                    Intent intentSetBank = new Intent(this, AstWalletBankDetailActivity.class);
                    intentSetBank.putExtra(BANKDETAIL, httpAstWalletRspBean);
                    startActivity(intentSetBank);
                } else {
                    if(SPCache.manager(this).getBoolean(Constant.isHaveBank)){
                        Intent intentSetBank = new Intent(this, AstWalletBankListActivity.class);
                        intentSetBank.putExtra(BANKDETAIL, httpAstWalletRspBean);
                        startActivity(intentSetBank);
                    }else {
                        Intent intentSetBank = new Intent(this, AstWalletAddCardNoActivity.class);
                        startActivity(intentSetBank);
                    }
                }
                break;
            case R.id.ast_wallet_rule_introduce_ly:
                startActivity(new Intent(this,SupportBankAgreementActivity.class));
                break;
            default:
                break;
        }
    }
    private void showNameDialog(String title, String content) {
        MessageDialog dialog = new MessageDialog(this, title, content, "知道了", null, true);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in layout(), so no events reach this object after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on the main thread because it touches views through setWalletMessage; the match on the
     * posted string ignores case.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void update(String mark) {
        if(mark.equalsIgnoreCase("update_blance")){
            getWalletMessage();
        }
    }
}
