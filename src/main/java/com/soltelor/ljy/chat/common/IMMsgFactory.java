/*
 * Converts generic IMMsg objects into more specific forms. createIMMsg looks up the message's
 * business id in the MessageBusinessId enum and picks a matching IMMsg subclass. It then rebuilds
 * the message as that subclass through a Gson round trip, returning null when the id is unknown or
 * unmapped, or when the conversion fails. createBaseIMMsg goes the other way, copying a fixed set
 * of fields into a plain IMMsg. createIMNearMsg wraps a message in an IMNearMsg whose user and
 * related ids depend on whether the message was sent or received; all three methods are static and
 * keep no state.
 */
package com.soltelor.ljy.chat.common;

import android.util.Log;

import com.soltelor.ljy.chat.mvc.IMAppFunMsg;
import com.soltelor.ljy.chat.mvc.IMArrivalsMsg;
import com.soltelor.ljy.chat.mvc.IMBuyerConfirmMsg;
import com.soltelor.ljy.chat.mvc.IMCommentMsg;
import com.soltelor.ljy.chat.mvc.IMCommunityActivityMsg;
import com.soltelor.ljy.chat.mvc.IMCompletionAddressMsg;
import com.soltelor.ljy.chat.mvc.IMConfirmRefundMsg;
import com.soltelor.ljy.chat.mvc.IMCreateOrderMsg;
import com.soltelor.ljy.chat.mvc.IMCreatePartnerOrderMsg;
import com.soltelor.ljy.chat.mvc.IMDeliveringMsg;
import com.soltelor.ljy.chat.mvc.IMIdentifySyncMsg;
import com.soltelor.ljy.chat.mvc.IMLaunchRefundMsg;
import com.soltelor.ljy.chat.mvc.IMLinkMsg;
import com.soltelor.ljy.chat.mvc.IMMerchantsWelcomeMsg;
import com.soltelor.ljy.chat.mvc.IMMsg;
import com.soltelor.ljy.chat.mvc.IMNearMsg;
import com.soltelor.ljy.chat.mvc.IMPartnerConfirmRefundMsg;
import com.soltelor.ljy.chat.mvc.IMPartnerPaymentCompletedMsg;
import com.soltelor.ljy.chat.mvc.IMPaymentCompletedMsg;
import com.soltelor.ljy.chat.mvc.IMPicturesMsg;
import com.soltelor.ljy.chat.mvc.IMPushPlainMsg;
import com.soltelor.ljy.chat.mvc.IMRefuseRefundMsg;
import com.soltelor.ljy.chat.mvc.IMSelfPickupMsg;
import com.soltelor.ljy.chat.mvc.IMTextMsg;
import com.soltelor.ljy.chat.mvc.IMVersionUpMsg;
import com.soltelor.ljy.chat.mvc.IMVoiceMsg;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.google.gson.Gson;

public class IMMsgFactory {

	private static final String TAG = "IMMsgFactory";

	/**
	 * Callers must check the result for null, because unrecognised or unmapped business ids and
	 * failed conversions yield null rather than an exception.
	 */
	public static IMMsg createIMMsg(IMMsg imMsg) {

		Class<? extends IMMsg> createIMMsg = null;
		MessageBusinessId messageBusinessId;
		try {
			// valueOf needs the enum constant's exact name. A business id of IMText selects
			// IMText, while imtext throws and ends in the null return below.
			messageBusinessId = MessageBusinessId.valueOf(imMsg.getBusinessId());
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "createIMMsg: unknown business id " + imMsg.getBusinessId());
			return null;
		}

