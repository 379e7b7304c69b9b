/*
 * Shows the refund conversation of a shopping order, with each row showing the entry's creation
 * time. The first entry is shown with the applicant's avatar and plain description. Later entries
 * keep the avatar slot empty and prefix the description as a merchant reply.
 */
package com.soltelor.ljy.astmct.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderDetailRspBean;
import com.soltelor.ljy.astmct.widget.CircleImageView;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.squareup.picasso.Picasso;

public class McShoppingOrderRefundListAdapter extends BaseAdapter<HttpShoppingOrderDetailRspBean.Refund> {

    @Override
    public View view(int position, View view, ViewGroup parent) {
        HttpShoppingOrderDetailRspBean.Refund data = getList().get(position);
        Holder holder = null;
        // A fresh row caches its child views in a Holder tag, and a recycled row reuses that
        // Holder.
        if(view == null){
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_shopping_order_refund_list, null);
            holder = new Holder();
            holder.image = (CircleImageView) view.findViewById(R.id.refund_icon);
            holder.refundTime = (TextView) view.findViewById(R.id.refund_time);
            holder.refundDes = (TextView) view.findViewById(R.id.refund_dec);
            view.setTag(holder);
        }else{
            holder = (Holder) view.getTag();
        }
        holder.refundTime.setText(data.getCreateTime());
        // Row 0 shows the avatar at 30 dp, loaded from the URL or from the default face image.
        // Later rows use INVISIBLE rather than GONE, so the slot keeps its space and their text
        // lines up with the first row.
        if(position == 0){
            holder.image.setVisibility(View.VISIBLE);
            if(StringUtil.isNotEmpty(data.getUserIcon())){
                Picasso.with(getContext()).load(data.getUserIcon()).error(R.mipmap.user_default_facepic).
                        resize(MathUtil.diptopx(getContext(), 30),MathUtil.diptopx(getContext(), 30)).into(holder.image);
            }else{
                Picasso.with(getContext()).load(R.mipmap.user_default_facepic).
                        resize(MathUtil.diptopx(getContext(), 30),MathUtil.diptopx(getContext(), 30)).into(holder.image);
            }
            holder.refundDes.setText(data.getApplyOrRefuseRefundDesc());
        }else{
            holder.image.setVisibility(View.INVISIBLE);
            // The merchant-reply prefix is added for every row after the first.
            holder.refundDes.setText("商家回复: " + data.getApplyOrRefuseRefundDesc());
        }
        return view;
    }

    class Holder{
        CircleImageView image;
        TextView refundTime;
        TextView refundDes;

    }
}
