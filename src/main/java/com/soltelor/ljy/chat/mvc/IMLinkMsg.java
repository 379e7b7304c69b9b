/*
 * Shows a chat message that promotes a link. parser reads an id, a title, an image address and a
 * forward target from the business-content JSON. show binds a recycled row with the timestamp, the
 * title and a banner that Picasso loads. The banner URL gets a size suffix worked out from the
 * window width, and tapping the banner sends "PUSH_FRIEND_MSG" with "link", the title and the
 * forward target.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.manager.WindowManager;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.json.JsonUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

/**
 * 链接消息
 *
 */
public class IMLinkMsg extends IMMsg {

	private static final String TAG = "IMLinkMsg";
	
	public IMLinkMsg() {
		super(MessageBusinessId.IMLink.toString());
	}

	/**
	 * The parent parser runs first. A parse failure is logged and leaves the fields unchanged, so
	 * show may then see nulls.
	 */
	@Override
	public void parser() {
		super.parser();
		try {
			JSONObject jb = new JSONObject(getBusinessContent());
			pushId=JsonUtil.getJsonString(jb, "pushId");
			pushTitle=JsonUtil.getJsonString(jb, "pushTitle");
			pushImg=JsonUtil.getJsonString(jb, "pushImg");
			pushForward=JsonUtil.getJsonString(jb, "pushForward");
		} catch (Exception e) {
			Log.e(TAG, "parser: ", e);
		}
	}

	@Override
	public View show(final Context context, View convertView, List<IMMsg> list, int position,
			BaseAdapter.AdapterItemListener adapterItemListener) {
		Holder h;
		// View-holder reuse: new rows cache their child views in the tag, and recycled rows read
		// them back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_im_link, null);

			h = new Holder();
			
			h.timeTxt = (TextView) convertView.findViewById(R.id.imlink_time_txt);
			h.showImg = (ImageView) convertView.findViewById(R.id.imlink_show_img);
			h.markTxt = (TextView) convertView.findViewById(R.id.imlink_mark_txt);
			h.descTxt = (TextView) convertView.findViewById(R.id.imlink_desc_txt);

			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		setTime(h.timeTxt, list, position);
		if (StringUtil.isNotEmpty(pushImg)) {
			// The width is the window width less 60 dp, and the height is a fixed 160 dp. For
			// example, with a 1080 px window and diptopx giving 180 and 480, the URL becomes
			// pushImg + "@900w_480h_1e_1c_2x.jpg".
			int w = WindowManager.getWindowWidth(context) - MathUtil.diptopx(context, 60);
			int h1 = MathUtil.diptopx(context, 160);
			String url = pushImg + "@" + w + "w_" + h1 + "h_1e_1c_2x.jpg";
			// The default background serves both while the image loads and when loading fails.
			Picasso.with(context).load(url).placeholder(R.mipmap.frame_lejiayuan_default_background_1024w).error(R.mipmap.frame_lejiayuan_default_background_1024w).into(h.showImg);
		} else {
			// Without an image address the default background is still loaded explicitly, so a
			// recycled row does not keep the previous message's banner.
			Picasso.with(context).load(R.mipmap.frame_lejiayuan_default_background_1024w).placeholder(R.mipmap.frame_lejiayuan_default_background_1024w).error(R.mipmap.frame_lejiayuan_default_background_1024w).into(h.showImg);
		}
		// The listener is set on every bind so a recycled row forwards this message's title and
		// target.
		h.showImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageManager.manager().sendMessageCommon("PUSH_FRIEND_MSG", context, "link", pushTitle, pushForward);
			}
		});
		h.descTxt.setText(pushTitle);
		return convertView;
	}
	

	private static class Holder {
		TextView timeTxt;
		ImageView showImg;
		TextView markTxt;
		TextView descTxt;
	}

	/**
	 * Filled by parser. Only title, image and forward target are used by show.
	 */
	private String pushId;
	private String pushTitle;
	private String pushImg;
	private String pushForward;

	/**
     * 推送ID
     *
     */
    public String getPushId() {
	    return pushId;
    }

	/**
     * 推送ID
     *
     */
    public void setPushId(String pushId) {
	    this.pushId = pushId;
    }

	/**
     * 标题
     *
     */
    public String getPushTitle() {
	    return pushTitle;
    }

	/**
     * 标题
     *
     */
    public void setPushTitle(String pushTitle) {
	    this.pushTitle = pushTitle;
    }

	/**
     * 推送展示图片地址
     *
     */
    public String getPushImg() {
	    return pushImg;
    }

	/**
     * 推送展示图片地址
     *
     */
    public void setPushImg(String pushImg) {
	    this.pushImg = pushImg;
    }

	/**
     * 转发介质地址及业务参数
     *
     */
    public String getPushForward() {
	    return pushForward;
    }

	/**
     * 转发介质地址及业务参数
     *
     */
    public void setPushForward(String pushForward) {
	    this.pushForward = pushForward;
    }
    
    
}
