/*
 * Lists the goods of a shopping order, one row per Goods item, showing a 50 dp image, the name,
 * the unit price and the quantity. Tapping a row hands that Goods item to the BaseAdapter
 * listener. Two private helpers total the price and the quantity over a product list, using
 * MathUtil's string-based decimal arithmetic.
 */
package com.soltelor.ljy.astmct.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderDetailRspBean;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class McProductsAdapter extends BaseAdapter<HttpShoppingOrderDetailRspBean.Goods> {
    @Override
    public View view(int position, View view, ViewGroup parent) {
        Holder holder=null;
        if (view == null){
            view=LayoutInflater.from(getContext()).inflate(R.layout.item_order_row,null);
            holder=new Holder();
            holder.productImg=(ImageView)view.findViewById(R.id.order_row_product_img);
            holder.descTxt=(TextView)view.findViewById(R.id.order_row_product_desc_txt);
            holder.priceTxt=(TextView)view.findViewById(R.id.order_row_product_price_txt);
            holder.numberTxt=(TextView)view.findViewById(R.id.order_row_product_number_txt);
            view.setTag(holder);
        }else{
            holder=(Holder)view.getTag();
        }
        final HttpShoppingOrderDetailRspBean.Goods productModel=getData(position);
        // An empty URL loads the placeholder directly. A non-empty URL that fails to load falls
        // back to it through error().
        if(StringUtil.isNotEmpty(productModel.getImgUrl())){
            Picasso.with(getContext()).load(productModel.getImgUrl()).error(R.mipmap.cells_shop_order_pic).
                    resize(MathUtil.diptopx(getContext(), 50), MathUtil.diptopx(getContext(), 50)).
                                  into(holder.productImg);
        }else{
            Picasso.with(getContext()).load(R.mipmap.cells_shop_order_pic).
                    resize(MathUtil.diptopx(getContext(), 50), MathUtil.diptopx(getContext(), 50)).
                                    into(holder.productImg);
        }
        holder.descTxt.setText(productModel.getGoodsName());
        // The price is formatted to two decimals only when it is non-empty and
        // MathUtil.isDoubleNumber accepts it, so Double.valueOf only receives vetted text. For
        // example, "12.5" shows as ¥12.50. Anything else shows ¥--.
        if (!StringUtil.isEmpty(productModel.getUnitPrice())&& MathUtil.
                isDoubleNumber(productModel.getUnitPrice())){
            String priceAmount= String.format("%.2f",Double.valueOf(productModel.getUnitPrice()));
            holder.priceTxt.setText("\u00A5"+priceAmount);
        }else{
            holder.priceTxt.setText("\u00A5--");
        }
        // Quantity is shown as given after an x, so "3" gives x3.
        holder.numberTxt.setText("x" + productModel.getQuantity());
        // The listener sits on the whole row and is rebuilt on each bind, so it carries the
        // current item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getListener()!=null){
                    getListener().onAdapterItemListener(productModel);
                }
            }
        });
        return view;
    }

    class Holder{
        ImageView productImg;
        TextView descTxt;
        TextView priceTxt;
        TextView numberTxt;
    }
    /**
     * Starts from "0" and adds quantity times unit price for each product, using MathUtil's
     * decimal string helpers. For example, 2 at 1.5 and 1 at 3 add 3 and 3 for a total of 6.
     */
    private String countProductsPrice(ArrayList<HttpShoppingOrderDetailRspBean.Goods> products){
        String totalPrice = "0";
        for (int i = 0;i < products.size();i++){
            HttpShoppingOrderDetailRspBean.Goods productModel = products.get(i);
            String total = productModel.getQuantity();
            String price = productModel.getUnitPrice();
            totalPrice = MathUtil.decimalAdd(totalPrice,MathUtil.decimalMultiply(total,price));
        }
        return totalPrice;
    }
    /**
     * Adds up the quantities in the same way. An empty list returns "0".
     */
    private String countProductsTotal(ArrayList<HttpShoppingOrderDetailRspBean.Goods> products){
        String totalNumber = "0";
        for (int i = 0;i < products.size();i++){
            HttpShoppingOrderDetailRspBean.Goods productModel = products.get(i);
            totalNumber = MathUtil.decimalAdd(totalNumber,productModel.getQuantity());
        }
        return totalNumber;
    }
}
