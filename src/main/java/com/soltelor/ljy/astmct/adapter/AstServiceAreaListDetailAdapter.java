/*
 * Renders service-area contact rows with a name, an address and a call icon. Rows are recycled
 * through a tag holder, and the icon reports its row's item to the adapter's listener.
 */
package com.soltelor.ljy.astmct.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.ast.HttpAstAreaListRspBean;
import com.soltelor.ljy.frame.base.BaseAdapter;

/**
 * @Desc : 服务小区联系人详情
 */

public class AstServiceAreaListDetailAdapter extends BaseAdapter<HttpAstAreaListRspBean.Data> {


    @Override
    public View view(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // The holder is stored as the tag on first inflation and read back when convertView is
        // recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_ast_service_area_list_detail, null);
            holder = new Holder();
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.addressTxt = (TextView) convertView.findViewById(R.id.address_txt);
            holder.telphoneImg = (ImageView) convertView.findViewById(R.id.call_telphone_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Fetched after the holder is ready, so recycled rows are rebound with this position's
        // item.
        final HttpAstAreaListRspBean.Data data = getData(position);
        holder.nameTxt.setText(data.getCommunityName());
        holder.addressTxt.setText(data.getPosition());
        // Set again on every bind so a recycled icon reports the current item and not the one
        // bound earlier.
        holder.telphoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onAdapterItemListener(data);
                }
            }
        });
        return convertView;
    }

    public class Holder {
        TextView nameTxt;
        TextView addressTxt;
        ImageView telphoneImg;
    }

}
