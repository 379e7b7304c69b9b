/*
 * Chat message announcing an app update. parser() copies the push id, title, content, OS type,
 * target version and forward link from the business-content JSON, and show() builds a row with a
 * title, a description, an upgrade button and an optional link button. The upgrade button is live
 * only when the installed version code is lower than osVersion read as an integer, and it always
 * opens SHOP_ADDRESS. The link button appears only when pushForward is non-null and differs from
 * SHOP_ADDRESS, and it opens pushForward.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.BaseApplication;
import com.soltelor.ljy.frame.util.ShowUtil;
import com.soltelor.ljy.frame.util.json.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class IMVersionUpMsg extends IMMsg
{
	/**
	 * Address opened by the upgrade button. A pushForward equal to it, ignoring case, is treated
	 * as having no extra link.
	 */
	private  final static String SHOP_ADDRESS = "http://sj.qq.com/myapp/detail.htm?apkName=cn.lejiayuan";
	private final static String TAG = "IMVersionUpMsg";
	private String pushId;
	private String pushTitle;
	private String pushContent;
	private String operSystemType;
	private String osVersion;
	private String pushForward;
	
	public IMVersionUpMsg()
	{
		super(MessageBusinessId.IMVersionUp.toString());
	}

	@Override
	public void parser()
	{
		super.parser();
		// If the business content is not valid JSON, the failure is only logged. Fields set before
		// the failing line keep their new values.
		try
		{
			JSONObject json = new JSONObject(getBusinessContent());
			setPushId(JsonUtil.getJsonString(json, "pushId"));
			setPushTitle(JsonUtil.getJsonString(json, "pushTitle"));
			setPushContent(JsonUtil.getJsonString(json, "pushContent"));
			setOperSystemType(JsonUtil.getJsonString(json, "operSystemType"));
			setOsVersion(JsonUtil.getJsonString(json, "osVersion"));
			setPushForward(JsonUtil.getJsonString(json, "pushForward"));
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
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_im_versionup, null);
			holder = new Holder();
			holder.timeTxt = (TextView) convertView
					.findViewById(R.id.imversionup_time_txt);
			holder.titleTxt = (TextView) convertView
					.findViewById(R.id.imversionup_title_txt);
			holder.descTxt = (TextView) convertView
					.findViewById(R.id.imversionup_desc_txt);
			holder.upTxt = (TextView) convertView
					.findViewById(R.id.imversionup_up_txt);
			holder.checkTxt = (TextView) convertView
					.findViewById(R.id.imversionup_check_txt);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		setTime(holder.timeTxt, msgList, position);
		
		holder.titleTxt.setText(pushTitle);
		holder.descTxt.setText(pushContent);
		// 安卓原生应用转跳到应用市场
		if (pushForward == null || pushForward.equalsIgnoreCase(SHOP_ADDRESS))
		{
			// With no forward link, or one equal to the store address, only the upgrade button
			// shows. Both branches set both views because rows are recycled.
			holder.upTxt.setVisibility(View.VISIBLE);
			holder.checkTxt.setVisibility(View.GONE);
		}
		else
		{// URL需转跳到网页
			holder.upTxt.setVisibility(View.VISIBLE);
			holder.checkTxt.setVisibility(View.VISIBLE);
		}
		
		// 如果当前版本大于等于即将升级的版本 click=null
		try
		{
			// Integer.valueOf throws for a null or non-numeric osVersion, and the catch below then
			// shows the row as already upgraded. For example, with installed code 12 and osVersion
			// "15", 12 >= 15 is false, so the button offers the upgrade and opens the store.
			if (BaseApplication.getVersionCode(context) >= Integer
					.valueOf(osVersion))
			{
				holder.upTxt.setText("已升级");
				// Clearing the listener stops a recycled row from keeping an earlier click
				// handler.
				holder.upTxt.setOnClickListener(null);
			}
			else
			{
				holder.upTxt.setText("立即升级");
				holder.upTxt.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try 
						{
							// If the activity cannot start, for instance because no app handles
							// the address, the error is caught and a toast is shown instead of
							// crashing.
							Uri uri = Uri.parse(SHOP_ADDRESS);   
							Intent intent = new Intent(Intent.ACTION_VIEW,uri);   
							context.startActivity(intent); 
						} catch (Exception e)
						{
							Log.e(TAG, "onClick: ", e);
							ShowUtil.showShortToast(context, "升级地址有误");
						}
					}
				});
			}
		} catch (Exception e)
		{
			Log.e(TAG, "show: ", e);
			holder.upTxt.setText("已升级");
			holder.upTxt.setOnClickListener(null);
		}
		
		// The listener is attached even when the link button is hidden. A bad or unhandled
		// pushForward ends in the catch with a toast.
		holder.checkTxt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try 
				{
					Uri uri = Uri.parse(pushForward);   
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);   
					context.startActivity(intent); 
				} catch (Exception e)
				{
					Log.e(TAG, "onClick: ", e);
					ShowUtil.showShortToast(context, "链接地址有误");
				}
			}
		});
		return convertView;
	}
	
	public String getPushId()
	{
		return pushId;
	}
	
	public void setPushId(String pushId)
	{
		this.pushId = pushId;
	}
	
	public String getPushTitle()
	{
		return pushTitle;
	}
	
	public void setPushTitle(String pushTitle)
	{
		this.pushTitle = pushTitle;
	}
	
	public String getPushContent()
	{
		return pushContent;
	}
	
	public void setPushContent(String pushContent)
	{
		this.pushContent = pushContent;
	}
	
	public String getOperSystemType()
	{
		return operSystemType;
	}
	
	public void setOperSystemType(String operSystemType)
	{
		this.operSystemType = operSystemType;
	}
	
	public String getOsVersion()
	{
		return osVersion;
	}
	
	public void setOsVersion(String osVersion)
	{
		this.osVersion = osVersion;
	}
	
	public String getPushForward()
	{
		return pushForward;
	}
	
	public void setPushForward(String pushForward)
	{
		this.pushForward = pushForward;
	}

	/**
	 * Holds the row's child views so that rebinding a recycled row skips findViewById.
	 */
	private static class Holder
	{
		TextView timeTxt;
		TextView titleTxt;
		TextView descTxt;
		TextView upTxt;
		TextView checkTxt;
	}
}
