/*
 * Lists delivery addresses, showing buyer name with phone, the address text and a mark on the
 * selected one. Taps go to the base adapter's listener, with code 0 for a tap on the row and code
 * 1 for the edit icon, each passing the address of that row. Row views are recycled through a
 * Holder kept in the view tag, so the child views are looked up only when a row is first inflated.
 */
package com.soltelor.ljy.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.bean.HttpAddressRspBean;
import com.soltelor.ljy.frame.base.BaseAdapter;

public class IMPaymentAddressAdapter extends BaseAdapter<HttpAddressRspBean.Address> {

    @Override
    public View view(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_impay_address, null);
            holder = new Holder();
            holder.nameTxt = (TextView) convertView.findViewById(R.id.impay_address_name_txt);
            holder.floorTxt = (TextView) convertView.findViewById(R.id.impay_address_floor_txt);
            holder.edtImg = (ImageView) convertView.findViewById(R.id.impay_address_edt_img);
            holder.isSelectImg = (ImageView) convertView.findViewById(R.id.impay_address_is_select_img);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final HttpAddressRspBean.Address address = getData(position);
        holder.nameTxt.setText(address.getBuyerName() + " " + address.getPhone());
        holder.floorTxt.setText(address.getDeliverAddress());
        // GONE, not INVISIBLE, so unselected rows leave no empty space for the mark.
        if (address.isSelect()) {
            holder.isSelectImg.setVisibility(View.VISIBLE);
        } else {
            holder.isSelectImg.setVisibility(View.GONE);
        }
        // Both listeners are set again on every bind because recycled views would otherwise report
        // the address they were first bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onAdapterItemListener(0, address);
                }
            }
        });
        holder.edtImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onAdapterItemListener(1, address);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's four child views so a reused row needs no findViewById.
     */
    class Holder {
        TextView nameTxt, floorTxt;
        ImageView edtImg, isSelectImg;
    }
}
