/*
 * Names the SPCache keys for the helper's state. promptDialog shows a centered prompt whose
 * callback, for status 0, opens either the card-adding screen or the service-area screen.
 */
package com.soltelor.ljy.astmct.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.soltelor.ljy.astmct.activity.assistant.AstCommunityActivity;
import com.soltelor.ljy.astmct.activity.assistant.AstWalletAddCardNoActivity;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.frame.view.AnimationDialog;

/**
 * 帮手状态在SPCache中的键名，及相应的提示
 */
public class Constant {
    /**
     * 是否通过实名（合规）
     */
    public static final String isComplianceState = "isComplianceState";
    /**
     * 是否绑定了借记卡
     */
    public static final String isHaveBank = "isHaveBank";
    /**
     * 是否设置了提现银行卡
     */
    public static final String isHaveBankMes = "isHaveBankMes";
    /**
     * 是否有审核通过的服务区域
     */
    public static final String isHaveServiceArea = "isHaveServiceArea";

    /**
     * 提示设置提现银行卡或申请服务区域
     *
     * @param context
     * @param type    1: 设置提现银行卡  其他: 申请服务区域
     */
    public static void promptDialog(final Context context, int type) {
        // A one-element array lets the listener reach the dialog, which is only assigned once the
        // factory returns.
        final AnimationDialog[] dialog = new AnimationDialog[1];
        dialog[0] = AnimationDialogFactory.createHelpPromptView(context, type, new AnimationDialogFactory.AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View view, Object... parames) {
                // The callback's first two arguments are read as Integers: the option status and
                // the prompt type.
                int optStatus = (Integer) parames[0];
                int promptType = (Integer) parames[1];
                // The dialog closes on every click; only status 0 goes on to open a screen.
                dialog[0].dismiss();
                if (optStatus == 0) {
                    // The screen follows the prompt type passed back by the callback: 1 opens
                    // AstWalletAddCardNoActivity, and any other value opens AstCommunityActivity.
                    if (promptType == 1) {
                        context.startActivity(new Intent(context, AstWalletAddCardNoActivity.class));
                    } else {
                        context.startActivity(new Intent(context, AstCommunityActivity.class));
                    }
                }
            }
        });
        dialog[0].setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_CENTER);
        dialog[0].showDialog();
    }
}
