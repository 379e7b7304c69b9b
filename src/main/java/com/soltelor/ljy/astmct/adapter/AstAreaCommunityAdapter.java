/*
 * Renders a community picker list with two row kinds chosen per item. An item whose name is a
 * single character, or the nearby-communities label, becomes an index header, and the nearby
 * header also shows the cached city name. Any other item becomes a community row that reports taps
 * to the adapter's listener.
 */
package com.soltelor.ljy.astmct.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.ast.HttpRegionLocationRspBean;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.cache.SPCache;

public class AstAreaCommunityAdapter extends BaseAdapter<HttpRegionLocationRspBean.Data> {


    @Override
    public View view(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not used, so the holder only
        // lives for this call.
        final HttpRegionLocationRspBean.Data data = getList().get(position);
        Holder holder = new AstAreaCommunityAdapter.Holder();
        View inflate;
        // A one-character name such as an index letter, or the exact "周边小区" label, selects the
        // header layout. Any longer name is a community row.
        if (data.getName().length() == 1 || "周边小区".equals(data.getName())) {
            inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_community_index, null);
            holder.indexTv = (TextView) inflate.findViewById(R.id.indexTv);
            holder.indexHint = (TextView) inflate.findViewById(R.id.index_hint);
            holder.indexTv.setText(data.getName());
            if ("周边小区".equals(data.getName())) {
                // Reads the city name from the "CITYNAME" entry of SPCache.
                holder.indexHint.setText("当前城市:" + SPCache.manager(getContext()).get("CITYNAME"));
            } else {
                holder.indexHint.setVisibility(View.GONE);
            }
        } else {
            inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_community_item, null);
            holder.communityName = (TextView) inflate.findViewById(R.id.area_name);
            holder.position = (TextView) inflate.findViewById(R.id.area_address);
            holder.serviceLayout = (LinearLayout) inflate.findViewById(R.id.service_area_layout);
            holder.selectImage = (ImageView) inflate.findViewById(R.id.select_icon);
            holder.communityName.setText(data.getName());
            holder.position.setText(data.getPosition());
            // Only the selection icon is switched on here. The row is newly inflated each time, so
            // its visibility starts from the layout's default.
            if (data.isServiceCommunity()) {
                holder.selectImage.setVisibility(View.VISIBLE);
            }
            holder.serviceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null) {
                        // Sends action code 0 with the tapped item. The header rows have no click
                        // handler.
                        getListener().onAdapterItemListener(0, data);
                    }
                }
            });
        }

        return inflate;
    }

    private class Holder {
        private TextView indexTv;
        private TextView communityName;
        private TextView position;
        private LinearLayout serviceLayout;
        private ImageView selectImage;
        private TextView indexHint;
    }
}
