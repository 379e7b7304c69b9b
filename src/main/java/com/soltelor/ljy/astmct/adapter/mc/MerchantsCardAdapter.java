/*
 * Shows the user's merchants as cards in a RecyclerView so the user can switch between shops.
 * CardAdapterHelper is invoked in both onCreateViewHolder and onBindViewHolder so it can size and
 * place each card from its position and the total count. The card whose merchant id matches
 * merchantId, ignoring case, is marked "当前店铺" in grey with no click. Every other card offers
 * "切换店铺" in orange-red and sends its Merchant to the Listener. merchantId is fixed at
 * construction, so the highlighted card only changes with a new adapter.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.widget.recyclerviewcard.CardAdapterHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MerchantsCardAdapter extends RecyclerView.Adapter<MerchantsCardAdapter.ViewHolder> {
    private Context context;

    private String merchantId;

    /**
     * One helper is kept per adapter, and it is called with the parent and item view on create and
     * with the position and item count on bind.
     */
    private CardAdapterHelper cardAdapterHelper = new CardAdapterHelper();
    private ArrayList<UserManager.User.Merchant> merchants;
    private Listener listener;

    public MerchantsCardAdapter(Context context, String merchantId, ArrayList<UserManager.User.Merchant> merchants){
        this.context = context;
        this.merchants = merchants;
        this.merchantId = merchantId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_merchants_card, parent, false);
        cardAdapterHelper.onCreateViewHolder(parent, itemView);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The card helper runs before the content is bound and receives getItemCount, so it can
        // treat cards differently depending on their place in the list.
        cardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
        final UserManager.User.Merchant merchant = merchants.get(position);
        // Unlike the list adapter, the image is loaded without resizing. For an empty URL, any
        // pending load is cancelled before the default picture is set.
        if (!TextUtils.isEmpty(merchant.getMerchantImage())) {
            Picasso.with(context)
                    .load(merchant.getMerchantImage())
                    .into(holder.iconImg);
        } else {
            Picasso.with(context).cancelRequest(holder.iconImg);
            holder.iconImg.setImageResource(R.mipmap.shop_default_facepic);
        }
        holder.nameTxt.setText(merchant.getMerchantName());
        holder.addressTxt.setText(merchant.getAddress());
        // getMerchantId is called on the item, so every merchant needs a non-null id. The match
        // ignores case, so "AB" equals "ab".
        if (merchant.getMerchantId().equalsIgnoreCase(merchantId)) {
            holder.optTxt.setBackgroundResource(R.drawable.shape_stroke_gray1);
            holder.optTxt.setTextColor(0xffd9d9d9);
            holder.optTxt.setText("当前店铺");
            // The listener is cleared because a recycled card that used to be a switch button
            // would otherwise still fire.
            holder.optTxt.setOnClickListener(null);
        } else {
            holder.optTxt.setBackgroundResource(R.drawable.shape_stroke_red);
            holder.optTxt.setTextColor(0xffff7114);
            holder.optTxt.setText("切换店铺");
            holder.optTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onclick(merchant);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return merchants.size();
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImg;
        public TextView nameTxt;
        public TextView addressTxt;
        public TextView optTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            iconImg = (ImageView) itemView.findViewById(R.id.merchants_card_icon_img);
            nameTxt = (TextView) itemView.findViewById(R.id.merchants_card_name_txt);
            addressTxt = (TextView) itemView.findViewById(R.id.merchants_card_address_txt);
            optTxt = (TextView) itemView.findViewById(R.id.merchants_card_opt_txt);
        }
    }

    /**
     * Declared with varargs, though this adapter always passes the single Merchant of the tapped
     * card.
     */
    public interface Listener {
        void onclick(Object... p);
    }
}
