/*
 * Lists goods in a RecyclerView with a radio-style select icon, a picture, the name, the price,
 * and the listing time with sales. Selection is stored in each GoodsListModel's isSelect field, so
 * it survives rebinding. In edit mode, a tap on the icon flips that field, schedules a redraw of
 * the row and reports the new state to the optional GoodsSelectImp.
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
import com.soltelor.ljy.astmct.bean.mc.GoodsListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AddGoodsAdapter extends RecyclerView.Adapter<AddGoodsAdapter.Holder> {

    private List<GoodsListModel> goodsListModels;
    private Context context;
    /**
     * Set once in the constructor; when false, taps on the select icon do nothing.
     */
    private boolean isEdt;

    private GoodsSelectImp goodsSelectImp;

    public AddGoodsAdapter(Context context, boolean isEdit) {
        this.context = context;
        goodsListModels = new ArrayList<>();

        this.isEdt = isEdit;

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_add_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final GoodsListModel goodsListModel = goodsListModels.get(position);

        // The icon is set on every bind, so a recycled row never keeps another item's selection
        // state.
        if (goodsListModel.isSelect) {
            holder.isSelectImg.setImageResource(R.mipmap.cells_radio_icon_2);
        } else {
            holder.isSelectImg.setImageResource(R.mipmap.cells_radio_icon_1);
        }

        if (!TextUtils.isEmpty(goodsListModel.iconUrl)) {
            // The same suffix is appended to every non-empty icon URL; an empty URL shows the
            // default image.
            Picasso.with(context).load(goodsListModel.iconUrl + "@120w_120h").into(holder.iconImg);
        } else {
            // Cancelling first stops a pending load for a previous item from replacing the default
            // picture on this recycled view.
            Picasso.with(context).cancelRequest(holder.iconImg);
            holder.iconImg.setImageResource(R.mipmap.cells_shop_order_pic);
        }


        if (!TextUtils.isEmpty(goodsListModel.name)) {
            holder.nameTxt.setText(goodsListModel.name);
        }

        // A price of 0 leaves the amount text empty.
        if (0 != goodsListModel.price) {
            holder.amountTxt.setText("￥" + goodsListModel.price);
        } else {
            holder.amountTxt.setText("");
        }

        // Needs both a non-empty shelvesTime and a non-zero sales count, for example shelvesTime
        // "T" and sales 12 give "T | 12"; otherwise the text is cleared.
        if (!TextUtils.isEmpty(goodsListModel.shelvesTime) && goodsListModel.sales != 0) {
            holder.timeAndsalesVolumeTxt.setText(goodsListModel.shelvesTime + " | " + goodsListModel.sales);
        } else {
            holder.timeAndsalesVolumeTxt.setText("");
        }

        // The listener captures the model and position from this bind.
        holder.isSelectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdt) {
                    goodsListModel.isSelect = !goodsListModel.isSelect;
                    // Schedules a rebind of this row so the icon shows the toggled field; the
                    // callback then receives the new value.
                    notifyItemChanged(position);
                    if (null != goodsSelectImp) {
                        goodsSelectImp.selectGoods(goodsListModel, goodsListModel.isSelect);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return goodsListModels.size();
    }


    public class Holder extends RecyclerView.ViewHolder {
        ImageView isSelectImg;
        ImageView iconImg;
        TextView nameTxt;
        TextView amountTxt;
        TextView timeAndsalesVolumeTxt;

        public Holder(View view) {
            super(view);
            isSelectImg = (ImageView) view.findViewById(R.id.add_goods_isselect_img);
            iconImg = (ImageView) view.findViewById(R.id.add_goods_icon_img);
            nameTxt = (TextView) view.findViewById(R.id.add_goods_name_txt);
            amountTxt = (TextView) view.findViewById(R.id.add_goods_amount_txt);
            timeAndsalesVolumeTxt = (TextView) view.findViewById(R.id.add_goods_time_and_sales_volume_txt);
        }

    }

    public List<GoodsListModel> getGoodsListModels() {
        return goodsListModels;
    }

    /**
     * Replaces the list reference without notifying; getGoodsListModels returns the live list, so
     * in-place changes also need a notify call before they appear.
     */
    public void setGoodsListModels(List<GoodsListModel> goodsListModels) {
        this.goodsListModels = goodsListModels;
    }

    public GoodsSelectImp getGoodsSelectImp() {
        return goodsSelectImp;
    }

    public void setGoodsSelectImp(GoodsSelectImp goodsSelectImp) {
        this.goodsSelectImp = goodsSelectImp;
    }

    public interface GoodsSelectImp {
        public void selectGoods(GoodsListModel goodsListModel, boolean isSelect);
    }
}
