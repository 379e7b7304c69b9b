/*
 * Represents a community-activity chat message. parser() fills the id, title, image URL, origin
 * and event type from the business JSON. descriptionU() and show() map the origin and eventType
 * strings to the Origin and EventType enums by constant name to build a tag such as "[小区投票]".
 * show() binds a recycled row, picking the timestamp style from the adapter type and loading a
 * sized image with Picasso. Clicking the row posts the whole message through MessageManager.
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
import com.soltelor.ljy.frame.util.TimeUtil;
import com.soltelor.ljy.frame.util.json.JsonUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

/**
 * 小区活动消息
 */
public class IMCommunityActivityMsg extends IMMsg {

    private static final String TAG = "IMCommunityActivityMsg";

    private String idStr;
    private String title;
    private String url;
    private String origin;
    private String eventType;

    public IMCommunityActivityMsg() {
        super(MessageBusinessId.IMCommunityActivity.toString());
    };

    @Override
    public String descriptionM() {
        return super.descriptionM();
    }

    @Override
    public String descriptionU() {
        // The marker stays empty if either string is null or matches no enum constant name,
        // because valueOf then throws. For example, origin "WG_SYS" with eventType "VOTE" gives
        // "[小区投票]", while origin "ALL" has an empty prefix and gives "[投票]".
        String marker = "";
        try {
            marker = "[" + Origin.valueOf(origin).getPrefix() + EventType.valueOf(eventType).getDesc() + "]";
        } catch (Exception e) {
            Log.e(TAG, "descriptionU: ", e);
        }
        // When the title is empty, a fixed fallback text follows the marker, so the summary is
        // never just the bracket tag.
        return StringUtil.isNotEmpty(title)?marker+title:marker+ "你有新的活动";
    }

    @Override
    public void parser() {
        super.parser();
        try {
            JSONObject jsonObject = new JSONObject(getBusinessContent());
            idStr = JsonUtil.getJsonString(jsonObject, "id");
            title = JsonUtil.getJsonString(jsonObject, "title");
            url = JsonUtil.getJsonString(jsonObject, "url");
            // origin and eventType are kept as raw strings. They are only resolved to enums when
            // the message is displayed or summarised.
            origin = JsonUtil.getJsonString(jsonObject, "origin");
            eventType = JsonUtil.getJsonString(jsonObject, "eventType");
        } catch (Exception e) {
            Log.e(TAG, "parser: ", e);
        }
    }

