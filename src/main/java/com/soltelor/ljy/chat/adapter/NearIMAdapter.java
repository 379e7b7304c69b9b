package com.soltelor.ljy.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRspBean;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRsqBean;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.mvc.IMNearMsg;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.TimeUtil;
import com.daimajia.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.Date;

/**
 * 消息列表
 */
public class NearIMAdapter extends BaseAdapter<IMNearMsg> {
    private static final String TAG = "NearIMAdapter";

    @Override
    public View view(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_near_im, null);
            holder.contently = convertView.findViewById(R.id.near_im_content_ly);
            holder.diver = convertView.findViewById(R.id.near_im_diver);
            holder.unreadNumberTxt = (TextView) convertView.findViewById(R.id.near_im_unread_number_txt);
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_layout);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.near_im_icon_img);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.near_im_name_txt);
            holder.timeTxt = (TextView) convertView.findViewById(R.id.near_im_time_txt);
            holder.contentTxt = (TextView) convertView.findViewById(R.id.near_im_content_txt);
            holder.delete = (Button) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final IMNearMsg imNearMsg = getData(position);
        // Role "U" gets a flat white row with a divider on every row except the last. Other roles
        // get a stroked card with no divider. get("USER_ROLE") must not return null here.
        if (SPCache.manager(getContext()).get("USER_ROLE").equalsIgnoreCase("U")) {
            holder.contently.setBackgroundResource(R.color.white);
            if (position != getList().size() - 1) {
                holder.diver.setVisibility(View.VISIBLE);
            } else {
                holder.diver.setVisibility(View.GONE);
            }
        } else {
            holder.contently.setBackgroundResource(R.drawable.shape_stroke_gray);
            holder.diver.setVisibility(View.GONE);
        }

        if (imNearMsg.getRelatedId().startsWith("B")) {

        } else {
        }
        // Swiping is off, so the delete button cannot be reached by swipe.
        holder.swipeLayout.setSwipeEnabled(false);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the record from the database first and then from the list, so it does
                // not come back on reload.
                DBIMUtil.deleteIMNearMsg(getContext(), imNearMsg.getUserId(), imNearMsg.getRelatedId());
                delectData(imNearMsg);
                notifyDataSetChanged();
            }
        });
        if (imNearMsg.getUnreadCount() > 0) {
            holder.unreadNumberTxt.setVisibility(View.VISIBLE);
            // Counts above 99 are shown as "99". A count of zero or less hides the badge.
            if (imNearMsg.getUnreadCount() > 99) {
                holder.unreadNumberTxt.setText("99");
            } else {
                holder.unreadNumberTxt.setText("" + imNearMsg.getUnreadCount());
            }
        } else {
            holder.unreadNumberTxt.setVisibility(View.GONE);
        }

        loadIconAndNic(getContext(), holder.iconImg, holder.nameTxt, imNearMsg.getRelatedId());

        if (imNearMsg.getRelatedMsg() != null) {
            try {
                String timeTxt = TimeUtil.getInstance().getCustomizedTime(TimeUtil.getInstance().formatLong(imNearMsg.getRelatedMsg().getCreatedTime(), TimeUtil.DATE_PATTERN_6));
                holder.timeTxt.setText(timeTxt);
            } catch (Exception e) {
                Log.e(TAG, "setime: ", e);
                // If the created time cannot be formatted, the raw string is shown instead, or
                // nothing if it is empty.
                if (StringUtil.isNotEmpty(imNearMsg.getRelatedMsg().getCreatedTime())) {
                    holder.timeTxt.setText(imNearMsg.getRelatedMsg().getCreatedTime());
                } else {
                    holder.timeTxt.setText("");
                }
            }
            holder.contentTxt.setText(imNearMsg.getRelatedMsg().description(getContext()));

        } else {
            // With no related message, a welcome text is generated once. It is stamped with the
            // current time in milliseconds and saved, so later binds reuse it instead of
            // rebuilding it.
            if (StringUtil.isEmpty(imNearMsg.getDescription())) {
                imNearMsg.setDescription(filterAreaContent(imNearMsg.getRelatedId()));
                imNearMsg.setCreatime("" + (new Date()).getTime());
                DBIMUtil.updateIMNearMsg(getContext(), imNearMsg);
            }
            String timeTxt = TimeUtil.getInstance().getCustomizedTime(TimeUtil.getInstance().formatLong(imNearMsg.getCreatime(), TimeUtil.DATE_PATTERN_6));
            holder.timeTxt.setText(timeTxt);
            holder.contentTxt.setText(imNearMsg.getDescription());

        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    // Ids starting with "R" open the red packet screen. All others open the chat.
                    if (imNearMsg.getRelatedId().startsWith("R")) {
                        getListener().onAdapterItemListener("redPacket", imNearMsg);
                    } else {
                        getListener().onAdapterItemListener("chat", imNearMsg);
                    }

                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getListener() != null) {
                    getListener().onAdapterItemListener("delete", imNearMsg);
                }
                // Returning true consumes the long press, so the click listener does not fire
                // after it.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Looks up the cached icon record by id prefix. "C0" must be tested before "C", because "C0…"
     * also starts with "C". "C0" and "R" ids are looked up in full, while the other ids have their
     * prefix stripped. An unknown prefix returns null.
     */
    public HttpQueryIconListRspBean.IMIcon getIMIcon(Context context, String relatedId) {
        HttpQueryIconListRspBean.IMIcon imIcon = null;
        if (relatedId.startsWith("U")) {
            imIcon = DBIMUtil.findIMIcon(context, filterImID(relatedId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.User.toString());
        } else if (relatedId.startsWith("B")) {
            imIcon = DBIMUtil.findIMIcon(context, filterImID(relatedId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.Merchant.toString());
        } else if (relatedId.startsWith("C0")) {
            imIcon = DBIMUtil.findIMIcon(context, relatedId, HttpQueryIconListRsqBean.IMIcon.IconRequestType.System.toString());
        } else if (relatedId.startsWith("C")) {
            imIcon = DBIMUtil.findIMIcon(context, filterImID(relatedId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.Community.toString());
        } else if (relatedId.startsWith("R")) {
            imIcon = DBIMUtil.findIMIcon(context, relatedId, HttpQueryIconListRsqBean.IMIcon.IconRequestType.RedPacketAst.toString());
        } else if (relatedId.startsWith("P")) {
            imIcon = DBIMUtil.findIMIcon(context, filterImID(relatedId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.PMerchant.toString());
        }
        return imIcon;
    }

    public void loadIconAndNic(Context context, ImageView imageView, TextView nicTxt, final String relatedId) {
        HttpQueryIconListRspBean.IMIcon imIcon = getIMIcon(context, relatedId);
        if (imIcon != null) {
            if (StringUtil.isNotEmpty(imIcon.getIconUrl())) {
                // Loads a 50dp square icon with rounded corners. Without a record or URL, the
                // default image for the prefix is used instead.
                Picasso.with(context).load(imIcon.getIconUrl()).resize(MathUtil.diptopx(context, 50), MathUtil.diptopx(context, 50)).transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
//Bitmap source  是需要改变圆角的Bitmap
                        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(output);
                        final Paint paint = new Paint();
                        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
                        final RectF rectF = new RectF(rect);
                        paint.setAntiAlias(true);
                        canvas.drawARGB(0, 0, 0, 0);
                        paint.setColor(0xff424242);
                        // The corner radius is 6 px, not dp.
                        canvas.drawRoundRect(rectF, 6, 6, paint);
                        // SRC_IN keeps source pixels only where the rounded rectangle was painted,
                        // which cuts off the corners.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(source, rect, rect, paint);
                        // The source is recycled because a new bitmap is returned, as Picasso's
                        // Transformation contract requires.
                        source.recycle();
                        return output;
                    }

                    @Override
                    public String key() {
                        // The cache key depends on relatedId, so each conversation's rounded icon
                        // is cached separately.
                        return relatedId + "bitmap";
                    }
                }).into(imageView);
            } else {
                Picasso.with(context).cancelRequest(imageView);
                imageView.setImageResource(getDefaultIconImg(relatedId));
            }
        } else {
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageResource(getDefaultIconImg(relatedId));
        }
        if (imIcon != null && StringUtil.isNotEmpty(imIcon.getNickname())) {
            nicTxt.setText(imIcon.getNickname());
        } else {
            nicTxt.setText(getDefaultNicName(relatedId));
        }

    }

    /**
     * "C0" must be checked before "C" for the same reason as in getIMIcon.
     */
    private int getDefaultIconImg(String relatedId) {
        if (relatedId.startsWith("U")) {
            return R.mipmap.user_icon;
        } else if (relatedId.startsWith("B")) {
            return R.mipmap.user_icon;
        } else if (relatedId.startsWith("P")) {
            return R.mipmap.user_icon;
        } else if (relatedId.startsWith("C0")) {
            return R.mipmap.chat_icon;
        } else if (relatedId.startsWith("C")) {
            return R.mipmap.chat_property_default_pic;
        } else if (relatedId.startsWith("R")) {
            return R.mipmap.red_envelope_aides_default_pic;
        }
        return R.mipmap.user_icon;
    }

    private String getDefaultNicName(String relatedId) {
        if (relatedId.startsWith("C0")) {
            return "社区半径";
        }
        return relatedId;
    }

    /**
     * Looks for the first "B", then "U", then "C", then "P" anywhere in the string and returns
     * what follows it. For example, "B123" gives "123". With none of these letters, the input is
     * returned unchanged.
     */
    public String filterImID(String icDesc) {
        int idx = icDesc.indexOf("B");
        if (-1 != idx) {
            return icDesc.substring(idx + 1);
        }
        idx = icDesc.indexOf("U");
        if (-1 != idx) {
            return icDesc.substring(idx + 1);
        }
        idx = icDesc.indexOf("C");
        if (-1 != idx) {
            return icDesc.substring(idx + 1);
        }
        idx = icDesc.indexOf("C0");
        if (-1 != idx) {
            return icDesc.substring(idx + 1);
        }
        idx = icDesc.indexOf("P");
        if (-1 != idx) {
            return icDesc.substring(idx + 1);
        }
        return icDesc;
    }

    /**
     * Only ids starting with "C" get a welcome text; all others get "". The name falls back to the
     * raw id when no icon record exists.
     */
    private String filterAreaContent(String relatedId) {
        if (relatedId.startsWith("C0") || relatedId.startsWith("C")) {
            String crntAreaContent = "小区！在这里，你可以查看物业公告、物业风采、联系方式、历史消息，完成认证后可随时反馈任何你想说的、想问的。";
            String otherAreaContent = "小区！在这里，你可以查看物业公告、物业风采、联系方式、历史消息，以及随时反馈任何你想说的、想问的。";
            String systemContent = "服务中心！在这里，你可以查看帮助中心内容、了解社区半径，同时欢迎将你想说的、想问的随时反馈给我们。";
            String name = relatedId;
            String content;
            if (relatedId.startsWith("C0")) {
                content = systemContent;
                HttpQueryIconListRspBean.IMIcon imMerchant = DBIMUtil.findIMIcon(getContext(), relatedId, HttpQueryIconListRsqBean.IMIcon.IconRequestType.System.toString());
                if (imMerchant != null) {
                    name = imMerchant.getNickname();
                }
            } else {
                HttpQueryIconListRspBean.IMIcon imMerchant = DBIMUtil.findIMIcon(getContext(), filterImID(relatedId), HttpQueryIconListRsqBean.IMIcon.IconRequestType.Community.toString());
                if (imMerchant != null) {
                    name = imMerchant.getNickname();
                }
                // The community the user currently belongs to gets the text that mentions
                // certification. The match is case-insensitive.
                if (filterImID(relatedId).equalsIgnoreCase(SPCache.manager(getContext()).get("AreaId"))) {
                    content = crntAreaContent;
                } else {
                    content = otherAreaContent;
                }
            }
            return "欢迎进入" + name + content;
        }
        return "";
    }

    class Holder {
        SwipeLayout swipeLayout;
        Button delete;
        ImageView iconImg;
        TextView nameTxt, timeTxt, contentTxt;
        TextView unreadNumberTxt;
        View contently, diver;
    }
}
