/*
 * Lists service-area entries as two row kinds chosen by the item's type. Type 0 shows the
 * community name and type 1 shows an add button. Rows are recycled through a tag holder. Taps call
 * the adapter's listener with only a code, 0 for a name and 1 for add, and never with the item
 * itself.
 */
package com.soltelor.ljy.astmct.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.ast.HttpAstAreaListRspBean;
import com.soltelor.ljy.frame.base.BaseAdapter;

/**
 * @Desc : 小区列表
 */

public class AstServiceAreaListAdapter extends BaseAdapter<HttpAstAreaListRspBean.Data> {


    @Override
    public View view(final int position, View convertView, ViewGroup parent) {

        final HttpAstAreaListRspBean.Data data = getList().get(position);
        Holder holder;
        // A new row stores its holder as the tag, so a recycled convertView skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_ast_service_area_list, null);
            holder = new Holder();

            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.addLy = (LinearLayout) convertView.findViewById(R.id.add_ly);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Visibility is set in both cases because a recycled row may have shown the other kind.
        switch (data.getType()) {
            case 0:
                holder.nameTxt.setVisibility(View.VISIBLE);
                holder.addLy.setVisibility(View.GONE);
                holder.nameTxt.setText(data.getCommunityName());
                //小区名称
                holder.nameTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getListener() != null) {
                            // Passes no item or position, so the receiver cannot tell which name
                            // row was tapped.
                            getListener().onAdapterItemListener(0);
                        }
                    }
                });
                break;
            case 1:
                holder.nameTxt.setVisibility(View.GONE);
                holder.addLy.setVisibility(View.VISIBLE);
                holder.addLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getListener() != null) {
                            getListener().onAdapterItemListener(1);
                        }
                    }
                });
                break;
        }

        return convertView;
    }

    class Holder {
        TextView nameTxt;
        LinearLayout addLy;

    }

}
