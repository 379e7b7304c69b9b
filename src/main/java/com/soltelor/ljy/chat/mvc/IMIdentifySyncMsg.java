/*
 * Chat list item for an identity-audit message: parser() reads the display text and audit status
 * from the JSON business content, and show() binds them into a recycled row. Alignment and bubble
 * background follow who sent the message. The examine button appears only when the audit status
 * maps to SUCESS, and tapping it sends CHAT_GOTO_AUTHEN through MessageManager. Both descriptions
 * return the parsed text.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.bean.AuditStatus;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.util.json.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class IMIdentifySyncMsg extends IMMsg {

	private static final String TAG = "IMTextMsg";

	private String text;
	private String auditStatus;

	
	@Override
	public String descriptionM() {
		return text;
	}

	@Override
	public String descriptionU() {
		return text;
	}

	public IMIdentifySyncMsg() {
		super(MessageBusinessId.IMUserIdentifyApply.toString());
	}
	
	@Override
	public void parser() {
		super.parser();
		// If the content is not valid JSON, text becomes empty while auditStatus keeps its prior
		// value.
		try {
			JSONObject jsonObject = new JSONObject(getBusinessContent());
			text = JsonUtil.getJsonString(jsonObject, "content");
			auditStatus = JsonUtil.getJsonString(jsonObject, "auditStatus");
		} catch (Exception e) {
			text = "";
		}
	}

	@Override
	public View show(final Context context, View view, List<IMMsg> imMsgs,
			int index, BaseAdapter.AdapterItemListener adapterItemListener) {
		Holder holder;
		// Views are inflated only for a new row; a recycled row reuses the Holder kept in its tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.activity_chat_identifysync, null);
			holder = new Holder();
			holder.timeTxt = (TextView) view.findViewById(R.id.identifysync_imtext_time_txt);
			holder.iconImg = (ImageView) view.findViewById(R.id.identifysync_imtext_icon_img);
			holder.moveIconRight = view.findViewById(R.id.identifysync_imtext_icon_move_right);
			holder.cotentTxt = (TextView) view.findViewById(R.id.identifysync_imtext_content_txt);
			holder.moveContentRight = view.findViewById(R.id.identifysync_imtext_content_move_right);
			holder.contentLl = (LinearLayout) view.findViewById(R.id.identifysync_imtext_content_ll);
			holder.examineBtn = (LinearLayout) view.findViewById(R.id.identifysync_examine_btn);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		setTime(holder.timeTxt, imMsgs, index);

		// Both branches load the icon; they differ only in the spacer views that push icon and
		// bubble to the right and in the bubble background.
		if(isMeSend(context)) {
			loadIcon(context, holder.iconImg);
			holder.moveIconRight.setVisibility(View.VISIBLE);
			holder.moveContentRight.setVisibility(View.VISIBLE);
			holder.contentLl.setBackgroundResource(R.drawable.im_background_2_1);
		} else {
			loadIcon(context, holder.iconImg);
			holder.moveIconRight.setVisibility(View.GONE);
			holder.moveContentRight.setVisibility(View.GONE);
			holder.contentLl.setBackgroundResource(R.drawable.im_background_1_1);
		}

		holder.cotentTxt.setText(text);

        // Hidden first so that a recycled row, an empty status or the literal string "null" all
        // leave the button hidden; only SUCESS makes it visible.
        holder.examineBtn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(auditStatus) && !"null".equals(auditStatus)) {
            switch (AuditStatus.getByCode(auditStatus)) {
                case SUCESS:
                    holder.examineBtn.setVisibility(View.VISIBLE);
                    break;
                case PROCESS:
                case FAIL:
                default:
                    holder.examineBtn.setVisibility(View.GONE);
            }
        }

		// The listener is set on every bind but can fire only while the button is visible.
		holder.examineBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageManager
						.manager()
						.sendMessage(
                                "CHAT_GOTO_AUTHEN",
                                false,
										context);
			}
		});
		return view;
	}

	/**
	 * Caches view lookups so that a recycled row skips findViewById.
	 */
	static class Holder {

		TextView timeTxt;

		ImageView iconImg;

		View moveIconRight;

		TextView cotentTxt;
		
		View moveContentRight;
		
		LinearLayout contentLl;

        LinearLayout examineBtn;
	}
}
