/*
 * Binds notice list rows to an inflated item layout, reusing each row's view lookups through a
 * Holder stored in the view's tag. Each bind fills in the content and date, hides the divider on
 * the last row, shows an unread marker by read status, and forwards taps with the row's bean to
 * the adapter listener.
 */
package com.soltelor.ljy.astmct.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.ast.HttpAstNoticeListRspBean;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class AstNoticeAdapter extends BaseAdapter<HttpAstNoticeListRspBean.Listdata> {

    @Override
    public View view(int i, View view, ViewGroup viewGroup) {
        final HttpAstNoticeListRspBean.Listdata data = getData(i);
        // A null convertView means a fresh row that must be inflated and have its Holder built.
        // Otherwise the recycled row already carries its Holder in its tag.
        Holder holder = null;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_ast_notice_list, null);
            holder = new Holder();
            holder.titleTxt = (TextView) view.findViewById(R.id.notice_name);
            holder.descTxt = (TextView) view.findViewById(R.id.notice_desc);
            holder.timeTxt = (TextView) view.findViewById(R.id.time);
            holder.line = view.findViewById(R.id.line);
            holder.unreadMark = view.findViewById(R.id.unread_mark);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.descTxt.setText(data.getContent());
        // Only the first ten characters of createTime are shown, so createTime must be non-null
        // and at least ten characters long, or substring throws.
        holder.timeTxt.setText(data.getCreateTime().substring(0,10));
        // The divider is hidden only on the final row. It is set explicitly both ways because a
        // recycled view may carry the other state.
        if (i == getList().size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // The comparison ignores case, so "unread" also shows the marker. A null read status would
        // throw here.
        if(data.getReadStatus().equalsIgnoreCase("UnRead")){
            holder.unreadMark.setVisibility(View.VISIBLE);
        }else {
            holder.unreadMark.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so that a recycled view reports the bean of its
        // current position, not the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (getListener() != null) {
                    // The listener receives a single argument, the row's bean.
                    getListener().onAdapterItemListener(data);
                }
            }
        });
        return view;
    }

    class Holder {
        TextView titleTxt, descTxt, timeTxt;
        View line, unreadMark;
    }

}
