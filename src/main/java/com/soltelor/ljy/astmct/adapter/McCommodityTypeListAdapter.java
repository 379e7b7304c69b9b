/*
 * Binds commodity category rows whose look depends on the hosting McCommodityTypeActivity. In edit
 * mode a left radio icon shows each item's delete mark. Otherwise a right icon marks the selected
 * items. Row taps go to the BaseAdapter listener with code 0 and the category Data.
 */
package com.soltelor.ljy.astmct.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.McCommodityTypeActivity;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeListRspBean;
import com.soltelor.ljy.frame.base.BaseAdapter;

/**
 * 商品分类
 */
public class McCommodityTypeListAdapter extends BaseAdapter<HttpCommodityTypeListRspBean.Data>{

    @Override
    public View view(int position, View view, ViewGroup parent) {
        Holder holder = null;
        final HttpCommodityTypeListRspBean.Data data = getList().get(position);
        if(view == null){
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_mc_commodity_type_list, null);
            holder = new Holder();
            holder.item = (RelativeLayout) view.findViewById(R.id.item);
            holder.commodityTypeName = (TextView) view.findViewById(R.id.type_name);
            holder.selectLeftIcon = (ImageView) view.findViewById(R.id.type_select_icon);
            holder.selectRightIcon = (ImageView) view.findViewById(R.id.type_select_right_icon);
            holder.line = view.findViewById(R.id.line);
        }else{
            holder = (Holder) view.getTag();
        }

        // getContext() is cast to McCommodityTypeActivity, so the adapter must be created with
        // that activity as its context. Any other context throws ClassCastException here.
        if(((McCommodityTypeActivity)getContext()).isEdit()){
            holder.selectLeftIcon.setVisibility(View.VISIBLE);
            holder.selectRightIcon.setVisibility(View.GONE);
            // isDelete picks the filled or the empty radio image. The right icon is hidden so the
            // two modes never show together.
            if(data.isDelete()){
                holder.selectLeftIcon.setBackgroundResource(R.mipmap.cells_radio_icon_2);
            }else{
                holder.selectLeftIcon.setBackgroundResource(R.mipmap.cells_radio_icon_1);
            }
        }else{
            holder.selectLeftIcon.setVisibility(View.GONE);
            if(data.isSelect()){
                holder.selectRightIcon.setVisibility(View.VISIBLE);
            }else{
                holder.selectRightIcon.setVisibility(View.GONE);
            }
        }
        // The divider is hidden only under the last row. Other rows set it back to VISIBLE,
        // because a recycled row may still carry GONE from a previous last position.
        if(position == getList().size()-1){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }

        holder.commodityTypeName.setText(data.getClsName());

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getListener() != null){
                    getListener().onAdapterItemListener(0, data);
                }
            }
        });
        // The tag is written after binding on every call. A fresh row gets its Holder stored here,
        // and a reused row gets the same Holder written back.
        view.setTag(holder);
        return view;
    }

    class Holder{
        RelativeLayout item;
        TextView commodityTypeName;
        ImageView selectLeftIcon;
        ImageView selectRightIcon;
        View line;
    }

}
