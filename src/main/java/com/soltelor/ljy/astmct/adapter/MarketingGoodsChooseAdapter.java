/*
 * Shows goods with a checkbox and pre-ticks those whose id is in ReductionActivity.goodsID. The
 * ticked state lives in a static position-to-Boolean map shared by all instances; every
 * constructor replaces it and initDate refills it whenever data is set. Other code can read or
 * swap that map through the static getter and setter.
 */
package com.soltelor.ljy.astmct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.ReductionActivity;
import com.soltelor.ljy.astmct.bean.mc.GoodsListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class MarketingGoodsChooseAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<GoodsListModel> datas;
    /**
     * Static, so a second adapter instance replaces the map the first one uses.
     */
    private static HashMap<Integer,Boolean> isSelected;
    private Context context;

    public MarketingGoodsChooseAdapter(Context context, ArrayList<GoodsListModel> datas) {
        this.datas = datas;
        this.context =context;
        inflater = LayoutInflater.from(context);
        isSelected=new HashMap<Integer,Boolean>();
        //初始化数据
        initDate();
    }
    // 初始化checkBox数据
    private void initDate()
    {
        // Each position is first set false, then true if its goodsId matches any selected id; for
        // example ids [5, 9] with selection [9] give {0=false, 1=true}.
        for(int i=0; i<datas.size();i++)
        {
            getIsSelected().put(i, false);
            if (ReductionActivity.goodsID!=null&&ReductionActivity.goodsID.size()>0){
                for(int j=0;j<ReductionActivity.goodsID.size();j++){
                    if (datas.get(i).goodsId==ReductionActivity.goodsID.get(j).intValue()){
                        getIsSelected().put(i, true);
                    }
                }
            }
        }
    }

    /**
     * Refills the map for the new list but does not clear old keys or notify the view.
     */
    public void setDatas(ArrayList<GoodsListModel> datas) {
        this.datas = datas;
        initDate();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the goods model, so callers read datas themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so nothing carries
        // over from a previous row.
        View view1 = View.inflate(viewGroup.getContext(), R.layout.item_commodity_choose, null);
        ImageView imageView_orderPic=(ImageView)view1.findViewById(R.id.imageView_orderPic);
        TextView textView_goodsName=(TextView)view1.findViewById(R.id.textView_goodsName);
        TextView textView_goodsPrice=(TextView)view1.findViewById(R.id.textView_goodsPrice);
        CheckBox checkBox_commType=(CheckBox)view1.findViewById(R.id.checkBox_commType);
        // A fixed suffix is appended to the icon URL before loading.
        Picasso.with(context).load(datas.get(i).iconUrl+"@120w_120h").into(imageView_orderPic);
        textView_goodsName.setText(datas.get(i).name);
        textView_goodsPrice.setText("￥"+datas.get(i).price);
        // The map must hold a value for i, or unboxing the null throws NullPointerException.
        checkBox_commType.setChecked(getIsSelected().get(i));
        return view1;
    }
    public static HashMap<Integer,Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer,Boolean> isSelected) {
        MarketingGoodsChooseAdapter.isSelected = isSelected;
    }
}
