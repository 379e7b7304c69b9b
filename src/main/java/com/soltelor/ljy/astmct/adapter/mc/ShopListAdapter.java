/*
 * Binds shop entries to rows showing an icon, a name and an address. A tap on a row is forwarded
 * to the adapter's item listener with that row's ShopModel. Rows reuse recycled views through a
 * Holder stored as the view's tag, so the view lookups run once per inflated view.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.Model.ShopModel;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.squareup.picasso.Picasso;

public class ShopListAdapter extends BaseAdapter<ShopModel> {
    @Override
    public View view(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_shop,null);
            holder = new Holder();
            holder.iconImg = (ImageView) convertView.findViewById(R.id.shop_icon_img);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.shop_name_txt);
            holder.addressTxt = (TextView) convertView.findViewById(R.id.shop_address_txt);
            holder.pointImg = (ImageView) convertView.findViewById(R.id.shop_point_img);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        final ShopModel shopModel = getData(position);

        // The icon is requested only for a non-empty URL and is scaled to 50dp square. With an
        // empty URL any pending load is cancelled and the default icon is shown.
        if (StringUtil.isNotEmpty(shopModel.getIconUrl())) {
            Picasso.with(getContext())
                    .load(shopModel.getIconUrl())
                    .resize(MathUtil.diptopx(getContext(),50),MathUtil.diptopx(getContext(),50))
                    .into(holder.iconImg);
        } else {
            Picasso.with(getContext()).cancelRequest(holder.iconImg);
            holder.iconImg.setImageResource(R.mipmap.shop_default_facepic);
        }

        // Name and address are set on every bind, which overwrites whatever a recycled view showed
        // before.
        holder.nameTxt.setText(shopModel.getName());
        holder.addressTxt.setText(shopModel.getAddress());

        // Set on every bind so that a recycled view reports the shop it currently shows; with no
        // listener registered, a tap does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null){
                    getListener().onAdapterItemListener(shopModel);
                }
            }
        });

        return convertView;
    }

    private static class Holder{
        ImageView iconImg,pointImg;
        TextView nameTxt,addressTxt;
    }
}
