/*
 * Confirmation screen after a withdrawal request. It fills the amount from the "Value" extra into
 * the "$" placeholder of its description. Tapping either the back image or the acknowledge text
 * closes the screen and posts a balance-refresh event.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.base.annotation.RESOURE;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe:
 * 申请提现成功页面
 */
@LAYOUT(R.layout.activity_ast_withdrawals_success)
public class AstWalletWithdrawalsSuccessActivity extends BaseActivity {

    @ID(value = R.id.ast_withdrawals_back_img, isBindListener = true)
    private ImageView backImg;
    @ID(value = R.id.ast_withdrawals_know_txt, isBindListener = true)
    private TextView knowTxt;
    @ID(R.id.ast_withdrawals_desc_txt)
    private TextView descTxt;
	@RESOURE("Value")
    private String valueString; //提现金额

    @Override
    protected void layout()
    {
        super.layout();
        // Replaces each "$" in the layout's text with the amount string, so "12.34" appears
        // exactly as the user typed it.
        descTxt.setText(descTxt.getText().toString().replace("$",valueString));//填充Value值
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.ast_withdrawals_back_img:
            case R.id.ast_withdrawals_know_txt:
				finishBase();
				// Posted as a plain String event, so any subscriber must match this exact
				// spelling.
				EventBus.getDefault().post("update_blance");
				break;
        }
    }
}
