/*
 * Handles a forced-logout push. handleMessage reads clientId and an optional hint from the
 * business content JSON and posts itself under the pushDialog key. When extendOperation is called
 * with a context, it compares clientId with this installation's id and, on a match, shows a
 * one-button notice whose click logs the user out.
 */
package com.soltelor.ljy.astmct.jpush.common;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.util.Installation;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;

import org.json.JSONObject;

/**
 * 描述：强制登出推送消息通知
 *
 */
public class JpushForceLogoutMessage extends JpushMessage {

    private String clientId;
    private String hint;
    private static final String TAG = "JpushForceLogoutMessage";
    /**
     * Transient, so Gson neither reads nor writes the dialog when the message is parsed.
     */
    private transient AnimationDialog animationDialog;
    //窗口是否存在的标识
    private static boolean interrupt = false;
    @Override
    public void handleMessage(final Context context, boolean isNotice) {
        try {
            JSONObject jsonObject = new JSONObject(getBusinessContent());
            // getString throws when clientId is absent, which skips the dispatch below; optString
            // gives an empty string for a missing hint.
            clientId = jsonObject.getString("clientId");
            hint = jsonObject.optString("hint");
            MessageManager.manager().sendMessageCommon("pushDialog", this);
        } catch (Exception ex) {
            Log.i(JpushForceLogoutMessage.class.getSimpleName(), ex.toString());
        }
    }

    @Override
    public void extendOperation(final Context context) {
        if (context != null && !StringUtil.isEmpty(clientId)) {
            Log.i(TAG, "extendOperation clientId:" + clientId);
            // The case-insensitive match limits the notice to the installation named in the push.
            if (clientId.equalsIgnoreCase(Installation.id(context)) && !interrupt) {
                interrupt = true;
                animationDialog = AnimationDialogFactory.creatSimpleSure1(context, "下线通知", "",
                        StringUtil.isNotEmpty(hint) ? hint : "你的帐号已在别处登录", "",
                        "知道了", new AnimationDialogFactory.AnimationDialogEventListener() {
                            @Override
                            public void clickAnimationView(View view,Object... parames) {
                                // Clears the shared flag before logging out so that later logout
                                // pushes can show a notice again.
                                animationDialog.dismiss();
                                interrupt = false;
                                UserManager.logout(context, true,
                                        false);
                            }
                        });
                animationDialog.showDialog();
            }
        }
    }
}
