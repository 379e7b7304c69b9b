/*
 * Chat message that shows one picture, either from a local file or from an uploaded address.
 * parser fills both fields from the JSON business content. show binds them into a recycled row and
 * puts the bubble on the right with a status bar for the user's own messages, or on the left
 * without one for others. Sending works as a sequence: build the message with a local path, upload
 * the file, then call textConvertBusinessContent with the returned address to get the content to
 * send.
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
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.json.JsonUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片消息。发送时先显示本地图片（path），上传成功后把图片地址写入业务内容再发送。
 * 业务内容为 JSON：msg（图片地址）、path（发送方本地文件）。自己发送的显示在右侧，带发送状态和失败重发。
 */
public class IMPicturesMsg extends IMMsg {
    private static final String TAG = "IMPicturesMsg";
    /** 图片在气泡里的最大边长（dp） */
    private static final int PICTURE_SIZE = 120;
    /**
     * Local file on the sender's device; it is empty for received messages unless the sender's
     * path came back in the content.
     */
    private String path;
    /**
     * Set by parser from the "msg" key, or by textConvertBusinessContent once the upload succeeds.
     */
    private String imgUrl;

    public IMPicturesMsg() {
        super(MessageBusinessId.IMPictures.toString());
    }

    /**
     * 发送时使用，imgUrl 在上传成功后由 textConvertBusinessContent 设置
     */
    public IMPicturesMsg(String path) {
        this();
        this.path = path;
    }

    @Override
    public String descriptionM() {
        return "［图片］";
    }

    @Override
    public String descriptionU() {
        return "［图片］";
    }

    @Override
    public void parser() {
        // The base fields, including the business content, must be parsed first, because the JSON
        // read below comes from them.
        super.parser();
        try {
            // If the content is not valid JSON, the error is only logged and path and imgUrl keep
            // whatever values they had.
            JSONObject json = new JSONObject(getBusinessContent());
            imgUrl = JsonUtil.getJsonString(json, "msg");
            path = JsonUtil.getJsonString(json, "path");
        } catch (Exception e) {
            Log.e(TAG, "parser: ", e);
        }
    }

    @Override
    public View show(final Context context, View view, List<IMMsg> msgs, int position, BaseAdapter.AdapterItemListener itemListener) {
        Holder holder;
        // A new row is inflated only when the list has no view to recycle; otherwise the cached
        // Holder avoids repeating the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_impictures, null);
            holder = new Holder();
            holder.timeTxt = (TextView) view.findViewById(R.id.impictures_time_txt);
            holder.leftLy = (LinearLayout) view.findViewById(R.id.impictures_left_ly);
            holder.leftIconImg = (ImageView) view.findViewById(R.id.impictures_left_icon_img);
            holder.leftContentImg = (ImageView) view.findViewById(R.id.impictures_left_content_img);
            holder.rightRl = (RelativeLayout) view.findViewById(R.id.impictures_right_rl);
            holder.rightIconImg = (ImageView) view.findViewById(R.id.impictures_right_icon_img);
            holder.rightContentImg = (ImageView) view.findViewById(R.id.impictures_right_content_img);
            // 状态栏控件：0 已读，1 未读，2 发送中，3 发送失败
            holder.readTxt = (TextView) getStatusBarView(context, view)[0];
            holder.unreadTxt = (TextView) getStatusBarView(context, view)[1];
            holder.progressBar = (ProgressBar) getStatusBarView(context, view)[2];
            holder.failImg = (ImageView) getStatusBarView(context, view)[3];
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        setTime(holder.timeTxt, msgs, position);
        // Every visibility is set explicitly on both branches, because a recycled row may last
        // have shown the other side.
        if (isMeSend(context)) {
            holder.rightRl.setVisibility(View.VISIBLE);
            holder.leftLy.setVisibility(View.GONE);
            loadIcon(context, holder.rightIconImg);
            loadPicture(context, holder.rightContentImg);
            // getReceiveStatus() must hold an exact ReceiveStatus constant name such as "Loading";
            // Enum.valueOf throws for any other string.
            setStatusBarState(ReceiveStatus.valueOf(getReceiveStatus()).getValue(), holder.readTxt, holder.unreadTxt, holder.progressBar, holder.failImg, itemListener);
        } else {
            holder.rightRl.setVisibility(View.GONE);
            holder.leftLy.setVisibility(View.VISIBLE);
            loadIcon(context, holder.leftIconImg);
            // Received pictures get no status bar, so the right-side status views are left as they
            // are while hidden.
            loadPicture(context, holder.leftContentImg);
        }
        return view;
    }

    /**
     * 本地文件还在时显示本地文件（发送中、发送失败的图片还没有地址），否则显示图片地址
     */
    private void loadPicture(Context context, ImageView imageView) {
        RequestCreator request;
        // The local file wins when it still exists. For example, a picture still uploading has a
        // path but no imgUrl yet and shows from disk. A received one, whose path does not exist on
        // this device, falls through to the address.
        if (StringUtil.isNotEmpty(path) && new File(path).exists()) {
            request = Picasso.with(context).load(new File(path));
        } else if (StringUtil.isNotEmpty(imgUrl)) {
            request = Picasso.with(context).load(imgUrl);
        } else {
            imageView.setImageResource(R.mipmap.frame_lejiayuan_default_background_1024w);
            return;
        }
        // The picture is scaled to fit inside a square PICTURE_SIZE dp on a side, converted to
        // pixels. centerInside keeps the aspect ratio, so a wide image is limited by its width.
        int size = MathUtil.diptopx(context, PICTURE_SIZE);
        request.placeholder(R.mipmap.frame_lejiayuan_default_background_1024w)
                .error(R.mipmap.frame_lejiayuan_default_background_1024w)
                .resize(size, size)
                .centerInside()
                .into(imageView);
    }

    /**
     * 记下图片地址并返回业务内容，如 {"msg":"http://…/a.jpg","path":"/sdcard/…/a.jpg"}
     */
    public String textConvertBusinessContent(String url) {
        // If building the JSON fails, the empty string is returned, although imgUrl has already
        // been updated.
        String businessContent = "";
        try {
            this.imgUrl = url;
            JSONObject json = new JSONObject();
            json.put("msg", url);
            // With org.json, putting a null value removes the key, so a message built without a
            // path produces content with only "msg".
            json.put("path", path);
            businessContent = json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "textConvertBusinessContent: ", e);
        }
        return businessContent;
    }

    public String getPath() {
        return path;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Caches the row's views in the view tag so recycled rows skip the lookups.
     */
    static class Holder {
        TextView timeTxt;
        //左侧
        LinearLayout leftLy;
        ImageView leftIconImg;
        ImageView leftContentImg;
        //右侧
        RelativeLayout rightRl;
        ImageView rightIconImg;
        ImageView rightContentImg;
        TextView readTxt;
        TextView unreadTxt;
        ProgressBar progressBar;
        ImageView failImg;
    }
}
