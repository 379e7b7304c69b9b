/*
 * System push message shown as plain text in the left bubble of the text-message layout. parser
 * reads a title and a body from the JSON business content. Both description methods and show pick
 * between them: the title first, then the body, and both joined when both are present. The right
 * side is always hidden, since these messages never come from the user.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.json.JsonUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 系统推送的纯文字消息。业务内容带 pushTitle、pushContent，
 * 以文字消息的左侧气泡（item_imtext）显示标题和内容。
 */
public class IMPushPlainMsg extends IMMsg {
    private static final String TAG = "IMPushPlainMsg";
    private String pushTitle;
    private String pushContent;

    public IMPushPlainMsg() {
        super(MessageBusinessId.IMPushPlain.toString());
    }

    @Override
    public String descriptionM() {
        // Returns the title when it is not empty, otherwise the body, which may itself be null if
        // parsing found neither.
        return StringUtil.isNotEmpty(pushTitle) ? pushTitle : pushContent;
    }

    @Override
    public String descriptionU() {
        // The same summary is used whichever side is viewing the message.
        return descriptionM();
    }

    @Override
    public void parser() {
        // Base fields first, because the business content parsed below is one of them.
        super.parser();
        try {
            JSONObject json = new JSONObject(getBusinessContent());
            pushTitle = JsonUtil.getJsonString(json, "pushTitle");
            pushContent = JsonUtil.getJsonString(json, "pushContent");
        } catch (Exception e) {
            Log.e(TAG, "parser: ", e);
        }
    }

    @Override
    public View show(Context context, View convertView, List<IMMsg> msgList, int position, BaseAdapter.AdapterItemListener listener) {
        Holder holder;
        if (convertView == null) {
            // Borrows the text-message row, but looks up only the time, left-side and
            // right-container views, since nothing else is ever shown.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_imtext, null);
            holder = new Holder();
            holder.timeTxt = (TextView) convertView.findViewById(R.id.imtext_time_txt);
            holder.leftLy = (LinearLayout) convertView.findViewById(R.id.imtext_left_ly);
            holder.leftIconImg = (ImageView) convertView.findViewById(R.id.imtext_left_icon_img);
            holder.leftContentTxt = (TextView) convertView.findViewById(R.id.imtext_left_content_txt);
            holder.rightRl = (RelativeLayout) convertView.findViewById(R.id.imtext_right_rl);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setTime(holder.timeTxt, msgList, position);
        // The right side is hidden on every bind so that a recycled row that last showed a sent
        // text does not show it.
        holder.rightRl.setVisibility(View.GONE);
        holder.leftLy.setVisibility(View.VISIBLE);
        loadIcon(context, holder.leftIconImg);
        // With title "Notice" and body "Water off", the bubble reads "Notice", a line break, then
        // "Water off". With only one of the two present, that one is shown alone.
        if (StringUtil.isNotEmpty(pushTitle) && StringUtil.isNotEmpty(pushContent)) {
            holder.leftContentTxt.setText(pushTitle + "\n" + pushContent);
        } else {
            holder.leftContentTxt.setText(StringUtil.isNotEmpty(pushTitle) ? pushTitle : pushContent);
        }
        return convertView;
    }

    static class Holder {
        TextView timeTxt;
        LinearLayout leftLy;
        ImageView leftIconImg;
        TextView leftContentTxt;
        RelativeLayout rightRl;
    }
}
