/*
 * Lists goods as checkbox rows for choosing the goods of a discount; each row's checked state is
 * read from the static isSelected map keyed by goodsId. initDate fills that map with false for
 * every goods item, then true for each id found in the static AddDiscountActivity.goodsID list, so
 * goods chosen earlier appear checked. Because the map is static, building a new adapter replaces
 * it, and other classes read the current selection through getIsSelected.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.AddDiscountActivity;
import com.soltelor.ljy.astmct.bean.mc.GoodsListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class DiscountGoodsChooseAdapter extends BaseAdapter {

    private ArrayList<GoodsListModel> datas;
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * 用于选择商品项
     */
    public static HashMap<Integer, Boolean> isSelected;

    public DiscountGoodsChooseAdapter(Context context, ArrayList<GoodsListModel> data) {
        this.datas = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
    }

    /**
     * 初始化 CheckBox选择项，默认未选中，已选商品置为选中
     */
    private void initDate() {
        // For example, goods ids 5 and 7 with goodsID holding 7 give {5=false, 7=true}. Entries
        // are only written, never removed, so ids from earlier lists stay in the map.
        for (int i = 0; i < datas.size(); i++) {
            getIsSelected().put(datas.get(i).goodsId, false);
            if (AddDiscountActivity.goodsID != null && AddDiscountActivity.goodsID.size() > 0) {
                for (int j = 0; j < AddDiscountActivity.goodsID.size(); j++) {
                    if (datas.get(i).goodsId == AddDiscountActivity.goodsID.get(j).intValue())
                        getIsSelected().put(datas.get(i).goodsId, true);
                }
            }
        }
    }

    /**
     * Re-runs initDate, which resets each listed goods item to false unless its id is in
     * AddDiscountActivity.goodsID; this method does not notify the list.
     */
    public void setDatas(ArrayList<GoodsListModel> data) {
        this.datas = data;
        initDate();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the view argument is not reused.
        View view1 = View.inflate(viewGroup.getContext(), R.layout.item_commodity_choose, null);
        ImageView imageView_orderPic = (ImageView) view1.findViewById(R.id.imageView_orderPic);
        TextView textView_goodsName = (TextView) view1.findViewById(R.id.textView_goodsName);
        TextView textView_goodsPrice = (TextView) view1.findViewById(R.id.textView_goodsPrice);
        CheckBox checkBox_commType = (CheckBox) view1.findViewById(R.id.checkBox_commType);
        // The image URL is the goods iconUrl with a fixed suffix appended.
        Picasso.with(context).load(datas.get(i).iconUrl + "@120w_120h").into(imageView_orderPic);
        textView_goodsName.setText(datas.get(i).name);
        textView_goodsPrice.setText("￥" + datas.get(i).price);
        checkBox_commType.setChecked(getIsSelected().get(datas.get(i).goodsId));
        return view1;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        DiscountGoodsChooseAdapter.isSelected = isSelected;
    }
}
