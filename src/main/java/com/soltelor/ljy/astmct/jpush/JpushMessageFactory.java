/*
 * Turns a raw push payload into a typed JpushMessage. creatJpushMessage first parses the JSON into
 * the base JpushMessage only to read its businessId. It then asks CommonJpushMessageBuild to map
 * that id to a concrete class, and when that yields null it falls back to IMJpushMessageBuild,
 * which parses the same JSON into a chat message and an IM push wrapper and links them. The alert
 * text arrives separately from the payload and is set on whichever message comes back. Any failure
 * along the way produces null instead of an exception.
 */
package com.soltelor.ljy.astmct.jpush;

import android.util.Log;

import com.soltelor.ljy.astmct.jpush.common.JpushAllMessage;
import com.soltelor.ljy.astmct.jpush.common.JpushForceLogoutMessage;
import com.soltelor.ljy.astmct.jpush.common.JpushMessage;
import com.soltelor.ljy.astmct.jpush.common.JpushOrderMessage;
import com.soltelor.ljy.astmct.jpush.common.JpushSellerOrderMessage;
import com.soltelor.ljy.astmct.jpush.common.JpushServiceAreaMessage;
import com.soltelor.ljy.astmct.jpush.common.JpushTxtMessage;
import com.soltelor.ljy.astmct.jpush.im.JpushIMArrivalsMessage;
import com.soltelor.ljy.astmct.jpush.im.JpushIMConfirmRefundMessage;
import com.soltelor.ljy.astmct.jpush.im.JpushIMCreateOrderMessage;
import com.soltelor.ljy.astmct.jpush.im.JpushIMDeliveringMessage;
import com.soltelor.ljy.astmct.jpush.im.JpushIMEvaluationMessage;
import com.soltelor.ljy.astmct.jpush.im.JpushIMLaunchRefundMessage;
import com.soltelor.ljy.astmct.jpush.im.JpushIMMessage;
import com.soltelor.ljy.astmct.jpush.im.JpushIMPaymentCompletedMessage;
import com.soltelor.ljy.astmct.jpush.im.JpushIMPictureMessage;
import com.soltelor.ljy.astmct.jpush.im.JpushIMTextMessage;
import com.soltelor.ljy.astmct.jpush.im.JpushIMVoiceMessage;
import com.soltelor.ljy.chat.mvc.IMArrivalsMsg;
import com.soltelor.ljy.chat.mvc.IMBuyerConfirmMsg;
import com.soltelor.ljy.chat.mvc.IMCommentMsg;
import com.soltelor.ljy.chat.mvc.IMConfirmRefundMsg;
import com.soltelor.ljy.chat.mvc.IMCreateOrderMsg;
import com.soltelor.ljy.chat.mvc.IMDeliveringMsg;
import com.soltelor.ljy.chat.mvc.IMLaunchRefundMsg;
import com.soltelor.ljy.chat.mvc.IMMsg;
import com.soltelor.ljy.chat.mvc.IMPaymentCompletedMsg;
import com.soltelor.ljy.chat.mvc.IMPicturesMsg;
import com.soltelor.ljy.chat.mvc.IMRefuseRefundMsg;
import com.soltelor.ljy.chat.mvc.IMTextMsg;
import com.soltelor.ljy.chat.mvc.IMVoiceMsg;
import com.google.gson.Gson;

/**
 * 产生JPush消息
 */
public class JpushMessageFactory {
    private static final String TAG = "JpushMessageFactory";

    /**
     * 构造Jpush消息接口
     */
    public interface BuildJpushMessage {
        /**
         * Implementations return the parsed message for an id they recognise, or null when they
         * have no class for it.
         */
        JpushMessage build(String businessId, String msgContent);
    }

    /**
     * 常规Jpush消息
     */
    public static class CommonJpushMessageBuild implements BuildJpushMessage {
        @Override
        public JpushMessage build(String businessId, String msgContent) {
            try {
                Class<? extends JpushMessage> jpushMsgClass = null;
                // Enum valueOf matches the constant name exactly and case-sensitively, so the
                // payload must carry a name such as SellerOrder; a numeric code such as 4 makes it
                // throw, and that exception is caught below.
                MessageBusinessId messageBusinessId = MessageBusinessId.valueOf(businessId);
                // Ids that exist in this enum but have no case here, such as News or IMText, leave
                // the class null, so the method returns null and the IM builder gets a turn.
                switch (messageBusinessId) {
                    case ALL:
                        jpushMsgClass = JpushAllMessage.class;
                        break;
                    case Text:
                        jpushMsgClass = JpushTxtMessage.class;
                        break;
                    // WdcFail falls through to the seller order case, so both ids are parsed into
                    // the same class and get the same dialog and detail page.
                    case WdcFail:
                    case SellerOrder:
                        jpushMsgClass = JpushSellerOrderMessage.class;
                        break;
                    case WaitSnag:  //待抢单消息
                        jpushMsgClass = JpushOrderMessage.class;
                        break;
                    case ForceLogout: //强制登出
                        jpushMsgClass = JpushForceLogoutMessage.class;
                        break;
                    case SerAreaAudit: //服务区域审核
                        jpushMsgClass = JpushServiceAreaMessage.class;
                        break;
                }

                if (null != jpushMsgClass) {
                    return new Gson().fromJson(msgContent, jpushMsgClass);
                }
            } catch (Exception e) {
                // Catching here turns an id missing from this enum, or malformed JSON, into a
                // logged null result rather than a thrown exception.
                Log.e(TAG, "CommonJpushMessageBuild: ", e);
            }

            return null;
        }
    }

