/*
 * Renders chat-record search results as an expandable list, with categories as sections and
 * matched conversations as rows. For each row, rowView looks up the section and row models, then
 * calls loadIconAndNic. That method fills the avatar and name from the icon record that DBIMUtil
 * finds for the row's relation id. rowView then fills the content line and the divider. The
 * externally set searchContent is shared state: when non-empty it drives highlighting of the
 * content and, in PERSON sections, of the name. The id prefix (U, B, C0, C, R) selects the lookup
 * type, the default icon and the default name.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.Model.SearchChatRecordCategoryModel;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRspBean;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRsqBean;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.frame.base.BaseExpandableListAdapter;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.ShowUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class SearchChatRecordAdapter extends BaseExpandableListAdapter<SearchChatRecordCategoryModel, SearchChatRecordCategoryModel.SearchChatRecordModel> {


    /**
     * Search text used for highlighting; null or empty turns highlighting off. Setting it only
     * stores the value, so rows reflect it on their next bind.
     */
    private String searchContent;

    public SearchChatRecordAdapter(ExpandableListView listView) {
        super(listView);
    }

    @Override
    public ArrayList<SearchChatRecordCategoryModel.SearchChatRecordModel> getRows(SearchChatRecordCategoryModel s) {
        return s.getSearchChatRecordModels();
    }

    @Override
    public View sectionView(int sectionIndex, boolean isExpanded, View convertView, ViewGroup parent) {
        SectionHolder sectionHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_chat_record_category, null);
            sectionHolder = new SectionHolder();
            sectionHolder.desc = (TextView) convertView.findViewById(R.id.search_chat_record_category_txt);
            convertView.setTag(sectionHolder);
        }else {
            sectionHolder = (SectionHolder) convertView.getTag();
        }
        SearchChatRecordCategoryModel searchChatRecordCategoryModel = getSection(sectionIndex);
        sectionHolder.desc.setText(searchChatRecordCategoryModel.getDesc());
        return convertView;
    }

    @Override
    public View rowView(int sectionIndex, int rowIndex, boolean isLastRow, View convertView, ViewGroup parent) {
        RowHolder rowHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_chat_record, null);
            rowHolder = new RowHolder();
            rowHolder.iconImg = (ImageView) convertView.findViewById(R.id.search_chat_record_icon_img);
            rowHolder.nameTxt = (TextView) convertView.findViewById(R.id.search_chat_record_name_txt);
            rowHolder.contentTxt = (TextView) convertView.findViewById(R.id.search_chat_record_content_txt);
            rowHolder.diverView = convertView.findViewById(R.id.search_chat_record_diver_view);
            rowHolder.diverView1 = convertView.findViewById(R.id.search_chat_record_diver_view1);
            convertView.setTag(rowHolder);
        }else {
            rowHolder = (RowHolder) convertView.getTag();
        }

        final SearchChatRecordCategoryModel searchChatRecordCategoryModel = getSection(sectionIndex);
        final SearchChatRecordCategoryModel.SearchChatRecordModel searchChatRecordModel = getRows(searchChatRecordCategoryModel).get(rowIndex);

        // The avatar and name are resolved from the row's relation id, while the category type
        // only decides whether the name is highlighted.
        loadIconAndNic(getContext(),rowHolder.iconImg,rowHolder.nameTxt,searchChatRecordModel.getRelationId(),searchChatRecordCategoryModel.getType());

        if(StringUtil.isNotEmpty(searchChatRecordModel.getContent())) {
            rowHolder.contentTxt.setVisibility(View.VISIBLE);

            // A row standing for one matching record shows that record's text; a row standing for
            // several shows only the number, e.g. a count of 3 displays "3" followed by the fixed
            // suffix.
            if (searchChatRecordModel.getCount() <= 1) {
                if (StringUtil.isNotEmpty(searchContent)) {
                    // Matches of searchContent are colored no_alpa_yellow and the remaining text
                    // txt_assist.
                    SpannableStringBuilder spannableString = ShowUtil.getSpannableText(searchChatRecordModel.getContent(), getSearchContent(), getContext().getResources().getColor(R.color.no_alpa_yellow), getContext().getResources().getColor(R.color.txt_assist));
                    rowHolder.contentTxt.setText(spannableString);
                } else {
                    rowHolder.contentTxt.setText(searchChatRecordModel.getContent());
                }

            } else {
                rowHolder.contentTxt.setText(searchChatRecordModel.getCount()+"条相关聊天记录");
            }
        }else {
            rowHolder.contentTxt.setVisibility(View.GONE);
        }

        // The last row of a section shows diverView1 in place of diverView, so each section ends
        // with a different separator.
        if (rowIndex != getRows(getSection(sectionIndex)).size()-1){
            rowHolder.diverView.setVisibility(View.VISIBLE);
            rowHolder.diverView1.setVisibility(View.GONE);
        }else {
            rowHolder.diverView.setVisibility(View.GONE);
            rowHolder.diverView1.setVisibility(View.VISIBLE);
        }

        // The listener is set on every bind because the view may be recycled; it captures this
        // row's section and row models, and a tap does nothing while no adapter click listener is
        // registered.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterClickListener() != null){
                    getAdapterClickListener().adapterClick(searchChatRecordCategoryModel,searchChatRecordModel);
                }
            }
        });

        return convertView;
    }

    /**
     * Precondition: imId and type must be non-null, since startsWith and equalsIgnoreCase are
     * called on them.
     */
    public void loadIconAndNic(Context context,ImageView iconImg,TextView nicNameTxt,final String imId,String type) {
        HttpQueryIconListRspBean.IMIcon imIcon = getIMIcon(context,imId);
        // With no stored icon record or an empty icon URL, any pending Picasso load into the view
        // is cancelled before the default icon is set, so a late download started for a previous
        // row cannot overwrite it.
        if (imIcon != null) {
            if (StringUtil.isNotEmpty(imIcon.getIconUrl())) {
                Transformation transformation = new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        // Clips the downloaded bitmap to a rectangle with 6-pixel rounded corners:
                        // the opaque rounded shape is painted first, then SRC_IN keeps source
                        // pixels only where that shape lies. The source is recycled because
                        // Picasso requires that when a transformation returns a new bitmap.
                        Bitmap output = Bitmap.createBitmap(source.getWidth(),
                                source.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(output);
                        final int color = 0xff424242;
                        final Paint paint = new Paint();
                        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
                        final RectF rectF = new RectF(rect);
                        final float roundPx = 6;
                        paint.setAntiAlias(true);
                        canvas.drawARGB(0, 0, 0, 0);
                        paint.setColor(color);
                        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(source, rect, rect, paint);
                        source.recycle();
                        return output;
                    }

                    @Override
                    public String key() {
                        // Picasso folds this key into its cache key, so rounded results are cached
                        // per id.
                        return imId + "bitmap";
                    }
                };
                // The image is resized to 50dp converted to pixels on each side before the
                // rounding transform runs.
                Picasso.with(context).load(imIcon.getIconUrl()).resize(MathUtil.diptopx(context, 50), MathUtil.diptopx(context, 50)).transform(transformation).into(iconImg);
            } else {
                Picasso.with(context).cancelRequest(iconImg);
                iconImg.setImageResource(getDefaultIconImg(imId));
            }
        } else {
            Picasso.with(context).cancelRequest(iconImg);
            iconImg.setImageResource(getDefaultIconImg(imId));
        }
        String nickName;
        // A non-empty stored nickname wins; otherwise the name comes from getDefaultNicName.
        if (imIcon != null && StringUtil.isNotEmpty(imIcon.getNickname())) {
            nickName = imIcon.getNickname();
        } else {
            nickName = getDefaultNicName(imId);
        }

        // Only PERSON categories highlight matches in the name, with txt_important for the
        // unmatched text.
        if (type.equalsIgnoreCase("PERSON")){
            if(StringUtil.isNotEmpty(getSearchContent())){
                SpannableStringBuilder spannableString = ShowUtil.getSpannableText(nickName,getSearchContent(),getContext().getResources().getColor(R.color.no_alpa_yellow),getContext().getResources().getColor(R.color.txt_important));
                nicNameTxt.setText(spannableString);
            }else {
                nicNameTxt.setText(nickName);
            }
        }else {
            nicNameTxt.setText(nickName);
        }
    }

    /**
     * Prefixes are tested in order, and C0 is tested before C, so a C0 id gets chat_icon while
     * other C ids get chat_property_default_pic. Ids with no known prefix keep user_icon.
     */
    private int getDefaultIconImg(String imId){
        int defResid = R.mipmap.user_icon;
        if (imId.startsWith("U") || imId.startsWith("B")) {
            defResid = R.mipmap.user_icon;
        } else if (imId.startsWith("C0")) {
            defResid = R.mipmap.chat_icon;
        } else if (imId.startsWith("C")) {
            defResid = R.mipmap.chat_property_default_pic;
        }  else if (imId.startsWith("R")) {
            defResid = R.mipmap.red_envelope_aides_default_pic;
        }
        return defResid;
    }

    /**
     * Only C0 ids get a fixed label; every other id is shown as its own raw value.
     */
    private String getDefaultNicName(String imId) {
        String nicName = imId;
        if (imId.startsWith("C0")) {
            nicName = "社区半径";
        }
        return nicName;
    }

    /**
     * Drops everything up to and including the first B, or if there is none the first U, or if
     * there is none the first C, searching the whole string rather than only its start. For
     * example, "U123" becomes "123", and an id with none of these letters comes back unchanged.
     */
    public String filterImID(String imID) {
        String realImID = imID;
        int index = realImID.indexOf("B");
        if (-1 != index) {
            realImID = realImID.substring(index + 1);
        } else {
            index = realImID.indexOf("U");
            if (-1 != index) {
                realImID = realImID.substring(index + 1);
            } else {
                index = realImID.indexOf("C");
                if (-1 != index) {
                    realImID = realImID.substring(index + 1);
                } else {
                    index = realImID.indexOf("C0");
                    if (-1 != index) {
                        realImID = realImID.substring(index + 1);
                    }
                }
            }
        }
        return realImID;
    }

    /**
     * The prefix picks the request type passed to DBIMUtil.findIMIcon. U, B and plain C ids are
     * looked up after filterImID, while C0 and R ids are passed whole. Any other prefix yields
     * null, which makes loadIconAndNic fall back to the defaults.
     */
    public HttpQueryIconListRspBean.IMIcon getIMIcon(Context context, String imID) {
        HttpQueryIconListRspBean.IMIcon imIcon = null;
        if (imID.startsWith("U")) {
            imIcon = DBIMUtil.findIMIcon(context, filterImID(imID), HttpQueryIconListRsqBean.IMIcon.IconRequestType.User.toString());
        } else if (imID.startsWith("B")) {
            imIcon = DBIMUtil.findIMIcon(context, filterImID(imID), HttpQueryIconListRsqBean.IMIcon.IconRequestType.Merchant.toString());
        } else if (imID.startsWith("C0")) {
            imIcon = DBIMUtil.findIMIcon(context, imID, HttpQueryIconListRsqBean.IMIcon.IconRequestType.System.toString());
        } else if (imID.startsWith("C")) {
            imIcon = DBIMUtil.findIMIcon(context, filterImID(imID), HttpQueryIconListRsqBean.IMIcon.IconRequestType.Community.toString());
        } else if (imID.startsWith("R")) {
            imIcon = DBIMUtil.findIMIcon(context, imID, HttpQueryIconListRsqBean.IMIcon.IconRequestType.RedPacketAst.toString());
        }
        return imIcon;
    }

    private static class SectionHolder {
        TextView desc;
    }

    private static class RowHolder {
        ImageView iconImg;
        TextView nameTxt,contentTxt;
        View diverView,diverView1;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
}
