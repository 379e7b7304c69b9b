/*
 * Shows goods search results with an icon, a name and a price, and opens GoodsFastSubmitActivity
 * for the good whose select button is tapped. The list comes from the constructor and can be
 * swapped by updateAdapter, which also refreshes the view. The chosen good goes to the next screen
 * as a Serializable entry named "goods" inside a Bundle sent as the intent extra named "bundle",
 * so the receiving activity must read it with those two keys.
 */
package com.soltelor.ljy.astmct.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.GoodsFastSubmitActivity;
import com.soltelor.ljy.astmct.bean.mc.Model.HttpGoodsSearchRspBean;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsFastSearchAdapter extends RecyclerView.Adapter<GoodsFastSearchAdapter.MyViewHolder> {

    /**
     * The initial empty list is replaced by the constructor argument, so the constructor's list is
     * the one in use.
     */
    private List<HttpGoodsSearchRspBean.GoodsSerachBean> list=new ArrayList<>();
    private Context mContext;

    public GoodsFastSearchAdapter(Context context,List<HttpGoodsSearchRspBean.GoodsSerachBean> list)
    {
        super();
        this.list = list;
        mContext=context;
    }
    /**
     * Replaces the list and calls notifyDataSetChanged, unlike a plain setter.
     */
    public void updateAdapter( List<HttpGoodsSearchRspBean.GoodsSerachBean> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the RecyclerView sets the row's layout params itself.
        View view=LayoutInflater.from(mContext).inflate(R.layout.item_goods_fast_search_layout,null);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final HttpGoodsSearchRspBean.GoodsSerachBean bean=list.get(position);
        // No icon URL means a bundled placeholder image, loaded through Picasso so any pending
        // load for this holder is replaced.
        if (!TextUtils.isEmpty(bean.getIconUrl())) {
            Picasso.with(mContext).load(bean.getIconUrl()).into(holder.icon);
        } else {
            Picasso.with(mContext).load(R.mipmap.cells_shop_order_pic).into(holder.icon);
        }
        // Empty or null name and price both show "--"; a present price gets a yuan sign in front.
        if(!TextUtils.isEmpty(bean.getGdName()))
        {
            holder.title.setText(bean.getGdName());
        }else {
            holder.title.setText("--");
        }
        if(!TextUtils.isEmpty(bean.getSuggestPrice()))
        {
            holder.price.setText("¥"+bean.getSuggestPrice());
        }else {
            holder.price.setText("--");
        }
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with the adapter's context; if that is not an Activity, Android requires
                // the intent to carry FLAG_ACTIVITY_NEW_TASK.
                Intent intent=new Intent(mContext, GoodsFastSubmitActivity.class);
                Bundle bundle=new Bundle();
                // Reads the item at the bound position from the current list when tapped; the cast
                // throws ClassCastException if the bean is not Serializable.
                bundle.putSerializable("goods",(Serializable) list.get(position));
                intent.putExtra("bundle",bundle);
                mContext.startActivity(intent);

            }
        });
    }
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView icon;
        private TextView title;
        private TextView price;
        private TextView select;
        public MyViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.image_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            select = (TextView) itemView.findViewById(R.id.tv_select);
        }
    }

}
