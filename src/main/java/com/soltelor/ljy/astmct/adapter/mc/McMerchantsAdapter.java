/*
 * Feeds the merchant list to a ListView through the framework BaseAdapter, reusing row views
 * through a tagged Holder. Each row shows the merchant image or a default picture, an unread-count
 * badge and the merchant name. Tapping a row sends the Merchant object, as the only argument, to
 * the BaseAdapter listener.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.squareup.picasso.Picasso;

/**
 * 商户列表 - Adapter
 */

public class McMerchantsAdapter extends BaseAdapter<UserManager.User.Merchant> {

    @Override
    public View view(int position, View convertView, ViewGroup parent) {
        final Holder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mc_merchants, null);
            holder = new Holder();
            holder.iconImg = (ImageView) convertView.findViewById(R.id.mc_merchants_icon_img);
            holder.numberTxt = (TextView) convertView.findViewById(R.id.mc_merchants_number_txt);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.mc_merchants_name_txt);
            holder.addressTxt = (TextView) convertView.findViewById(R.id.mc_merchants_address_txt);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final UserManager.User.Merchant merchant = getData(position);

        // Images are loaded as 50dp squares. For an empty image, any pending load for the recycled
        // view is cancelled before the default picture is set, so a late result cannot overwrite
        // it.
        if (StringUtil.isNotEmpty(merchant.getMerchantImage())) {
            Picasso.with(getContext()).load(merchant.getMerchantImage())
                    .resize(MathUtil.diptopx(getContext(), 50), MathUtil.diptopx(getContext(), 50)).into(holder.iconImg);
        } else {
            // 加载默认图
            Picasso.with(getContext()).cancelRequest(holder.iconImg);
            holder.iconImg.setImageResource(R.mipmap.shop_default_facepic);
        }
        //未读数的显示。
        if (merchant.getUnreadCount() > 0) {
            holder.numberTxt.setVisibility(View.VISIBLE);
            if (merchant.getUnreadCount() > 99) {
                holder.numberTxt.setText("99");
            } else {
                holder.numberTxt.setText(merchant.getUnreadCount() + "");
            }
        } else {
            holder.numberTxt.setVisibility(View.GONE);
        }
        holder.nameTxt.setText(merchant.getMerchantName());

        // The click listener is rebound on every call so that a recycled row reports the merchant
        // it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onAdapterItemListener(merchant);
                }
            }
        });

        return convertView;
    }

    private static class Holder {
        ImageView iconImg;
        TextView numberTxt;
        TextView nameTxt;
        TextView addressTxt;
    }
}
