package com.soltelor.ljy.astmct.jpush.im;

import android.content.Context;
import android.content.Intent;

import com.soltelor.ljy.astmct.application.MyApplication;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.jpush.common.JpushMessage;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.common.HttpIMApiUtil;
import com.soltelor.ljy.chat.common.IMMsgFactory;
import com.soltelor.ljy.chat.fragment.NearIMMsgFragment;
import com.soltelor.ljy.chat.mvc.IMMsg;
import com.soltelor.ljy.chat.mvc.IMNearMsg;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.ActivityManager;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;

public class JpushIMMessage extends JpushMessage {

    private IMMsg imMsg;

    @Override
    public void handleMessage(Context context, boolean isNotice) {
        super.handleMessage(context, isNotice);

        optIMMsg(context, imMsg, isNotice);
        if (isNotice && imMsg != null) { //通知启动
            ChatActivity.bottomFragment = NearIMMsgFragment.b_u_Fragment;
            Intent intent = new Intent(context, ChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (isMeSend(context, imMsg.getSendId())) { //我是发送方
                intent.putExtra("userId", imMsg.getSendId());
                intent.putExtra("otherId", imMsg.getReceiveId());
            } else { //我是接收方
                intent.putExtra("userId", imMsg.getReceiveId());
                intent.putExtra("otherId", imMsg.getSendId());
            }
            context.startActivity(intent);
        }
    }

    private boolean isMeSend(Context context, String sendId) {
        boolean result = false;

        UserManager.User user = UserManager.getUser(context);
        ArrayList<UserManager.User.Merchant> merchants = user != null ? user.getMerchants() : null;
        if (user != null && merchants != null && merchants.size() > 1) { // 不止一个B
            for (int i = 0; i < merchants.size(); i++) {
                UserManager.User.Merchant merchant = merchants.get(i);
                String mcId = "B" + merchant.getMerchantId();
                if (mcId.equalsIgnoreCase(sendId)) {
                    result = true;
                    break;
                }
            }
        } else { // 只有一个B
            String mcId = SPCache.manager(context).get("MC_ID");
            result = sendId.equalsIgnoreCase(mcId);
        }

        return result;
    }

    /**
     * 更新最新消息
     */
    protected void optIMMsg(Context context, IMMsg imMsg, boolean isNotice) {
        if (imMsg != null) {
            imMsg.setUpdatedTime(String.valueOf(new Date().getTime()));
            imMsg.parser();

            if (!isNotice) { // 尽量保存
                IMMsg oldIMMsg = DBIMUtil.findIMMsg(context, imMsg.getId());
                if (oldIMMsg == null) {
                    DBIMUtil.insertIMMsgBindClientId(context, imMsg);
                    IMNearMsg imNearMsg = IMMsgFactory.createIMNearMsg(imMsg, isMeSend(context, imMsg.getSendId()));
                    if (imNearMsg != null) {
                        DBIMUtil.insertIMNearMsg(context, imNearMsg);
                    }

                    optMerchantsMessage(context, imMsg.getReceiveId());
                    // 附近购消息事件通知
                    MessageManager.manager().sendMessageCommon("PUSH_NEAR_IM", imNearMsg);
                    sendIMMsg(imMsg);

                    //签收IM消息 不关心回调
                    HttpIMApiUtil.signIMMsg(context, imMsg.getId());
                }
            }
        }
    }

    private void optMerchantsMessage(Context context, String receiveId) {
        // 更新未读
        UserManager.User user = UserManager.getUser(context);
        if (user != null) {
            UserManager.User.UserControl userControl = user.getUserControl();
            if (userControl != null &&
                    (userControl.getUserControlState() == UserManager.User.UserControl.UserControlState.MULTIPLE_MERCHANT ||
                            userControl.getUserControlState() == UserManager.User.UserControl.UserControlState.MULTIPLE_SINGLE_MERCHANT)) {
                ArrayList<UserManager.User.Merchant> merchants = user.getMerchants();
                for (int i = 0; i < merchants.size(); i++) {
                    UserManager.User.Merchant merchant = merchants.get(i);
                    String mcId = "B" + merchant.getMerchantId();
                    if (mcId.equalsIgnoreCase(receiveId) && !isMatching(imMsg)) {
                        merchant.setUnreadCount(merchant.getUnreadCount() + 1);
                    }
                }
                UserManager.saveUser(MyApplication.instance().getApplicationContext(), user);
                // 刷新商户界面
                MessageManager.manager().sendMessageCommon("refreshMerchantsMessage");
            }
        }
    }

    private void sendIMMsg(IMMsg imMsg) {
        // 聊天界面事件通知
        if (isMatching(imMsg)) {
            MessageManager.manager().sendMessageCommon("PUSH_IM", imMsg);
        }
    }

    private boolean isMatching(IMMsg imMsg) {
        boolean result = false;

        ChatActivity chatActivity = ActivityManager.shareInstance().peekClass(ChatActivity.class);
        if (chatActivity != null && !chatActivity.isFinishing()) {
            String userId = chatActivity.getChatUserId();
            String otherId = chatActivity.getOtherId();
            if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(otherId)) {
                if (otherId.equalsIgnoreCase(imMsg.getSendId()) && userId.equalsIgnoreCase(imMsg.getReceiveId())) {
                    result = true;
                } else if (otherId.equalsIgnoreCase(imMsg.getReceiveId()) && userId.equalsIgnoreCase(imMsg.getSendId())) {
                    result = true;
                }
            }
        }

        return result;
    }

    public IMMsg getImMsg() {
        return imMsg;
    }

    public void setImMsg(IMMsg imMsg) {
        this.imMsg = imMsg;
    }
}
