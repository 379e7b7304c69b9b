/*
 * Represents a chat message about a finished order's review. parser() reads the order number,
 * merchant score and comment text from the business JSON into fields. show() then binds those
 * fields to a recycled list row, so parser() must have run before the row is drawn. The row branch
 * is chosen from the cached "USER_ROLE" value. Two click handlers post the stored orderNumber as a
 * MessageManager event, one for sharing and one for opening the order detail.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.ActivityManager;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.json.JsonUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 评论信息Msg
 */
public class IMCommentMsg extends IMMsg {

    private final static String TAG = "IMCommentMsg";

    /**
     * 评价对应的订单号
     */
    private String orderNumber;
    /**
     * 商家的总评分
     */
    private String totalScore;
    /**
     * 用户给出评论
     */
    private String commentContent;

    /**
     * Fixes this message's business id to the IMComment kind, so every instance carries that type
     * without the caller passing it.
     */
    public IMCommentMsg() {
        super(MessageBusinessId.IMComment.toString());
    }

    /**
     * Returns a fixed summary string that does not depend on any parsed field.
     */
    @Override
    public String descriptionM() {
        return "您收到一条用户评价";
    }

    @Override
    public String descriptionU() {
        return "你的订单已完成，去评价";
    }

    @Override
    public void parser() {
        // The base parsing runs first, and then this method reads its own fields from
        // getBusinessContent().
        super.parser();
        try {
            JSONObject jsonObject = new JSONObject(getBusinessContent());
            orderNumber = JsonUtil.getJsonString(jsonObject, "orderNumber");
            // The JSON key "merchantScore" is stored in totalScore, which showMc later turns into
            // the star rating.
            totalScore = JsonUtil.getJsonString(jsonObject, "merchantScore");
            commentContent = JsonUtil.getJsonString(jsonObject, "commentContent");
        } catch (Exception e) {
            // Malformed or missing content is only logged, so the fields keep their earlier values
            // (null on a fresh instance), and show() must cope with nulls.
            Log.e(TAG, "parser: ", e);
        }
    }

    @Override
    public View show(final Context context, View convertView, List<IMMsg> datas, int index, BaseAdapter.AdapterItemListener itemListener) {
        Holder holder = null;
        // This is the view-holder pattern: a row is inflated and its views are looked up once,
        // then the holder is kept in the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_imevaluation, null);
            holder = new Holder();
            holder.timeTxt = convertView.findViewById(R.id.imevaluation_time_txt);
            holder.mcLy = convertView.findViewById(R.id.imevaluation_left_mc_ly);
            holder.mcIconImg = convertView.findViewById(R.id.imevaluation_left_mc_icon_img);
            holder.mcOrderNumberTxt = convertView.findViewById(R.id.imevaluation_left_mc_order_number_txt);
            holder.mcStarsBar = convertView.findViewById(R.id.imevaluation_left_mc_stars_bar);
            holder.mcContentTxt = convertView.findViewById(R.id.imevaluation_left_mc_content_txt);
            holder.userLy = convertView.findViewById(R.id.imevaluation_left_user_ly);
            holder.userIconImg = convertView.findViewById(R.id.imevaluation_left_user_icon_img);
            holder.userOrderNumberTxt = convertView.findViewById(R.id.imevaluation_left_user_order_number_txt);
            holder.userMcPhoneTxt = convertView.findViewById(R.id.imevaluation_left_user_mc_phone_txt);
            holder.userEvaluateTxt = convertView.findViewById(R.id.imevaluation_left_user_evaluate_txt);
            holder.userShareTxt = convertView.findViewById(R.id.imevaluation_left_user_share_txt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setTime(holder.timeTxt, datas, index);
        // The role is compared ignoring case, so "u" or "U" takes the user branch and every other
        // value renders the merchant section.
        if (SPCache.manager(context).get("USER_ROLE").equalsIgnoreCase("U")) {
            showUser(context, holder);
        } else {
            showMc(context, holder);
        }
        // Listeners are set again on every bind so that they capture this message's orderNumber,
        // not the one from whatever message last used the recycled row.
        holder.userShareTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share event is sent only while ActivityManager can find a ChatActivity;
                // otherwise the click does nothing.
                ChatActivity currentActivity = ActivityManager.shareInstance().peekClass(ChatActivity.class);
                if (currentActivity != null) {
                    MessageManager.manager().sendMessageCommon("SHARE_ORDER", context, orderNumber);
                }
            }
        });
        holder.mcOrderNumberTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageManager.manager().sendMessage("CHAT_ORDER_GOTO_ORDERDETAIL", false
                        , context, orderNumber);
            }
        });
        return convertView;
    }

    private void showUser(Context context, Holder holder) {
    }

    private void showMc(Context context, Holder holder) {
        // Both sections' visibility is set explicitly because a recycled row may still hold the
        // other state.
        holder.userLy.setVisibility(View.GONE);
        holder.mcLy.setVisibility(View.VISIBLE);
        loadIcon(context, holder.mcIconImg);
        holder.mcOrderNumberTxt.setText("订单" + orderNumber);
        // Parses the score into stars, defaulting to zero: "4.5" gives 4.5 stars, while a null or
        // non-numeric score is logged and shows 0.
        float rating = 0f;
        try {
            rating = Float.valueOf(totalScore);
        } catch (NullPointerException | NumberFormatException e) {
            Log.e(TAG, "showMc: ", e);
        }
        holder.mcStarsBar.setRating(rating);
        // The literal text "null", in any case and with surrounding spaces, is treated like empty
        // content and hides the line.
        if (StringUtil.isNotEmpty(commentContent) && !commentContent.trim().equalsIgnoreCase("null")) {
            holder.mcContentTxt.setVisibility(View.VISIBLE);
            holder.mcContentTxt.setText("内容：" + commentContent);
        } else {
            holder.mcContentTxt.setVisibility(View.GONE);
        }
    }


    /**
     * Caches the row's child views so a recycled convertView can be rebound without looking them
     * up again.
     */
    static class Holder {
        TextView timeTxt;
        View mcLy;
        ImageView mcIconImg;
        TextView mcOrderNumberTxt;
        RatingBar mcStarsBar;
        TextView mcContentTxt;
        View userLy;
        ImageView userIconImg;
        TextView userOrderNumberTxt;
        TextView userMcPhoneTxt;
        TextView userEvaluateTxt;
        TextView userShareTxt;
    }


    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
}
