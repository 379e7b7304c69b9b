/*
 * Shows notices in a RecyclerView, one row per entry of datas, each with a title, a date and the
 * content. The title comes from getTitle, which maps the entry's message type to a MessageType
 * name and falls back to a fixed default title. Tapping a row passes its entry to the optional
 * AdapterListener.
 */
package com.soltelor.ljy.astmct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.ast.HttpAstNoticeListRspBean;
import com.soltelor.ljy.astmct.jpush.im.MessageType;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.Holder> {

    private Context context;
    private List<HttpAstNoticeListRspBean.Listdata> datas;
    private AdapterListener adapterListener;

    public SystemMessageAdapter(Context context) {
        this.context = context;
        // Starts with an empty list, so getItemCount returns 0 until setDatas supplies data.
        datas = new ArrayList<>();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_ast_notice_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final HttpAstNoticeListRspBean.Listdata listdata = datas.get(position);
        holder.titleTxt.setText(getTitle(listdata.getMsgType()));
        // Keeps the first ten characters of createTime; a shorter string throws
        // StringIndexOutOfBoundsException and a null one throws NullPointerException.
        holder.timeTxt.setText(listdata.getCreateTime().substring(0,10));
        holder.contentTxt.setText(listdata.getContent());

        // The listener field is read at click time, so a later setAdapterListener also affects
        // rows that are already bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListener != null){
                    adapterListener.listener(listdata);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class Holder extends RecyclerView.ViewHolder{
        TextView titleTxt;
        TextView timeTxt;
        TextView contentTxt;

        public Holder(View itemView){
            super(itemView);
            titleTxt = (TextView) itemView.findViewById(R.id.title_txt);
            timeTxt = (TextView) itemView.findViewById(R.id.time_txt);
            contentTxt = (TextView) itemView.findViewById(R.id.content_txt);
        }
    }

    public List<HttpAstNoticeListRspBean.Listdata> getDatas() {
        return datas;
    }

    /**
     * Replaces the list reference without notifying; the RecyclerView shows the new rows only
     * after the caller notifies the adapter.
     */
    public void setDatas(List<HttpAstNoticeListRspBean.Listdata> datas) {
        this.datas = datas;
    }

    public AdapterListener getAdapterListener() {
        return adapterListener;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public static String getTitle(String type) {
        String name = "系统消息";
        // A null or empty type returns the default title without calling valueOf.
        if (TextUtils.isEmpty(type)) {
            return name;
        }
        MessageType messageType = null;

        // Any exception from MessageType.valueOf, such as one for a name it does not know, is
        // caught and printed, which leaves messageType null so the default title is returned.
        try {
            messageType = MessageType.valueOf(type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (messageType == null) {
            return name;
        }

        return messageType.getName();
    }

    public interface AdapterListener{
        /**
         * Varargs signature; onBindViewHolder passes a single notice entry.
         */
        void listener(Object... datas);
    }
}
