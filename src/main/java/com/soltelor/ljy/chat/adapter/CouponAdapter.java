/*
 * Shows an order's discounts as a list in which taps move a single tick between them. view() draws
 * each discount's tick and threshold text. Only when the adapter was built as operable does it
 * attach a tap handler, which toggles the selection through setIsSelectDiscount and then passes
 * the discount to the listener.
 */
package com.soltelor.ljy.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.mvc.IMCreateOrderMsg.Order.Discount;
import com.soltelor.ljy.frame.base.BaseAdapter;

public class CouponAdapter extends BaseAdapter<Discount> {

    /**
     * When false, rows get no click handler and are display only.
     */
    private boolean isCanOpt; // 是否可以操作
    public CouponAdapter(boolean isCanOpt){
        this.isCanOpt = isCanOpt;
    }

    @Override
    public View view(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_discount, null);
            holder = new Holder();
            holder.isSelectImg = (ImageView) convertView.findViewById(R.id.discount_isselect_img);
            holder.descTxt = (TextView) convertView.findViewById(R.id.discount_desc_txt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final Discount discount = getData(position);

        if (discount.isSelect()) {
            holder.isSelectImg.setImageResource(R.mipmap.im_select_icon_1_2);
        } else {
            holder.isSelectImg.setImageResource(R.mipmap.im_select_icon_1_1);
        }
        // Example: a threshold of 100 and money of 10 give '满100减10(优惠￥10)'.
        holder.descTxt.setText("满" + discount.getThreshold() + "减" + discount.getMoney() + "" +
                "(优惠￥" + discount.getMoney() + ")");

        if(isCanOpt){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isCanOpt){
                        setIsSelectDiscount(discount);
                        if(null!=getListener())
                            getListener().onAdapterItemListener(discount);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Tapping the ticked discount unticks it and leaves none selected. Tapping another first
     * unticks the first ticked one that getIsSelectDiscount finds, then ticks the tapped one. Only
     * the flags change here; rows redraw when they are rebound.
     */
    public void setIsSelectDiscount(Discount discount) {

        if(discount.isSelect()){
            discount.setSelect(false);
        }else{
            Discount selectDiscount = getIsSelectDiscount();
            if(null!=selectDiscount){
                selectDiscount.setSelect(false);
            }
            discount.setSelect(true);
        }
    }

    /**
     * Scans the list in order and returns the first ticked discount, or null if none is ticked.
     */
    private Discount getIsSelectDiscount(){

        for(int i=0;i<getList().size();i++){
            Discount discount = getList().get(i);
            if(discount.isSelect()){
                return discount;
            }
        }
        return null;
    }

    class Holder {

        ImageView isSelectImg;
        TextView descTxt;
    }
}