    /**
     * IM
     */
    public static class IMJpushMessageBuild implements BuildJpushMessage {
        /**
         * This method has no try block, so a null id or one missing from the chat enum throws out
         * of valueOf to the caller, where creatJpushMessage catches it.
         */
        @Override
        public JpushMessage build(String businessId, String msgContent) {
            // Every case sets both classes together; an id without a case leaves both null and the
            // method returns null.
            Class<? extends IMMsg> imMsgClass = null;
            Class<? extends JpushIMMessage> jpushImMsgClass = null;

            com.soltelor.ljy.chat.mvc.category.MessageBusinessId messageBusinessId = com.soltelor.ljy.chat.mvc.category.MessageBusinessId.
                    valueOf(businessId);

            switch (messageBusinessId) {
                case IMText:
                    imMsgClass = IMTextMsg.class;
                    jpushImMsgClass = JpushIMTextMessage.class;
                    break;
                case IMPictures:
                    imMsgClass = IMPicturesMsg.class;
                    jpushImMsgClass = JpushIMPictureMessage.class;
                    break;
                case IMVoice:
                    imMsgClass = IMVoiceMsg.class;
                    jpushImMsgClass = JpushIMVoiceMessage.class;
                    break;
                case IMCreateOrder:
                    imMsgClass = IMCreateOrderMsg.class;
                    jpushImMsgClass = JpushIMCreateOrderMessage.class;
                    break;
                case IMPaymentCompleted:
                    imMsgClass = IMPaymentCompletedMsg.class;
                    jpushImMsgClass = JpushIMPaymentCompletedMessage.class;
                    break;
                case IMDelivering:
                    imMsgClass = IMDeliveringMsg.class;
                    jpushImMsgClass = JpushIMDeliveringMessage.class;
                    break;
                case IMArrivals:
                    imMsgClass = IMArrivalsMsg.class;
                    jpushImMsgClass = JpushIMArrivalsMessage.class;
                    break;
                case IMLaunchRefund:
                    imMsgClass = IMLaunchRefundMsg.class;
                    jpushImMsgClass = JpushIMLaunchRefundMessage.class;
                    break;
                case IMConfirmRefund:
                    imMsgClass = IMConfirmRefundMsg.class;
                    jpushImMsgClass = JpushIMConfirmRefundMessage.class;
                    break;
                case IMRefuseRefund:
                    imMsgClass = IMRefuseRefundMsg.class;
                    jpushImMsgClass = JpushIMMessage.class; //拒绝退款使用基类
                    break;
                case IMComment:
                    imMsgClass = IMCommentMsg.class;
                    jpushImMsgClass = JpushIMEvaluationMessage.class;
                    break;
                case IMBuyerConfirm:
                    imMsgClass = IMBuyerConfirmMsg.class;
                    jpushImMsgClass = JpushIMMessage.class; //用户确认收货使用基类
                    break;
            }

            if (imMsgClass != null) {
                // The same JSON is parsed twice, once into the chat-side message and once into the
                // push wrapper; the wrapper's msgId becomes the chat message id before the chat
                // message is attached, so callers reach both through the returned wrapper.
                IMMsg imMsg = new Gson().fromJson(msgContent, imMsgClass);
                if (jpushImMsgClass != null) {
                    JpushIMMessage jpushImMsg = new Gson().fromJson(msgContent, jpushImMsgClass);
                    imMsg.setId(jpushImMsg.getMsgId());
                    jpushImMsg.setImMsg(imMsg);
                    return jpushImMsg;
                }
            }

            return null;
        }
    }

    /**
     * Returns the typed message with the alert set, or null. Example: a payload whose businessId
     * is WaitSnag comes back as a JpushOrderMessage from the common builder, while IMText passes
     * valueOf in the local enum, hits no case there, and is built by the IM builder.
     */
    public static JpushMessage creatJpushMessage(String alert, String msgContent) {
        JpushMessage jpushMsg = null;
        try {
            // This parse only serves to read businessId; for a null or empty payload Gson returns
            // null, and the next call then throws into the catch below.
            JpushMessage temp = new Gson().fromJson(msgContent, JpushMessage.class);
            temp.setAlert(alert);
            jpushMsg = new CommonJpushMessageBuild().build(temp.getBusinessId(), msgContent);
            // Null here means the common builder had no class for this id, so the IM builder
            // receives the same id and content.
            if (null == jpushMsg) {
                jpushMsg = new IMJpushMessageBuild().build(temp.getBusinessId(), msgContent);
            }
            // When both builders return null this call throws, and the catch turns that into a
            // null result; otherwise the alert, which is not part of msgContent, is copied onto
            // the built message.
            jpushMsg.setAlert(alert);
        } catch (Exception ex) {
            Log.e(TAG, "creatJpushMessage: ", ex);
            jpushMsg = null;
        }

        return jpushMsg;
    }

}
