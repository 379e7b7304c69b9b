/*
 * Chat list item for an order-delivery message: parser() fills order number, arrival code,
 * expected time, delivery type and service phone from the message's JSON business content, and
 * show() binds them into a recycled row. The row has two panels: the sender sees the right panel
 * with a phone to dial, and the other side sees the left panel with a confirm button and a contact
 * button. Confirming posts either a pickup or a receive-goods request, chosen by delivery type. On
 * success refreshSuccess() marks the message processed, saves it and redraws the chat list, so the
 * confirm button comes back disabled on the next bind. deliveryType must be non-null before
 * descriptionU() or show() run, which parser() ensures.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.bean.HttpBuyerPickupGoodsRspBean;
import com.soltelor.ljy.chat.bean.HttpBuyerPickupGoodsRsqBean;
import com.soltelor.ljy.chat.bean.HttpBuyerReceiveGoodsRspBean;
import com.soltelor.ljy.chat.bean.HttpBuyerReceiveGoodsRsqBean;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.chat.mvc.category.ProcessStatus;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.ActivityManager;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;
import com.soltelor.ljy.frame.util.COptUtil;
import com.soltelor.ljy.frame.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.json.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class IMDeliveringMsg extends IMMsg {

	private static final String TAG = "IMDeliveringMsg";

	private static final String MC_DELIVERY = "MERCHANT_DELIVERY";
	/**
	 * Delivery type value that selects the self-pickup flow; it is always compared
	 * case-insensitively, and any other value, including empty, takes the courier path.
	 */
	private static final String SELF_DELIVERY = "NONE";

	private String orderNumber;
	private String arrivedCode;
	private String expectedTime;
	private String deliveryType;
	private String servicePhone;

	public IMDeliveringMsg() {
		super(MessageBusinessId.IMDelivering.toString());
	}

	@Override
	public String descriptionM() {
		return "订单配送中";
	}

	@Override
	public String descriptionU() {

		// Relies on parser() having run; a self-pickup order gets the prepare-to-pick-up text and
		// any other type gets the prepare-to-sign text.
		return deliveryType.equalsIgnoreCase(SELF_DELIVERY) ? "商家已接单，请准备取货"
				: "您的订单正在配送，请准备签收";
	}

	@Override
	public void parser() {
		super.parser();
		// If the content is not valid JSON, the error is only logged and the fields keep their
		// previous values (null on a new message). A delivery type still null is set to empty.
		try {
			String contentString = getBusinessContent();
			JSONObject jsonObject = new JSONObject(contentString);
			setOrderNumber(JsonUtil.getJsonString(jsonObject, "orderNumber"));
			setArrivedCode(JsonUtil.getJsonString(jsonObject, "arrivedCode"));
			setExpectedTime(JsonUtil.getJsonString(jsonObject, "expectedTime"));
			setDeliveryType(JsonUtil.getJsonString(jsonObject, "deliveryType"));
			setServicePhone( JsonUtil.getJsonString(jsonObject, "servicePhone") );
		} catch (Exception e) {
			Log.e(TAG, "parser: ", e);
		}
		deliveryType = deliveryType == null ? "" : deliveryType;
	}

	@Override
	public View show(final Context context, View view, List<IMMsg> imMsgs,
			int index, BaseAdapter.AdapterItemListener adapterItemListener) {
		Holder holder;
		// Views are inflated and looked up only for a new row; a recycled row reuses the Holder
		// stored in its tag, so every view state set below has to be reset on each bind.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_imdelivering, null);
			holder = new Holder();
			holder.timeTxt = (TextView) view
					.findViewById(R.id.imdelivering_time_txt);
			holder.left = view.findViewById(R.id.imdelivering_left_ly);
			holder.leftIconImg = (ImageView) view
					.findViewById(R.id.imdelivering_left_icon_img);
			holder.leftOrderNumberTxt = (TextView) view
					.findViewById(R.id.imdelivering_left_order_number_txt);
			holder.leftComeTimeTxt = (TextView) view
					.findViewById(R.id.imdelivering_left_come_time_txt);
			holder.leftComeCodeTxt = (TextView) view
					.findViewById(R.id.imdelivering_left_come_code_txt);
			holder.leftSureGoodsTxt = (TextView) view
					.findViewById(R.id.imdelivering_left_sure_goods_txt);
			holder.leftContactDeliveringTxt = (TextView) view
					.findViewById(R.id.imdelivering_left_contact_delivering_txt);

			holder.right = view.findViewById(R.id.imdelivering_right_ly);
			holder.rightIconImg = (ImageView) view
					.findViewById(R.id.imdelivering_right_icon_img);
			holder.rightOrderNumberTxt = (TextView) view
					.findViewById(R.id.imdelivering_right_order_number_txt);
			holder.rightComeTimeTxt = (TextView) view
					.findViewById(R.id.imdelivering_right_come_time_txt);
			holder.rightDeliverPhoneTxt = (TextView) view
					.findViewById(R.id.imdelivering_right_deliver_phone_txt);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		setTime(holder.timeTxt, imMsgs, index);

		// Only one of the two panels is visible, depending on whether the current user sent the
		// message.
		if(isMeSend(context)) {
			holder.right.setVisibility(View.VISIBLE);
			holder.left.setVisibility(View.GONE);
			showRight(context, holder);
		} else {
			holder.right.setVisibility(View.GONE);
			holder.left.setVisibility(View.VISIBLE);
			showLeft(context, holder);
		}

		// Both order-number listeners are reattached on every bind, including the one on the
		// hidden panel, so a recycled row opens this message's order rather than the previous
		// message's.
		holder.leftOrderNumberTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageManager
					.manager()
					.sendMessage(
						"CHAT_ORDER_GOTO_ORDERDETAIL",
                            false,
						context, orderNumber);
			}
		});
		holder.rightOrderNumberTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageManager
					.manager()
					.sendMessage(
						"CHAT_ORDER_GOTO_ORDERDETAIL",
						false,
						context, orderNumber);
			}
		});
		return view;
	}

	private void showLeft(final Context context, Holder holder) {
		loadIcon(context, holder.leftIconImg);
		// Button labels are set in both branches because a recycled row may still show another
		// message's labels.
		if (deliveryType.equalsIgnoreCase(SELF_DELIVERY)) {
			// 自行配送，可确认取货
			holder.leftSureGoodsTxt.setText("确认取货");
			holder.leftContactDeliveringTxt.setText("联系商家");
		} else {
			// 配送员配送，可确认收货
			holder.leftSureGoodsTxt.setText("确认收货");
			holder.leftContactDeliveringTxt.setText("联系配送员");
		}

		holder.leftOrderNumberTxt.setText("订单" + orderNumber);
		holder.leftComeTimeTxt.setText("预计到达时间：" + expectedTime);
		holder.leftComeCodeTxt.setText("送达码：" + arrivedCode);
		// Enabled state and colour are set both ways for the same recycling reason; once the
		// message is processed the button is greyed out and stops taking clicks.
		if (getProcessStatus().equalsIgnoreCase(ProcessStatus.Process.toString())) {
			holder.leftSureGoodsTxt.setEnabled(false);
			holder.leftSureGoodsTxt.setTextColor(0xFFD6D9DA);
		} else {
			holder.leftSureGoodsTxt.setEnabled(true);
			holder.leftSureGoodsTxt.setTextColor(0xFF458FE5);
		}
		// The listener is reassigned on each bind so that it captures this message and its current
		// context.
		holder.leftSureGoodsTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sureGoodsFetch(context);
			}
		});
		holder.leftContactDeliveringTxt
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						contactDeliver(context);
					}
				});
	}

	/**
	 * Shows a progress dialog and then sends one asynchronous request; every callback path
	 * dismisses the dialog.
	 */
	private void sureGoodsFetch(final Context context) {
		final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(
				context, "确认中");
		progressDialogUtil.show();
		// Normalises the type so any casing of the self-pickup value reaches the first case:
		// "none" becomes "NONE" and goes to pickup, while "" or any courier value falls to
		// default.
		switch (deliveryType.equalsIgnoreCase(SELF_DELIVERY) ? SELF_DELIVERY : deliveryType) {
		case SELF_DELIVERY:
			// 买家自行取货
			HttpBuyerPickupGoodsRsqBean httpBuyerPickupGoodsRsqBean = new HttpBuyerPickupGoodsRsqBean();
			httpBuyerPickupGoodsRsqBean.setOrderNumber(orderNumber);

			// The endpoint URL is read from SPCache under a fixed key, and the request body
			// carries only the order number.
			JsonBeanRequestEngine<HttpBuyerPickupGoodsRspBean> jsonBeanRequestEngine = new JsonBeanRequestEngine.Builder<HttpBuyerPickupGoodsRspBean>(
					context, SPCache.manager(context).get("BUYER_PICKUP_GOODS_URL"),
					HttpBuyerPickupGoodsRspBean.class)
					.setReqEntity(httpBuyerPickupGoodsRsqBean).create();
			jsonBeanRequestEngine
					.asyncRequest(new IJsonBeanListenerImpl<HttpBuyerPickupGoodsRspBean>(
							context, false) {

						@Override
						public void onError(VolleyError error) {
							progressDialogUtil.dismiss();

							// Business errors show the server's message text; any other error is
							// passed to showErrorMsg.
							if (error instanceof OperationError) {
								String errStr = ((OperationError)error).getOperationInfo().getRspInf();
								// A business error with code LB1108 still marks the message
								// processed, and its message text is shown like that of any other
								// business error.
								if (((OperationError)error).getOperationInfo().getRspCd().equalsIgnoreCase("LB1108")) {
									refreshSuccess();
								}
								if (StringUtil.isNotEmpty(errStr)) {
									COptUtil.showShortToast(context, errStr);
								}
							} else {
								showErrorMsg(error, true);
							}
						}

						@Override
						public void onResponse(HttpBuyerPickupGoodsRspBean response) {
							// An exception while dismissing, toasting or refreshing is logged and
							// reported as a failed confirmation, even though the request itself
							// succeeded.
							try {
								progressDialogUtil.dismiss();
								COptUtil.showShortToast(context, "确认成功");
								refreshSuccess();
							} catch (Exception e) {
								Log.e(TAG, "onResponse: ", e);

								COptUtil.showShortToast(context, "确认失败");
							}
						}
					});
			break;
		default:
			// 买家确认收货
			String url = SPCache.manager(context).get("BUYER_RECEIVE_GOODS_URL");
			HttpBuyerReceiveGoodsRsqBean httpBuyerReceiveGoodsRsqBean = new HttpBuyerReceiveGoodsRsqBean();
			httpBuyerReceiveGoodsRsqBean.setOrderNumber(orderNumber);

			JsonBeanRequestEngine<HttpBuyerReceiveGoodsRspBean> jsonBeanRequestEngine2 = new JsonBeanRequestEngine.Builder<HttpBuyerReceiveGoodsRspBean>(
					context,
					url,
					HttpBuyerReceiveGoodsRspBean.class)
					.setReqEntity(httpBuyerReceiveGoodsRsqBean).create();
			jsonBeanRequestEngine2
					.asyncRequest(new IJsonBeanListenerImpl<HttpBuyerReceiveGoodsRspBean>(
							context) {

						@Override
						public void onError(VolleyError error) {
							progressDialogUtil.dismiss();

							if (error instanceof OperationError) {
								String errStr = ((OperationError)error).getOperationInfo().getRspInf();
								// Handled the same way as the pickup branch: LB1108 counts as
								// processed and the error text is still shown.
								if (((OperationError)error).getOperationInfo().getRspCd().equalsIgnoreCase("LB1108")) {
									refreshSuccess();
								}
								if (StringUtil.isNotEmpty(errStr)) {
									COptUtil.showShortToast(context, errStr);
								}
							} else {
								showErrorMsg(error, true);
							}
						}

						@Override
						public void onResponse(HttpBuyerReceiveGoodsRspBean response) {
							try {
								progressDialogUtil.dismiss();
								COptUtil.showShortToast(context, "确认成功");
								refreshSuccess();
							} catch (Exception e) {
								Log.e(TAG, "onResponse: ", e);

								COptUtil.showShortToast(context, "确认失败");
							}
						}
					});
			break;
		}
	}

	/**
	 * Sets the processed status in memory first. If ActivityManager returns the chat screen, that
	 * screen persists the status with updateDB and redraws its list; without it, only this
	 * in-memory object changes.
	 */
	private void refreshSuccess() {
		setProcessStatus(ProcessStatus.Process.toString());
		ChatActivity c = ActivityManager.shareInstance().peekClass(
				ChatActivity.class);
		if (c != null) {
			updateDB(c);
			c.getImAdapter().notifyDataSetChanged();
		}
	}
	
	private void contactDeliver(final Context context) {
		// A null or empty phone shows a toast and opens nothing.
		if (StringUtil.isEmpty(servicePhone)) {
			COptUtil.showShortToast(context, "没有电话可拨打");
			return;
		}
		
		// ACTION_DIAL opens the dialer with the number filled in from a tel: URI and leaves
		// placing the call to the user.
		Intent intent = new Intent(Intent.ACTION_DIAL);  
		Uri data = Uri.parse("tel:" + servicePhone);  
		intent.setData(data);  
		context.startActivity(intent);
	}

	/**
	 * The sender-side panel shows no arrival code and no confirm button; tapping the phone text
	 * dials it.
	 */
	private void showRight(final Context context, Holder holder) {
		loadIcon(context, holder.rightIconImg);
		holder.rightOrderNumberTxt.setText("订单" + orderNumber);
		holder.rightComeTimeTxt.setText("预计到达时间：" + expectedTime);
		holder.rightDeliverPhoneTxt.setText(servicePhone);
		holder.rightDeliverPhoneTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contactDeliver(context);
			}
		});
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getArrivedCode() {
		return arrivedCode;
	}

	public void setArrivedCode(String arrivedCode) {
		this.arrivedCode = arrivedCode;
	}

	public String getExpectedTime() {
		return expectedTime;
	}

	public void setExpectedTime(String expectedTime) {
		this.expectedTime = expectedTime;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}
	
	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	/**
	 * Caches the view lookups for both panels so that a recycled row skips findViewById.
	 */
	static class Holder {

		TextView timeTxt;

		View left;

		ImageView leftIconImg;

		TextView leftOrderNumberTxt;

		TextView leftComeTimeTxt;

		TextView leftComeCodeTxt;

		TextView leftSureGoodsTxt;

		TextView leftContactDeliveringTxt;

		View right;

		ImageView rightIconImg;

		TextView rightOrderNumberTxt;

		TextView rightComeTimeTxt;

		TextView rightDeliverPhoneTxt;
	}
}
