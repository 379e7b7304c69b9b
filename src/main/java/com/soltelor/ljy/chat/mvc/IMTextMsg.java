/*
 * Plain chat text message whose text is stored in the business-content JSON under the key msg.
 * getText() parses that key lazily and caches it in the text field; parser() calls it once to fill
 * the cache, and both descriptions return it. show() binds either a left row for received messages
 * or a right row with read, unread, progress and failure indicators for messages this user sent.
 * textConvertBusinessContent() goes the other way, wrapping outgoing text in that JSON.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.chat.mvc.category.ReceiveStatus;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.json.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class IMTextMsg extends IMMsg
{
	private final static String TAG = "IMTextMsg";
	private String text;
	
	public IMTextMsg()
	{
		super(MessageBusinessId.IMText.toString());
	}
	
	@Override
	public String descriptionM()
	{
		return getText();
	}
	
	@Override
	public String descriptionU()
	{
		return getText();
	}
	
	@Override
	public void parser()
	{
		super.parser();
		getText();
	}
	
	@Override
	public View show(final Context context, View convertView,
			List<IMMsg> msgList, int position, BaseAdapter.AdapterItemListener listener)
	{
		Holder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_imtext, null);
			
			holder = new Holder();
			holder.timeTxt = (TextView) convertView
					.findViewById(R.id.imtext_time_txt);
			
			holder.leftLy = (LinearLayout) convertView
					.findViewById(R.id.imtext_left_ly);
			holder.leftIconImg = (ImageView) convertView
					.findViewById(R.id.imtext_left_icon_img);
			holder.leftContentTxt = (TextView) convertView
					.findViewById(R.id.imtext_left_content_txt);
			
			holder.rightRl = (RelativeLayout) convertView
					.findViewById(R.id.imtext_right_rl);
			holder.rightIconImg = (ImageView) convertView
					.findViewById(R.id.imtext_right_icon_img);
			holder.rightContentTxt = (TextView) convertView
					.findViewById(R.id.imtext_right_content_txt);
			// getStatusBarView() is indexed as the casts here expect: 0 is the read text, 1 the
			// unread text, 2 the progress bar and 3 the failure image.
			holder.readTxt = (TextView) getStatusBarView(context, convertView)[0];
			holder.unreadTxt = (TextView) getStatusBarView(context, convertView)[1];
			holder.progressBar = (ProgressBar) getStatusBarView(context,convertView)[2];
			holder.failImg = (ImageView) getStatusBarView(context,convertView)[3];
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		setTime(holder.timeTxt, msgList, position);
		
		// Each branch hides the other side's layout, so a recycled row shows only one bubble.
		if (isMeSend(context))
		{
			setRight(context, holder, listener);
		}
		else
		{
			setLeft(context, holder);
		}
		return convertView;
	}
	
	private void setLeft(Context context, Holder holder)
	{
		holder.rightRl.setVisibility(View.GONE);
		holder.leftLy.setVisibility(View.VISIBLE);
		loadIcon(context, holder.leftIconImg);
		holder.leftContentTxt.setText(getText());
	}
	
	private void setRight(Context context, Holder holder,
			BaseAdapter.AdapterItemListener listener)
	{
		holder.rightRl.setVisibility(View.VISIBLE);
		holder.leftLy.setVisibility(View.GONE);
		loadIcon(context, holder.rightIconImg);
		holder.rightContentTxt.setText(getText());
		// The stored receive-status name is mapped through ReceiveStatus to its value. That value
		// is passed to setStatusBarState() together with the four indicator views and the adapter
		// listener.
		setStatusBarState(ReceiveStatus.valueOf(getReceiveStatus()).getValue(),holder.readTxt,holder.unreadTxt,holder.progressBar,holder.failImg,listener);
	}
	
	/**
	 * Sets text and returns it wrapped as business content; for example, "hi" gives {"msg":"hi"}.
	 * If building the JSON fails, the text is still set but an empty string is returned.
	 */
	public String textConvertBusinessContent(String text)
	{
		String content = "";
		try
		{
			setText(text);
			JSONObject json = new JSONObject();
			json.put("msg", text);
			content = json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return content;
	}
	
	private String getText()
	{
		try
		{
			// Parsing runs only when the cached text is empty, so a message whose msg is empty is
			// parsed again on every call. Any parse failure sets the text to an empty string.
			if (StringUtil.isEmpty(this.text))
			{
				JSONObject json = new JSONObject(getBusinessContent());
				this.text = JsonUtil.getJsonString(json, "msg");
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "getText: ", e);
			this.text = "";
		}
		return this.text;
	}
	
	private void setText(String text)
	{
		this.text = text;
	}
	
	static class Holder
	{
		TextView timeTxt;
		//左侧
		LinearLayout leftLy;
		ImageView leftIconImg;
		TextView leftContentTxt;
		//右侧
		RelativeLayout rightRl;
		ImageView rightIconImg;
		TextView rightContentTxt;
		TextView readTxt;
		TextView unreadTxt;
		ProgressBar progressBar;
		ImageView failImg;
	}
}
