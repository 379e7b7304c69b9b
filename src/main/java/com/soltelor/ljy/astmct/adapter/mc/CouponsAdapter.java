/*
 * Builds coupon cards for a list view backed by BaseAdapter. A model whose id is -5 becomes an add
 * card with the first background and the add text. Every other model shows its name and a
 * start~end range reformatted by TimeUtil, and its card is visible only when the coupon is both
 * Ongoing and Published. Each bind also forces the card width to 140 dp.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.VoucherListBean;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.TimeUtil;

public class CouponsAdapter extends BaseAdapter<VoucherListBean.VoucherRspInfo.VoucherListModel> {

    @Override
    public View view(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Inflation, view lookup and the add-icon setup happen only for new rows; recycled rows
        // reuse the holder kept in the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_coupons, null);
            holder = new Holder();
            holder.couponsLy = convertView.findViewById(R.id.coupons_ly);
            holder.couponsDescly = convertView.findViewById(R.id.coupons_desc_ly);
            holder.descTxt = (TextView) convertView.findViewById(R.id.coupons_desc_txt);
            holder.timeTxt = (TextView) convertView.findViewById(R.id.coupons_time_txt);
            holder.addImg = (TextView) convertView.findViewById(R.id.coupons_add_img);

            Drawable mRouteOnDraw = convertView.getContext().getResources().getDrawable(R.mipmap.home_add_icon_2);
            // setCompoundDrawables draws nothing without bounds, so the icon is given a 12 dp
            // square before it is placed on the left of the add text.
            mRouteOnDraw.setBounds(0, 0, MathUtil.diptopx(getContext(), 12), MathUtil.diptopx(getContext(), 12));
            holder.addImg.setCompoundDrawables(mRouteOnDraw, null, null, null);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        VoucherListBean.VoucherRspInfo.VoucherListModel couponsModel = getData(position);

        // Both branches set the visibility of the card, the description and the add text, since
        // convertView may come from a row of the other kind.
        if (couponsModel.id == -5) {
            holder.couponsLy.setBackgroundResource(R.mipmap.main_coupon_background1);
            holder.couponsDescly.setVisibility(View.GONE);
            holder.couponsLy.setVisibility(View.VISIBLE);
            holder.addImg.setVisibility(View.VISIBLE);
        } else {

            holder.couponsLy.setBackgroundResource(R.mipmap.main_coupon_background2);
            holder.couponsDescly.setVisibility(View.VISIBLE);
            holder.addImg.setVisibility(View.GONE);
            holder.descTxt.setText(couponsModel.name);
            // Each time is parsed with DATE_PATTERN_6, rewritten with DATE_PATTERN_2, and the two
            // are joined with "~".
            holder.timeTxt.setText(
                    TimeUtil.getInstance().formatString(couponsModel.startTime, TimeUtil.DATE_PATTERN_6, TimeUtil.DATE_PATTERN_2) +
                            "~" +
                            TimeUtil.getInstance().formatString(couponsModel.endTime, TimeUtil.DATE_PATTERN_6, TimeUtil.DATE_PATTERN_2));


            // TextUtils.equals accepts nulls, so a missing proState or postStatus hides the card
            // instead of throwing.
            if (TextUtils.equals("Ongoing", couponsModel.proState) &&
                    TextUtils.equals("Published", couponsModel.postStatus)) {
                holder.couponsLy.setVisibility(View.VISIBLE);
            } else {
                holder.couponsLy.setVisibility(View.GONE);
            }
        }

        //动态设宽度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.couponsLy.getLayoutParams();
        // The cast needs couponsLy's parent to be a LinearLayout; otherwise it throws
        // ClassCastException.
        layoutParams.width = MathUtil.diptopx(convertView.getContext(), 140);
        holder.couponsLy.setLayoutParams(layoutParams);

        return convertView;
    }

    private static class Holder {
        View couponsLy;
        View couponsDescly;
        TextView descTxt;
        TextView timeTxt;
        TextView addImg;
    }
}
