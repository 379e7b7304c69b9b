/*
 * Renders one commodity row per Data item. view inflates a fresh row or reuses a recycled one, and
 * keeps the row's child views in a Holder stored as the row's tag. It then fills in the image,
 * update time, price, sales, stock and recommend badge from the item at that position. A tap on
 * the row's item layout is passed to the BaseAdapter listener together with that Data item.
 */
package com.soltelor.ljy.astmct.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityListRspBean;
import com.soltelor.ljy.astmct.util.TextUtils;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.TimeUtil;
import com.squareup.picasso.Picasso;

public class McCommodityListAdapter extends BaseAdapter<HttpCommodityListRspBean.Data> {


    @Override
    public View view(int position, View view, ViewGroup parent) {
        Holder holder = null;
        // Only a freshly inflated row looks up its child views. A recycled row already carries its
        // Holder in the tag, so setTag must run before the row can be reused.
        if(view == null){
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_mc_commodity_list, null);
            holder = new Holder();
            holder.item = (LinearLayout) view.findViewById(R.id.product_item);
            holder.commodityIcon = (ImageView) view.findViewById(R.id.product_img);
            holder.commodityName = (TextView) view.findViewById(R.id.product_desc_txt);
            holder.commodityTime = (TextView)view.findViewById(R.id.time);
            holder.commoditySales = (TextView)view.findViewById(R.id.sales_volume);
            holder.recomandImage = (ImageView) view.findViewById(R.id.recommandImage);
            holder.commodityPrice = (TextView) view.findViewById(R.id.product_price_txt);
            holder.stockSales = (TextView) view.findViewById(R.id.stock_volume);
            view.setTag(holder);
        }else{
            holder = (Holder) view.getTag();
        }

        final HttpCommodityListRspBean.Data data = getList().get(position);
        // The first image URL is used only when the list is non-empty and that URL is not empty.
        // If the URL fails to load, error() falls back to the placeholder. In every other case the
        // placeholder is loaded directly. Each branch resizes to 70 dp square, converted to pixels
        // by MathUtil.diptopx.
        if(data.getFirstImageUrlList() != null && data.getFirstImageUrlList().size() > 0){
            if(StringUtil.isNotEmpty(data.getFirstImageUrlList().get(0).getImgUrl())){
                Picasso.with(getContext()).load(data.getFirstImageUrlList().get(0).getImgUrl()).error(R.mipmap.cells_shop_order_pic).
                        resize(MathUtil.diptopx(getContext(),70),MathUtil.diptopx(getContext(),70)).into(holder.commodityIcon);
            }else{
                Picasso.with(getContext()).load(R.mipmap.cells_shop_order_pic).
                        resize(MathUtil.diptopx(getContext(),70),MathUtil.diptopx(getContext(),70)).into(holder.commodityIcon);
            }
        }else{
            Picasso.with(getContext()).load(R.mipmap.cells_shop_order_pic).
                    resize(MathUtil.diptopx(getContext(),70),MathUtil.diptopx(getContext(),70)).into(holder.commodityIcon);
        }
        // updateTime must be a decimal long string, because Long.parseLong throws
        // NumberFormatException on null or non-numeric text.
        holder.commodityTime.setText(TimeUtil.getInstance().getStringDateTime(Long.parseLong(data.getUpdateTime())));
        holder.commodityPrice.setText(String.valueOf("\u00a5"+data.getPrice()));
        holder.commoditySales.setText(data.getRecommendGoodsCount());
        holder.commodityName.setText(data.getGdName());
        // An empty sales count falls back to the text " 0", so the label is never left bare. For
        // example, "12" is appended as "12" after the label.
        holder.commoditySales.setText(String.valueOf("销量 " +
                (TextUtils.isEmpty(data.getSalesCount()) ? " 0" : ""+data.getSalesCount())));
        // Stock uses the same empty-to-zero fallback as sales.
        holder.stockSales.setText(String.valueOf("库存 "
                +(TextUtils.isEmpty(data.getSurplusCount()) ? " 0" : ""+data.getSurplusCount())));
        // Only the exact string "YES" shows the badge. Putting the constant first means a null
        // status simply hides it. GONE also removes the badge's layout space.
        if("YES".equals(data.getRecommandStatus())){
            holder.recomandImage.setVisibility(View.VISIBLE);
        }else{
            holder.recomandImage.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so a recycled row always reports the Data
        // captured for its current position.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onAdapterItemListener(data);
                }
            }
        });
        return view;
    }

    /**
     * Child-view cache that lives in each row's tag.
     */
    class Holder{
        LinearLayout item;
        ImageView commodityIcon;//商品图标
        TextView commodityName;//商品说明
        TextView commodityTime;//上架时间
        TextView commoditySales;//销量
        TextView commodityPrice;//商品价格
        TextView stockSales;//库存
        ImageView recomandImage;//推荐
    }
}
