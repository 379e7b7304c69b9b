/*
 * Lists past search strings, each with its own name text and delete icon. Tapping the name reports
 * code 0 and the string to the BaseAdapter listener, and tapping the icon reports code 1 and the
 * string. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.frame.base.BaseAdapter;

/**
 * 设置历史搜索记录的Adapter
 */
public class McSearchHistoryAdapter extends BaseAdapter<String> {

    @Override
    public View view(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_search_history, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_search_history_name = (TextView) convertView.findViewById(R.id.tv_search_history_name);
            viewHolder.img_search_history_delete = (ImageView) convertView.findViewById(R.id.img_search_history_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The string is read from getList at this position, and both click handlers capture it, so
        // they report the text shown rather than a position.
        final String history = getList().get(position);
        viewHolder.tv_search_history_name.setText(history);

        // Both listeners are rebound on every call because a recycled row would otherwise report
        // the string it showed before.
        viewHolder.tv_search_history_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onAdapterItemListener(0, history);
                }
            }
        });
        viewHolder.img_search_history_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onAdapterItemListener(1, history);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv_search_history_name;
        ImageView img_search_history_delete;
    }
}