    @Override
    public View show(final Context context, View convertView, List<IMMsg> dataList, int index, BaseAdapter.AdapterItemListener adapterItemListener) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_imcommunity_activity, null);
            holder = new Holder();
            holder.historyTimeTxt = convertView.findViewById(R.id.imcommunity_activity_history_time_txt);
            holder.timeTxt = convertView.findViewById(R.id.imcommunity_activity_time_txt);
            holder.showImg = convertView.findViewById(R.id.imcommunity_activity_show_img);
            holder.markTxt = convertView.findViewById(R.id.imcommunity_activity_mark_txt);
            holder.descTxt = convertView.findViewById(R.id.imcommunity_activity_desc_txt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // An adapter of type "inverted" shows the absolute created time formatted with
        // DATE_PATTERN_8. Any other adapter uses the shared setTime helper with the list and
        // index.
        if (getImAdapter().getType().equalsIgnoreCase("inverted")) {
            holder.timeTxt.setVisibility(View.GONE);
            holder.historyTimeTxt.setVisibility(View.VISIBLE);
            try {
                holder.historyTimeTxt.setText(TimeUtil.getInstance().formatLong(getCreatedTime(), TimeUtil.DATE_PATTERN_8));
            } catch (Exception e) {
                Log.e(TAG, "show: ", e);
                holder.historyTimeTxt.setVisibility(View.GONE);
            }
        } else {
            holder.timeTxt.setVisibility(View.VISIBLE);
            holder.historyTimeTxt.setVisibility(View.GONE);
            setTime(holder.timeTxt,dataList,index);
        }
        // The image size is requested in pixels: the window width less 60dp by a 160dp height. For
        // example, on a 1080px window where 60dp is 180px and 160dp is 480px, this gives
        // url+"@900w_480h_1e_1c_2x.jpg".
        int windowWidth = WindowManager.getWindowWidth(context) - MathUtil.diptopx(context,60);
        int height = MathUtil.diptopx(context,160);
        String targetUrl = url+"@"+windowWidth+"w_"+height+"h_1e_1c_2x.jpg";
        // The same default background is used while loading and on error. Loading into the
        // recycled ImageView replaces that view's earlier request.
        Picasso.with(context).load(targetUrl)
                .placeholder(R.mipmap.frame_lejiayuan_default_background_1024w)
                .error(R.mipmap.frame_lejiayuan_default_background_1024w)
                .into(holder.showImg);

        // EventType is looked up by constant name (for example "VOTE"), not by its code field
        // ("1"). An unknown type or origin hides the mark.
        try {
            EventType type = EventType.valueOf(eventType);
            holder.markTxt.setVisibility(View.VISIBLE);
            holder.markTxt.setBackgroundResource(type.getBgDrawer());
            holder.markTxt.setText(Origin.valueOf(origin).getPrefix() + type.getDesc());
        } catch (Exception e) {
            Log.e(TAG, "show: ", e);
            holder.markTxt.setVisibility(View.GONE);
        }

        holder.descTxt.setText(title);
        // The listener is set again on each bind so it refers to this message rather than the
        // row's previous one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communityActivityDetail(context);
            }
        });
        return convertView;
    }

    static class Holder {
        TextView historyTimeTxt;
        TextView timeTxt;
        ImageView showImg;
        TextView markTxt;
        TextView descTxt;
    }

    private void communityActivityDetail(Context context){
        // Passes this message object itself as the event payload, so the receiver can read the id,
        // url and title from it.
        MessageManager.manager().sendMessageCommon("PUSH_IMAPY_COMMUNITY_ACTIVITY_DETAIL",context,this);
    }

    /**
     * Matched by constant name via valueOf. Only WG_SYS has a non-empty prefix, so it is the only
     * origin that adds text before the event description.
     */
    public enum Origin {
        ALL("ALL", "所有", ""),
        INNER_APP("INNER_APP", "内部APP", ""),
        OUTER_APP("OUTER_APP", "外部APP", ""),
        YG_SYS("YG_SYS", "运管后台", ""),
        WG_SYS("WG_SYS", "物管后台", "小区");

        /**
         * 类型
         */
        private String type;
        /**
         * 描述
         */
        private String desc;
        /**
         * 描述前缀
         */
        private String prefix;

        Origin(String type, String desc, String prefix) {
            this.type = type;
            this.desc = desc;
            this.prefix = prefix;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }
    }

    /**
     * CHARGE, JOIN and MARKETING share the description "活动" and a green background, while VOTE
     * alone is yellow. The type codes are not used by the lookups in this class, which match by
     * name.
     */
    public enum EventType {
        ALL("-1", "全部", R.drawable.shape_fill_green),
        VOTE("1", "投票", R.drawable.shape_fill_yellow),
        CHARGE("2", "活动", R.drawable.shape_fill_green),
        JOIN("3", "活动", R.drawable.shape_fill_green),
        MARKETING("4", "活动", R.drawable.shape_fill_green);

        /**
         * 类型
         */
        private String type;
        /**
         * 描述
         */
        private String desc;
        /**
         * 图标背景
         */
        private int bgDrawer;

        EventType(String type, String desc, int bgDrawer) {
            this.type = type;
            this.desc = desc;
            this.bgDrawer = bgDrawer;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getBgDrawer() {
            return bgDrawer;
        }

        public void setBgDrawer(int bgDrawer) {
            this.bgDrawer = bgDrawer;
        }
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
