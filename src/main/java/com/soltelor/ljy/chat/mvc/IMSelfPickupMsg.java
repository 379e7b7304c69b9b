/*
 * Chat message for a buyer pickup notice. parser() reads the order number, pickup code, address
 * and service phone from the message's business-content JSON, and show() binds them into a
 * left-side row. The confirm button sends the order number to the URL stored in SPCache under
 * BUYER_PICKUP_GOODS_URL. On success, or on error code LB1108, refreshSuccess() marks the message
 * processed, redraws the chat list and saves the message. show() reads that same process status to
 * decide whether the button is enabled, so one state drives both the network result and the row's
 * look.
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.bean.HttpBuyerPickupGoodsRspBean;
import com.soltelor.ljy.chat.bean.HttpBuyerPickupGoodsRsqBean;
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

public class IMSelfPickupMsg extends IMMsg
{
	private final static String TAG = "IMSelfPickupMsg";
	/**
	 * The four fields are filled only by parser() or the setters. Until then they are null, and
	 * show() would concatenate them as the text "null".
	 */
	private String orderNumber;
	private String pickupCode;
	private String address;
	private String servicePhone;
	
	public IMSelfPickupMsg()
	{
		super(MessageBusinessId.IMSelfPickup.toString());
	}
	
	@Override
	public String descriptionM()
	{
		return super.descriptionM();
	}
	
	@Override
	public String descriptionU()
	{
		// A fixed prompt is used as the user-facing description, whatever the parsed fields hold.
		return "商家已接单，请准备取货";
	}
	
	@Override
	public void parser()
	{
		super.parser();
		try
		{
			// If the business content is not valid JSON, the failure is only logged. Fields set
			// before the failing line keep their new values and the rest stay unchanged.
			JSONObject json = new JSONObject(getBusinessContent());
			setOrderNumber(JsonUtil.getJsonString(json, "orderNumber"));
			setPickupCode(JsonUtil.getJsonString(json, "pickupCode"));
			setAddress(JsonUtil.getJsonString(json, "address"));
			setServicePhone(JsonUtil.getJsonString(json, "servicePhone"));
		}
		catch (Exception e)
		{
			Log.e(TAG, "parser: ", e);
		}
	}
	
	@Override
	public View show(final Context context, View convertView,
			List<IMMsg> msgList, int position, BaseAdapter.AdapterItemListener listener)
	{
		final Holder holder;
		// Rows are recycled. A new row inflates the layout and keeps its child views in a Holder
		// tag; a reused row just reads the tag back.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_imselfpickup_left, null);
			holder = new Holder();
			holder.timeTxt = (TextView) convertView
					.findViewById(R.id.imselfpickup_left_time_txt);
			holder.iconImg = (ImageView) convertView
					.findViewById(R.id.imselfpickup_left_icon_img);
			holder.orderNumberTxt = (TextView) convertView
					.findViewById(R.id.imselfpickup_left_order_number_txt);
			holder.pickupCodeTxt = (TextView) convertView
					.findViewById(R.id.imselfpickup_left_pickup_code_txt);
			holder.addressTxt = (TextView) convertView
					.findViewById(R.id.imselfpickup_left_address_txt);
			holder.sureGoodsTxt = (TextView) convertView
					.findViewById(R.id.imselfpickup_left_sure_goods_txt);
			holder.contactMcTxt = (TextView) convertView
					.findViewById(R.id.imselfpickup_left_contact_mc_txt);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		loadIcon(context, holder.iconImg);
		setTime(holder.timeTxt, msgList, position);
		
		holder.orderNumberTxt.setText("订单" + orderNumber);
		holder.pickupCodeTxt.setText("取货码：" + pickupCode);
		holder.addressTxt.setText("地址：" + address);
		// Both branches must set the enabled state and the colour, because a recycled row may
		// still carry another message's state. Once the status equals Process, the confirm button
		// is disabled and dimmed.
		if (getProcessStatus().equalsIgnoreCase(ProcessStatus.Process.toString()))
		{
			holder.sureGoodsTxt.setEnabled(false);
			holder.sureGoodsTxt.setTextColor(0xffa8a8a8); 
		}
		else
		{
			holder.sureGoodsTxt.setEnabled(true);
			holder.sureGoodsTxt.setTextColor(0xff458fe5); 
		}
		
		// Listeners are attached again on every bind, so they capture this message's orderNumber
		// and not the one the recycled row showed before.
		holder.sureGoodsTxt.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The dialog is dismissed in both onResponse and onError, so it closes whichever
				// way the request finishes.
				final ProgressDialogUtil progress = new ProgressDialogUtil(
						context, "确认中");
				progress.show();
				HttpBuyerPickupGoodsRsqBean reqEntity = new HttpBuyerPickupGoodsRsqBean();
				reqEntity.setOrderNumber(orderNumber);
				
				// The endpoint is read from SPCache under the BUYER_PICKUP_GOODS_URL key at click
				// time. The request body carries only the order number.
				JsonBeanRequestEngine<HttpBuyerPickupGoodsRspBean> engine = new JsonBeanRequestEngine.Builder<HttpBuyerPickupGoodsRspBean>(
						context, SPCache.manager(context).get(
								"BUYER_PICKUP_GOODS_URL"),
						HttpBuyerPickupGoodsRspBean.class).setReqEntity(
						reqEntity).create();
				engine.asyncRequest(new IJsonBeanListenerImpl<HttpBuyerPickupGoodsRspBean>(
						context, false)
				{
					@Override
					public void onResponse(HttpBuyerPickupGoodsRspBean rspBean)
					{
						try 
						{
							progress.dismiss();
							COptUtil.showShortToast(context, "确认成功");
							// Marking the message processed here makes the next bind draw this
							// button disabled.
							refreshSuccess();
						} catch (Exception e)
						{
							Log.e(TAG, "onResponse: ", e);
							COptUtil.showShortToast(context, "确认失败");
						}
					}
					
					@Override
					public void onError(VolleyError error)
					{
						progress.dismiss();
						// OperationError carries the server's response code and info text. Any
						// other VolleyError is passed to showErrorMsg().
						if (error instanceof OperationError)
						{
							String errorInfo = ((OperationError) error)
									.getOperationInfo().getRspInf();
							// Response code LB1108 is handled like success: the message is still
							// marked processed. Its info text is then toasted below, as for any
							// other OperationError with non-empty info.
							if (((OperationError) error).getOperationInfo().getRspCd().equalsIgnoreCase("LB1108")) {
								refreshSuccess();
							}
							if (StringUtil.isNotEmpty(errorInfo))
							{
								Toast.makeText(context, errorInfo,
										Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							showErrorMsg(error, true);
						}
					}
				});
			}
		});
		
		holder.contactMcTxt.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				contactMc(context);
			}
		});
		
		holder.orderNumberTxt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MessageManager.manager().sendMessage("CHAT_ORDER_GOTO_ORDERDETAIL", false, context,orderNumber);
			}
		});
		
		return convertView;
	}
	
	private  void refreshSuccess()
	{
		// The status changes in memory first, so this object reports Process even when no
		// ChatActivity is on the stack. The list redraw and the database write happen only when
		// one is found.
		setProcessStatus(ProcessStatus.Process.toString());
		ChatActivity chat = (ChatActivity) ActivityManager.shareInstance()
				.peekClass(ChatActivity.class);
		if (chat != null)
		{
			chat.getImAdapter().notifyDataSetChanged();
			updateDB(chat);
		}
	}
	
	private void contactMc(Context context)
	{
		// With no service phone, a toast is shown instead of opening the dialer.
		if (StringUtil.isEmpty(servicePhone))
		{
			COptUtil.showShortToast(context, "没有电话可拨打");
			return;
		}
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + servicePhone);
		intent.setData(data);
		context.startActivity(intent);
	}
	
	public String getOrderNumber()
	{
		return orderNumber;
	}
	
	public void setOrderNumber(String orderNumber)
	{
		this.orderNumber = orderNumber;
	}
	
	public String getPickupCode()
	{
		return pickupCode;
	}
	
	public void setPickupCode(String pickupCode)
	{
		this.pickupCode = pickupCode;
	}
	
	public String getAddress()
	{
		return address;
	}
	
	public void setAddress(String address)
	{
		this.address = address;
	}
	
	public String getServicePhone()
	{
		return servicePhone;
	}
	
	public void setServicePhone(String servicePhone)
	{
		this.servicePhone = servicePhone;
	}
	
	/**
	 * Holds the row's child views so that rebinding a recycled row skips findViewById.
	 */
	static class Holder
	{
		TextView timeTxt;
		ImageView iconImg;
		TextView orderNumberTxt;
		TextView pickupCodeTxt;
		TextView addressTxt;
		TextView sureGoodsTxt;
		TextView contactMcTxt;
	}
	
}
