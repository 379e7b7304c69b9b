/*
 * Shows a list of bank cards, each row with a logo, an organisation name and a labelled
 * card-number suffix, and reports a tapped row's card to an optional listener. The card list
 * starts empty and a caller fills it through setDatas or by changing the list from getDatas, then
 * notifies the adapter itself. Rows bind from the list by position, and each row's click listener
 * captures that row's card object.
 */
package com.soltelor.ljy.astmct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.ast.HttpQueryCardListReqBean;
import com.soltelor.ljy.frame.util.MathUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AstWalletBankListAdapter extends RecyclerView.Adapter<AstWalletBankListAdapter.Holder> {

    /**
     * Backing list for all rows; getItemCount and onBindViewHolder read it directly, so changes
     * here show only after the adapter is notified.
     */
    private List<HttpQueryCardListReqBean.Data> datas;

    private Context context;

    /**
     * Optional callback; when it is null, row clicks are ignored.
     */
    private AdapterListener adapterListener;

    public AstWalletBankListAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(this.context).inflate(R.layout.item_ast_wallet_bank_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final HttpQueryCardListReqBean.Data data = this.datas.get(position);

        // An empty or null picture URL falls back to a built-in logo instead of a network load.
        if (!TextUtils.isEmpty(data.getPicUrl())) {
            // Both target dimensions are 30dp converted to pixels for this context, so the image
            // is scaled to a fixed square.
            Picasso.with(this.context).load(data.getPicUrl()).resize(MathUtil.diptopx(this.context, 30), MathUtil.diptopx(this.context, 30)).into(holder.iconImg);
        } else {
            // Cancelling first stops a load started for this recycled holder's earlier row from
            // finishing later and overwriting the default logo.
            Picasso.with(this.context).cancelRequest(holder.iconImg);
            holder.iconImg.setImageResource(R.mipmap.bank_logo_unionpay);
        }
        holder.nameTxt.setText(data.getCorgName());
        holder.numberTxt.setText("尾号" + data.getSubCardNo());
        // The listener is set again on every bind so a recycled row reports the card it shows now,
        // not the one it was created for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListener != null) {
                    // Passes the bound card as the only vararg, so receivers read objects[0] and
                    // cast it.
                    adapterListener.listener(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.datas.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        ImageView iconImg;

        TextView nameTxt, numberTxt;

        public Holder(View itemView) {
            super(itemView);
            this.iconImg = (ImageView) itemView.findViewById(R.id.icon_img);
            this.nameTxt = (TextView) itemView.findViewById(R.id.name_txt);
            this.numberTxt = (TextView) itemView.findViewById(R.id.number_txt);

        }


    }

    public List<HttpQueryCardListReqBean.Data> getDatas() {
        return datas;
    }

    /**
     * Replaces the list reference without notifying; the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setDatas(List<HttpQueryCardListReqBean.Data> datas) {
        this.datas = datas;
    }

    public AdapterListener getAdapterListener() {
        return adapterListener;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * Generic callback with a varargs payload; this adapter always sends exactly one card object.
     */
    public interface AdapterListener {
        void listener(Object... objects);
    }
}
