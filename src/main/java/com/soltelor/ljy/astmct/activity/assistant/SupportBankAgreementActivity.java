/*
 * Static screen showing withdrawal rules as fixed client-side text, with a row that opens
 * SupportBankListActivity.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;

/**
 * 钱包 -- 提现规则说明，底部可查看支持的银行
 */
@LAYOUT(R.layout.activity_support_bank_agreement)
public class SupportBankAgreementActivity extends BaseActivity {

    @ID(R.id.support_bank_agreement_txt)
    private TextView agreementTxt;

    @ID(value = R.id.support_bank_agreement_bank_ly, isBindListener = true)
    private LinearLayout bankLy;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("提现规则");
    }

    @Override
    protected void layout() {
        super.layout();
        // The rules are compiled into the app rather than fetched; each numbered rule sits on its
        // own line through "\n".
        agreementTxt.setText("1. 提现银行卡须为帮手本人实名开户的借记卡，暂不支持信用卡；\n"
                + "2. 绑定银行卡时需填写该卡在银行预留的手机号，并完成短信验证；\n"
                + "3. 可绑定多张银行卡，提现使用当前选定的提现银行卡，可在“设置提现银行卡”中更换；\n"
                + "4. 单次提现金额不能超过钱包余额，金额最多保留两位小数；\n"
                + "5. 提现申请提交后由银行处理，到账时间以银行处理为准；\n"
                + "6. 支持提现的银行请查看“支持银行”列表。");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The bank row is the only click handled here; other ids fall through to the base
            // class.
            case R.id.support_bank_agreement_bank_ly:
                openActivity(SupportBankListActivity.class);
                break;
        }
    }
}
