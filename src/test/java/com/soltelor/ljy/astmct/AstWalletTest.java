/*
 * Tests the assistant wallet: balance and withdrawal-card display, paged transaction details,
 * withdrawal limits and success, the card and rules pages, and adding a card with SMS
 * verification. wallet() is the shared entry, opening home and then the wallet only after both the
 * balance and card texts have loaded. Data is seeded or changed with StubServer.admin and
 * AstHomeTest.put before wallet() runs. Outcomes are checked in views and in the stub tables read
 * back with row.
 */
package com.soltelor.ljy.astmct;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltelor.ljy.astmct.activity.HPActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletAddCardGetSMSActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletAddCardNoActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletBankDetailActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletBankListActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletCardInforDetailActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletDetailActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletWithdrawalsActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletWithdrawalsSuccessActivity;
import com.soltelor.ljy.astmct.activity.assistant.SupportBankAgreementActivity;
import com.soltelor.ljy.astmct.activity.assistant.SupportBankListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static com.soltelor.ljy.astmct.AstHomeTest.put;
import static com.soltelor.ljy.astmct.AstHomeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AstWalletTest extends AppTest {

    /** Home → wallet, once the balance has arrived. */
    static AstWalletActivity wallet() {
        HPActivity home = AstHomeTest.home();
        click(home, R.id.ast_detail_wallet_ly);
        AstWalletActivity w = next(home, AstWalletActivity.class);
        waitUntil(() -> text(w, R.id.ast_wallet_blance_txt).length() > 0 && text(w, R.id.ast_wallet_card_txt).length() > 0);
        return w;
    }

    /**
     * Reads the text of the TextView with this id. It fails with NullPointerException when the id
     * is missing from the layout.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Deletes wdcAgrNo from user 1002's row, leaving the wallet without a withdrawal card (shown
     * as 未设置). The user's existing card row stays. Call it before wallet().
     */
    static void noWithdrawalCard() {
        JsonObject u = row("users", "userId", "1002");
        u.remove("wdcAgrNo");
        put("users", "userId", u);
    }

    @Test
    public void walletShowsBalanceCardAndPagedDetails() {
        // Seeds eleven credit records with tranNo 810 to 8110 and times 120010 to 120020 (i = 0
        // gives 810 and 120010; i = 10 gives 8110 and 120020).
        for (int i = 0; i < 11; i++) {
            StubServer.admin("POST", "/__stub/put/tranRecords", "{\"userId\":\"1002\",\"tranNo\":\"81" + i + "\",\"sign\":\"C\",\"txAmt\":\"100\","
                    + "\"ordTyp\":\"配送收入\",\"tranDesc\":\"配送收入\",\"oldTxDt\":\"20240601\",\"oldTxTm\":\"1200" + (10 + i) + "\"}");
        }
        AstWalletActivity w = wallet();
        assertEquals("128.00", text(w, R.id.ast_wallet_blance_txt));
        assertEquals("中国工商银行(尾号3334)", text(w, R.id.ast_wallet_card_txt));
        click(w, R.id.ast_wallet_detail_ly);
        AstWalletDetailActivity d = next(w, AstWalletDetailActivity.class);
        RecyclerView rv = d.findViewById(R.id.ast_wallet_detail_rv);
        // The detail list first shows 10 items. Scrolling to the last of them loads more, until 12
        // are shown.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        rv.smoothScrollToPosition(9);
        waitUntil(() -> rv.getAdapter().getItemCount() == 12);
    }

    @Test
    public void withdrawShowsSuccessAndRefreshesBalance() {
        AstWalletActivity w = wallet();
        click(w, R.id.ast_wallet_withdrawals_txt);
        AstWalletWithdrawalsActivity wd = next(w, AstWalletWithdrawalsActivity.class);
        // 200 exceeds the 128.00 balance, so the label switches to a warning and saving shows a
        // refusal toast. String.valueOf turns a still-null toast text into "null", so startsWith
        // cannot throw.
        assertEquals("可提现金额128.00元", text(wd, R.id.ast_withdrawals_can_amount_txt));
        ((EditText) wd.findViewById(R.id.ast_withdrawals_amount_edt)).setText("200");
        assertEquals("输入金额超过零钱余额", text(wd, R.id.ast_withdrawals_can_amount_txt));
        click(wd, R.id.bar_save);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提现金额超出可用余额"));
        ((EditText) wd.findViewById(R.id.ast_withdrawals_amount_edt)).setText("20.50");
        click(wd, R.id.bar_save);
        AstWalletWithdrawalsSuccessActivity ok = next(wd, AstWalletWithdrawalsSuccessActivity.class);
        assertTrue(text(ok, R.id.ast_withdrawals_desc_txt).contains("20.50"));
        assertEquals(10750, row("users", "userId", "1002").get("astBal").getAsLong());
        click(ok, R.id.ast_withdrawals_know_txt);
        waitUntil(() -> "107.50".equals(text(w, R.id.ast_wallet_blance_txt)));
    }

    @Test
    public void withdrawalCardAndRulesPages() {
        AstWalletActivity w = wallet();
        click(w, R.id.ast_wallet_card_ly);
        AstWalletBankDetailActivity card = next(w, AstWalletBankDetailActivity.class);
        waitUntil(() -> "中国工商银行".equals(text(card, R.id.ast_bank_card_detail_name_txt)));
        assertEquals("3334", text(card, R.id.ast_bank_card_detail_number_txt));
        // The wallet activity stays usable after starting the card page, so the rules entry is
        // tapped on it directly.
        click(w, R.id.ast_wallet_rule_introduce_ly);
        SupportBankAgreementActivity rules = next(w, SupportBankAgreementActivity.class);
        assertTrue(text(rules, R.id.support_bank_agreement_txt).length() > 0);
    }

    @Test
    public void addACardWithSmsCodeThenItIsTheWithdrawalCard() {
        noWithdrawalCard();
        AstWalletActivity w = wallet();
        assertEquals("未设置", text(w, R.id.ast_wallet_card_txt));
        click(w, R.id.ast_wallet_card_ly);
        AstWalletAddCardNoActivity no = next(w, AstWalletAddCardNoActivity.class);
        click(no, R.id.support_txt);
        SupportBankListActivity banks = next(no, SupportBankListActivity.class);
        ListView lv = banks.findViewById(R.id.support_bank_list_lv);
        // The supported-bank list must hold exactly 3 banks before the test returns to the number
        // screen.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);

        ((EditText) no.findViewById(R.id.number_edt)).setText("6253301234567890");
        click(no, R.id.bar_save);
        // the refusal clears the number and shows its notice (the progress dialog shows first)
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((EditText) no.findViewById(R.id.number_edt)).getText().length() == 0);
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) no.findViewById(R.id.number_edt)).setText("6217001234567890123");
        click(no, R.id.bar_save);
        // An accepted number opens the card-info screen, prefilled with bank name, holder name and
        // ID number.
        AstWalletCardInforDetailActivity info = next(no, AstWalletCardInforDetailActivity.class);
        assertEquals("中国建设银行借记卡", text(info, R.id.bank_name_txt));
        assertEquals("王强", text(info, R.id.holder_name_edt));
        assertEquals("320201199002023456", text(info, R.id.holder_card_no_edt));
        ((EditText) info.findViewById(R.id.holder_mobile_edt)).setText(ASSISTANT_PHONE);
        click(info, R.id.bar_save);
        AstWalletAddCardGetSMSActivity sms = next(info, AstWalletAddCardGetSMSActivity.class);
        // Submitting the card info finishes both earlier screens, leaving only the SMS screen on
        // top.
        assertTrue(no.isFinishing() && info.isFinishing());
        ((EditText) sms.findViewById(R.id.code_edt)).setText("000000".equals(StubServer.lastCode(ASSISTANT_PHONE)) ? "111111" : "000000");
        click(sms, R.id.bar_save);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().startsWith("已发送"));
        // split("agrNo").length − 1 counts occurrences in the table JSON. One means only the card
        // kept by noWithdrawalCard exists, so the wrong code added nothing.
        assertEquals(1, StubServer.admin("GET", "/__stub/table/cards", null).split("agrNo").length - 1);
        ((EditText) sms.findViewById(R.id.code_edt)).setText(StubServer.lastCode(ASSISTANT_PHONE));
        click(sms, R.id.bar_save);
        AstWalletBankDetailActivity card = next(sms, AstWalletBankDetailActivity.class);
        waitUntil(() -> "中国建设银行".equals(text(card, R.id.ast_bank_card_detail_name_txt)));
        JsonObject bound = row("cards", "cardNo", "6217001234567890123");
        assertNotNull(bound);
        assertEquals(bound.get("agrNo").getAsString(), row("users", "userId", "1002").get("wdcAgrNo").getAsString());
        // with a card bound, "更换" chooses among the bound cards
        click(card, R.id.bar_save);
        next(card, AstWalletBankListActivity.class);
    }
}