		// Each case maps one enum constant to the subclass that will hold its data. A constant
		// without a case reaches default and leaves the class null.
		switch (messageBusinessId) {
			case IMText:
				createIMMsg = IMTextMsg.class;
				break;
			case IMPictures:
				createIMMsg = IMPicturesMsg.class;
				break;
			case IMVoice:
				createIMMsg = IMVoiceMsg.class;
				break;
			case IMCreateOrder:
				createIMMsg = IMCreateOrderMsg.class;
				break;
			case IMPaymentCompleted:
				createIMMsg = IMPaymentCompletedMsg.class;
				break;
			case IMDelivering:
				createIMMsg = IMDeliveringMsg.class;
				break;
			case IMArrivals:
				createIMMsg = IMArrivalsMsg.class;
				break;
			case IMLaunchRefund:
				createIMMsg = IMLaunchRefundMsg.class;
				break;
			case IMConfirmRefund:
				createIMMsg = IMConfirmRefundMsg.class;
				break;
			case IMRefuseRefund:
				createIMMsg = IMRefuseRefundMsg.class;
				break;
			case IMComment:
				createIMMsg = IMCommentMsg.class;
				break;
			case IMSelfPickup:
				createIMMsg = IMSelfPickupMsg.class;
				break;
			case IMCommunityActivity:
				createIMMsg = IMCommunityActivityMsg.class;
				break;
			case IMMerchantsWelcome:
				createIMMsg = IMMerchantsWelcomeMsg.class;
				break;
			case IMCompletionAddress:
				createIMMsg = IMCompletionAddressMsg.class;
				break;
			case IMBuyerConfirm:
				createIMMsg = IMBuyerConfirmMsg.class;
				break;
			// The IMUserIdentifyApply id maps to IMIdentifySyncMsg, whose name does not follow the
			// enum constant's, so trace this case by the enum name.
			case IMUserIdentifyApply:
				createIMMsg = IMIdentifySyncMsg.class;
				break;
			case IMCreatePartnerOrder:
				createIMMsg = IMCreatePartnerOrderMsg.class;
				break;
			case IMPartnerPaymentCompleted:
				createIMMsg = IMPartnerPaymentCompletedMsg.class;
				break;
			case IMPartnerConfirmRefund:
				createIMMsg = IMPartnerConfirmRefundMsg.class;
				break;
			case IMPushPlain:
				createIMMsg = IMPushPlainMsg.class;
				break;
			case IMAppFun:
				createIMMsg = IMAppFunMsg.class;
				break;
			case IMLink:
				createIMMsg = IMLinkMsg.class;
				break;
			case IMVersionUp:
				createIMMsg = IMVersionUpMsg.class;
				break;
			default:
				break;
		}
		// This logs at error level on every call, including successful ones.
		Log.e(TAG, "createIMMsg: " + (createIMMsg == null ? "createIMMsg is null" : createIMMsg.getName()));
		if (createIMMsg == null) {
			return null;
		} else {
			IMMsg returnMsg = null;
			try {
				Gson gson = new Gson();
				// Serialising the base object and parsing the JSON as the chosen subclass fills
				// every subclass field whose JSON name matches. For IMText, the result is an
				// IMTextMsg carrying the same values in those fields. A new Gson is built on each
				// call.
				String jsonStr = gson.toJson(imMsg);
				returnMsg = gson.fromJson(jsonStr, createIMMsg);
			} catch (Exception e) {
				Log.e(IMMsgFactory.class.getSimpleName(), "createIMMsg fail maybe is data is null");
			}
			return returnMsg;
		}
	}

	/**
	 * Builds a plain IMMsg from twelve fields of imMsg. When imMsg is a subclass instance, the
	 * subclass's own fields are dropped, which reduces a converted message back to its base form.
	 */
	public static IMMsg createBaseIMMsg(IMMsg imMsg) {
		IMMsg baseIMMsg = new IMMsg();
		baseIMMsg.setClientId(imMsg.getClientId());
		baseIMMsg.setId(imMsg.getId());
		baseIMMsg.setContent(imMsg.getContent());
		baseIMMsg.setMsgType(imMsg.getMsgType());
		baseIMMsg.setBusinessId(imMsg.getBusinessId());
		baseIMMsg.setBusinessContent(imMsg.getBusinessContent());
		baseIMMsg.setSendId(imMsg.getSendId());
		baseIMMsg.setReceiveId(imMsg.getReceiveId());
		baseIMMsg.setReceiveStatus(imMsg.getReceiveStatus());
		baseIMMsg.setProcessStatus(imMsg.getProcessStatus());
		baseIMMsg.setCreatedTime(imMsg.getCreatedTime());
		baseIMMsg.setUpdatedTime(imMsg.getUpdatedTime());
		return baseIMMsg;
	}

	/**
	 * Sets the user and related ids from the message's direction. For a sent message, userId is
	 * the sender and relatedId the receiver; for a received message the two swap. For example, a
	 * message from 7 to 9 gives user 7 and related 9 when isSend is true. When isSend is false it
	 * gives user 9, related 7 and an unreadCount of 1.
	 */
	public static IMNearMsg createIMNearMsg(IMMsg imMsg, boolean isSend) {
		IMNearMsg imNearMsg = new IMNearMsg();
		if (isSend) {
			imNearMsg.setUserId(imMsg.getSendId());
			imNearMsg.setRelatedId(imMsg.getReceiveId());
		} else {
			// Only received messages start with an unread count of one; sent messages leave it at
			// IMNearMsg's default.
			imNearMsg.setUnreadCount(1);
			imNearMsg.setUserId(imMsg.getReceiveId());
			imNearMsg.setRelatedId(imMsg.getSendId());
		}
		imNearMsg.setCreatime(imMsg.getCreatedTime());
		imNearMsg.setRelatedMsg(imMsg);
		return imNearMsg;
	}
}
