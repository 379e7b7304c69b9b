/*
 * Renders a chat message that carries a buyer's refund request, with an order number and a reason
 * read from the message's JSON business content. show binds a recycled list row and greys out the
 * accept and refuse buttons once the processing status equals ProcessStatus.Process. Accepting
 * posts the order number to a URL read from SPCache. Success, or error code LB1108 or LB1111,
 * marks the message processed through refreshMsg. Refusing only hands the order number to the
 * message bus; the constructor's subscription to the refusal-success message then runs refreshMsg
 * too.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.bean.HttpSellerAgreeRefundRspBean;
import com.soltelor.ljy.chat.bean.HttpSellerAgreeRefundRsqBean;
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

/**
 * 发起退款信息
 *
 */
public class IMLaunchRefundMsg extends IMMsg {

	private static final String TAG = "IMLaunchRefundMsg";

	/**
	 * Each instance registers its own handler. The handler ignores its arguments, so this message
	 * is marked processed whenever the refusal-success message is sent.
	 */
	public IMLaunchRefundMsg() {
		super(MessageBusinessId.IMLaunchRefund.toString());
		MessageManager.manager().registMessage("PUSH_IMPAY_REFUSE_REFUND_SUCCESS", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {

			@Override
			public void actionMessage(Object... args) {
				refreshMsg();
			}
		}));
	}

	/**
	 * Fixed prompt text for this message type replaces the parent's description; descriptionU
	 * below keeps the parent's.
	 */
	@Override
	public String descriptionM() {
		return "您收到一笔退款申请，请尽快处理";
	}

	@Override
	public String descriptionU() {
		return super.descriptionU();
	}

	/**
	 * The parent parser runs first, so getBusinessContent is available. Any exception, such as
	 * malformed JSON, is only logged and leaves both fields at their previous values.
	 */
	@Override
	public void parser() {
		super.parser();
		try {
			JSONObject jb = new JSONObject(getBusinessContent());
			orderNumber = JsonUtil.getJsonString(jb, "orderNumber");
			buyerRefundApplyDesc = JsonUtil.getJsonString(jb, "buyerRefundApplyDesc");
		} catch (Exception e) {
			Log.e(TAG, "parser: ", e);
		}
	}

	@Override
	public View show(final Context context, View convertView, List<IMMsg> list, int position,
			BaseAdapter.AdapterItemListener adapterItemListener) {
		Holder h;
		// Inflates and caches the child views only for a new row; a recycled row reuses the Holder
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_imlaunch_refund, null);

			h = new Holder();
			h.timeTxt = (TextView) convertView.findViewById(R.id.imlaunch_refund_time_txt);
			h.iconImg = (ImageView) convertView.findViewById(R.id.imlaunch_refund_icon_img);
			h.orderNumberTxt = (TextView) convertView.findViewById(R.id.imlaunch_refund_order_number_txt);
			h.contentTxt = (TextView) convertView.findViewById(R.id.imlaunch_refund_content_txt);
			h.sureTxt = (TextView) convertView.findViewById(R.id.imlaunch_refund_sure_txt);
			h.refuseTxt = (TextView) convertView.findViewById(R.id.imlaunch_refund_refuse_txt);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		loadIcon(context, h.iconImg);
		setTime(h.timeTxt, list, position);
		h.orderNumberTxt.setText("订单"+orderNumber);
		// An empty or missing reason is shown as the fixed no-reason text, not as a blank line.
		h.contentTxt.setText(StringUtil.isNotEmpty(buyerRefundApplyDesc) ? buyerRefundApplyDesc : "无理由");
		// Both branches set the enabled state and color explicitly, because a recycled row may
		// still show another message's state. The status comparison ignores case.
		if (getProcessStatus().equalsIgnoreCase(ProcessStatus.Process.toString())) {
			h.sureTxt.setEnabled(false);
			h.refuseTxt.setEnabled(false);
			h.sureTxt.setTextColor(0xffa8a8a8);
			h.refuseTxt.setTextColor(0xffa8a8a8);
		} else {
			h.sureTxt.setEnabled(true);
			h.refuseTxt.setEnabled(true);
			h.sureTxt.setTextColor(0xfff5a623);
			h.refuseTxt.setTextColor(0xfff5a623);
		}

		// Listeners are replaced on every bind so they act on this message, not on the one the
		// recycled row showed before.
		h.sureTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sure(context);
			}
		});
		h.refuseTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refuse(context);
			}
		});

		h.orderNumberTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageManager.manager().sendMessage("CHAT_ORDER_GOTO_ORDERDETAIL", false, context, orderNumber);
			}
		});
		return convertView;
	}

	/**
	 * Shows a progress dialog, then sends an agree-refund request holding only the order number.
	 * Every callback path dismisses the dialog.
	 */
	private void sure(final Context context) {
		final ProgressDialogUtil p = new ProgressDialogUtil(context, "确认退款中");
		p.show();
		String url = SPCache.manager(context).get("SELLER_AGREE_REFUND_URL");
		HttpSellerAgreeRefundRsqBean r = new HttpSellerAgreeRefundRsqBean();
		r.setOrderNumber(orderNumber);
		JsonBeanRequestEngine<HttpSellerAgreeRefundRspBean> engine = new JsonBeanRequestEngine.Builder<HttpSellerAgreeRefundRspBean>(context,
				url, HttpSellerAgreeRefundRspBean.class).setReqEntity(r).create();
		engine.asyncRequest(new IJsonBeanListenerImpl<HttpSellerAgreeRefundRspBean>(context, false) {

			@Override
			public void onError(VolleyError error) {
				Log.e(TAG, "onErrorResponse: ", error.getCause());
				p.dismiss();
				// OperationError carries the server's response code and text. For the two listed
				// codes the message is marked processed locally, and the server text is still
				// shown if it is not empty.
				if (error instanceof OperationError) {
					String errorString = ((OperationError) error).getOperationInfo().getRspInf();
					String code = ((OperationError) error).getOperationInfo().getRspCd();
					if (code.equalsIgnoreCase("LB1108")||code.equalsIgnoreCase("LB1111")) {
						refreshMsg();
					}
					if (StringUtil.isNotEmpty(errorString)) {
						Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
					}
				} else {
					// Any other error, such as a network failure, goes to the shared showErrorMsg
					// handler.
					showErrorMsg(error, true);
				}
			}

			@Override
			public void onResponse(HttpSellerAgreeRefundRspBean response) {
				// If dismissing or refreshing throws, a failure toast appears even though the
				// request itself succeeded.
				try {
					p.dismiss();
					refreshMsg();
				} catch (Exception e) {
					Log.e(TAG, "onResponse: ", e);
					COptUtil.showShortToast(context, "确认退款失败");
				}
			}
		});
	}

	/**
	 * No request is made here; the status changes only when the refusal-success message registered
	 * in the constructor arrives.
	 */
	private void refuse(final Context context) {
		MessageManager.manager().sendMessageCommon("PUSH_IMPAY_REFUSE_REFUND", context, orderNumber);
	}
	
	/**
	 * The status is set in memory first, so it changes even when no ChatActivity is open. Saving
	 * and redrawing happen only when peekClass finds a ChatActivity.
	 */
	private void refreshMsg(){
		setProcessStatus(ProcessStatus.Process.toString());
		ChatActivity c = ActivityManager.shareInstance().peekClass(ChatActivity.class);
		if (c != null) {
			updateDB(c);
			c.getImAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Both fields are filled by parser from the business content and are read by show and sure.
	 */
	private String orderNumber;
	private String buyerRefundApplyDesc;

	/**
	 * 订单编号
	 *
	 */
	public String getOrderNumber() {
		return orderNumber;
	}

	/**
	 * 订单编号
	 *
	 */
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	/**
	 * 买家申请退款描述
	 *
	 */
	public String getBuyerRefundApplyDesc() {
		return buyerRefundApplyDesc;
	}

	/**
	 * 买家申请退款描述
	 *
	 */
	public void setBuyerRefundApplyDesc(String buyerRefundApplyDesc) {
		this.buyerRefundApplyDesc = buyerRefundApplyDesc;
	}

	static class Holder {
		TextView timeTxt;
		ImageView iconImg;
		TextView orderNumberTxt;
		TextView contentTxt;
		TextView sureTxt;
		TextView refuseTxt;
	}

}
