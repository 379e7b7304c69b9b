/*
 * Lists goods with their original price and an editable discount price, and writes each edit
 * straight back into its GoodsListModel, so getGoodsListModels returns the entered discounts. Each
 * Holder owns one TextWatcher. Binding detaches the old watcher before setting text, then attaches
 * a new one bound to the current item, so a recycled row never writes into the model it showed
 * before. isEdt starts as true and controls whether the delete icon shows and the price field
 * accepts input. Delete taps hand the model object to AdapterListener, and setGoodsListModels and
 * setEdt do not refresh the list.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.GoodsListModel;
import com.soltelor.ljy.frame.util.MathUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LimitimeDiscountAdapter extends RecyclerView.Adapter<LimitimeDiscountAdapter.Holder> {
    private Context context;
    private ArrayList<GoodsListModel> goodsListModels;
    private LimitimeDiscountAdapter.AdapterListener adapterListener;
    private boolean isEdt;

    public LimitimeDiscountAdapter(Context context) {
        this.context = context;
        this.goodsListModels = new ArrayList<>();
        // A new adapter starts editable, with an empty list.
        this.isEdt = true;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_limitime_discount, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final GoodsListModel goodsListModel = goodsListModels.get(position);
        // Images are loaded as 60dp squares. For an empty URL, any pending load on the recycled
        // view is cancelled so that a late image cannot replace the placeholder.
        if (!TextUtils.isEmpty(goodsListModel.iconUrl)) {
            Picasso.with(context).load(goodsListModel.iconUrl)
                    .resize(MathUtil.diptopx(context, 60), MathUtil.diptopx(context, 60)).into(holder.iconImg);
        } else {
            Picasso.with(context).cancelRequest(holder.iconImg);
            holder.iconImg.setImageResource(R.mipmap.cells_shop_order_pic);
        }
        holder.originPriceTxt.setText("￥" + goodsListModel.price);
        // The old watcher must be removed before setText, otherwise setText would fire it and copy
        // this item's value into the previously bound item's model.
        if (holder.discountWatcher != null) {
            holder.discountPriceEdt.removeTextChangedListener(holder.discountWatcher);
        }
        // A zero discount shows as an empty field. For example, 8.5 shows as "8.5", while 0 shows
        // as "".
        if (goodsListModel.discountPrice != 0){
            holder.discountPriceEdt.setText(String.valueOf(goodsListModel.discountPrice));
        } else {
            holder.discountPriceEdt.setText("");
        }
        holder.discountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field stores 0 and "12.5" stores 12.5. Text that does not parse, such
                // as ".", throws NumberFormatException and also stores 0.
                if (TextUtils.isEmpty(holder.discountPriceEdt.getText().toString())) {
                    goodsListModel.discountPrice = 0;
                } else {
                    try {
                        goodsListModel.discountPrice = Double.valueOf(holder.discountPriceEdt.getText().toString());
                    } catch (NumberFormatException e) {
                        goodsListModel.discountPrice = 0;
                    }
                }
            }
        };
        holder.discountPriceEdt.addTextChangedListener(holder.discountWatcher);
        // The field is disabled rather than hidden, so the discount value stays visible in
        // read-only mode.
        if (!isEdt){
            // 隐藏
            holder.deleteImg.setVisibility(View.GONE);
            holder.discountPriceEdt.setEnabled(false);
        } else {
            holder.deleteImg.setVisibility(View.VISIBLE);
            holder.discountPriceEdt.setEnabled(true);
        }
        // The listener is attached whatever the visibility and passes the model object instead of
        // a position, so the receiver finds the item by identity.
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListener != null) {
                    adapterListener.listener(goodsListModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return goodsListModels.size();
    }

    public ArrayList<GoodsListModel> getGoodsListModels() {
        return goodsListModels;
    }

    /**
     * Only swaps the reference, so the caller must notify the adapter afterwards.
     */
    public void setGoodsListModels(ArrayList<GoodsListModel> goodsListModels) {
        this.goodsListModels = goodsListModels;
    }

    public AdapterListener getAdapterListener() {
        return adapterListener;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView iconImg;
        public TextView originPriceTxt;
        public EditText discountPriceEdt;
        public ImageView deleteImg;
        /**
         * The watcher currently attached to discountPriceEdt, which is null until the first bind.
         */
        private TextWatcher discountWatcher;

        public Holder(View itemView) {
            super(itemView);
            iconImg = (ImageView) itemView.findViewById(R.id.limitime_discount_icon_img);
            originPriceTxt = (TextView) itemView.findViewById(R.id.limitime_discount_originprice_txt);
            discountPriceEdt = (EditText) itemView.findViewById(R.id.limitime_discount_disprice_edt);
            deleteImg = (ImageView) itemView.findViewById(R.id.limitime_discount_delete_img);
        }
    }

    public interface AdapterListener {
        void listener(Object... p);
    }

    public boolean isEdt() {
        return isEdt;
    }

    public void setEdt(boolean edt) {
        isEdt = edt;
    }

}
