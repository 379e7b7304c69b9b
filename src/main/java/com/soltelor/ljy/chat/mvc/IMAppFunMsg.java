/*
 * Represents a chat message of business type IMAppFun that shows a card with an image and a title.
 * parser reads the card fields from the JSON business content after the base class has done its
 * own parsing. show binds those fields into a recycled list row, and tapping the image sends a
 * common message carrying the stored function type and id. PushFunType pairs each of its constants
 * with a description string.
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

public class IMAppFunMsg extends IMMsg {
    private static final String TAG = "IMAppFunMsg";

    private String pushId;
    private String pushTitle;
    private String pushImg;
    private String pushForward;
    private String pushFunId;
    private String pushFunType;

    public IMAppFunMsg() {
        // The business id passed to the base class ties this subclass to the IMAppFun message
        // type.
        super(MessageBusinessId.IMAppFun.toString());
    }

    @Override
    public void parser() {
        super.parser();

        // Content that is not valid JSON throws when the JSONObject is built, so no field is
        // assigned and all keep their earlier values; the exception is only logged, never
        // rethrown.
        try{
            JSONObject jsonObject = new JSONObject(this.getBusinessContent());
            pushId = JsonUtil.getJsonString(jsonObject, "pushId");
            pushTitle = JsonUtil.getJsonString(jsonObject, "pushTitle");
            pushImg = JsonUtil.getJsonString(jsonObject, "pushImg");
            pushForward = JsonUtil.getJsonString(jsonObject, "pushForward");
            pushFunType = JsonUtil.getJsonString(jsonObject, "pushFunType");
            pushFunId = JsonUtil.getJsonString(jsonObject, "pushFunId");
        }catch (Exception e){
            Log.e(TAG, "parser: ",e);
        }
    }

    @Override
    public View show(final Context context, View contentView, List<IMMsg> imMsgs, int index, BaseAdapter.AdapterItemListener adapterItemListener) {

        Holder holder;
        // Holder reuse: a new row is inflated only when the list offers no view to recycle, and
        // the holder stored in its tag avoids repeated lookups, so a recycled row must come from
        // this same layout.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_im_app_fun, null);
            holder = new Holder();
            holder.timeTxt = (TextView)contentView.findViewById(R.id.imappfun_time_txt);
            holder.showImg = (ImageView)contentView.findViewById(R.id.imappfun_show_img);
            holder.markTxt = (TextView)contentView.findViewById(R.id.imappfun_mark_txt);
            holder.descTxt = (TextView)contentView.findViewById(R.id.imappfun_desc_txt);

            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
        }

        setTime(holder.timeTxt, imMsgs, index);

        if (StringUtil.isNotEmpty(pushImg)){
            // The image is requested at the row's display size: window width minus 60dp, by 160dp.
            // For example, a 1080 px window at density 3 gives 1080 - 180 = 900 by 480, so the URL
            // becomes pushImg + "@900w_480h_1e_1c_2x.jpg".
            int picWidth = WindowManager.getWindowWidth(context) - MathUtil.diptopx(context, 60);
            int picHeight = MathUtil.diptopx(context, 160);

            String clipUrl = pushImg + "@"+picWidth+"w_" +picHeight+ "h_1e_1c_2x.jpg";
            Picasso.with(context)
                    .load(clipUrl)
                    .placeholder(R.mipmap.frame_lejiayuan_default_background_1024w)
                    .error(R.mipmap.frame_lejiayuan_default_background_1024w)
                    .into(holder.showImg);
        }else{
            // The default background is the placeholder, the error image and, when pushImg is
            // empty, the image itself, so each bind replaces whatever picture the recycled row
            // held before.
            Picasso.with(context)
                    .load(R.mipmap.frame_lejiayuan_default_background_1024w)
                    .placeholder(R.mipmap.frame_lejiayuan_default_background_1024w)
                    .error(R.mipmap.frame_lejiayuan_default_background_1024w)
                    .into(holder.showImg);
        }
        // The listener is set on every bind, not only at inflation, so a recycled row sends this
        // message's pushFunType and pushFunId rather than those of the row's earlier message.
        holder.showImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageManager.manager().sendMessageCommon("PUSH_FRIEND_MSG",context,"appfun",pushFunType,pushFunId);
            }
        });
        holder.descTxt.setText(pushTitle);

        return contentView;
    }

    private static class Holder {
        TextView timeTxt;
        ImageView showImg;
        TextView markTxt;
        TextView descTxt;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushImg() {
        return pushImg;
    }

    public void setPushImg(String pushImg) {
        this.pushImg = pushImg;
    }

    public String getPushForward() {
        return pushForward;
    }

    public void setPushForward(String pushForward) {
        this.pushForward = pushForward;
    }

    public String getPushFunId() {
        return pushFunId;
    }

    public void setPushFunId(String pushFunId) {
        this.pushFunId = pushFunId;
    }

    public String getPushFunType() {
        return pushFunType;
    }

    public void setPushFunType(String pushFunType) {
        this.pushFunType = pushFunType;
    }

    /**
     * Each constant carries a description; setDesc changes it for the whole process, since every
     * enum constant is a single shared instance.
     */
    public enum PushFunType{
        goodListPage("商品列表页"),
        shopDetailPage("店铺详情页"),
        groupGoodDetailPage("团购商品详情页"),
        neighborActivityDetailPage("友邻活动详情页");

        private String desc;

        PushFunType(String desc){
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
