/*
 * Lists assistant entries by real name and phone, either in a read-only SHOW mode or in an EDIT
 * mode where tapping a row toggles that model's selection flag. The mode string is compared
 * case-insensitively against EDIT, so any other value behaves as SHOW; it must be non-null.
 * Selection is stored on the McAstModel objects themselves, so callers read the user's choice back
 * from the list data.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.Model.McAstModel;
import com.soltelor.ljy.frame.base.BaseAdapter;

public class ShopAstAdapter extends BaseAdapter<McAstModel> {

    public static final String SHOW = "show";
    public static final String EDIT = "edit";

    /**
     * The constructor always overwrites this SHOW default with its argument.
     */
    private String type = SHOW;

    public ShopAstAdapter(Context context, String type){
        setContext(context);
        this.type = type;
    }

    @Override
    public View view(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_ast,null);
            holder = new Holder();
            holder.isSelectImg = (ImageView) convertView.findViewById(R.id.shop_ast_isselect_img);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.shop_ast_icon_img);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.shop_ast_name_txt);
            holder.phoneTxt = (TextView) convertView.findViewById(R.id.shop_ast_phone_txt);
            holder.perfectDiver = convertView.findViewById(R.id.shop_ast_perfect_diver);
            holder.diver = convertView.findViewById(R.id.shop_ast_diver);
            holder.topDiver = convertView.findViewById(R.id.shop_ast_top_diver);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        final McAstModel mcAstModel = getData(position);

        if (type.equalsIgnoreCase(EDIT)){
            holder.isSelectImg.setVisibility(View.VISIBLE);
            // cells_radio_icon_2 marks a selected entry and cells_radio_icon_1 an unselected one.
            if (mcAstModel.isSelect()){
                holder.isSelectImg.setImageResource(R.mipmap.cells_radio_icon_2);
            }else {
                holder.isSelectImg.setImageResource(R.mipmap.cells_radio_icon_1);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the model flag and then calling notifyDataSetChanged redraws the
                    // radio icon from the model, since the icon is never changed directly here.
                    mcAstModel.setSelect(!mcAstModel.isSelect());
                    notifyDataSetChanged();
                }
            });
        }else {
            holder.isSelectImg.setVisibility(View.GONE);
            // Clearing the listener matters because a recycled view may still carry the toggle
            // listener from an EDIT-mode bind.
            convertView.setOnClickListener(null);
        }

        holder.nameTxt.setText(mcAstModel.getRealName());
        holder.phoneTxt.setText(mcAstModel.getPhone());

        // Only the first row shows the top divider.
        if (position == 0){
            holder.topDiver.setVisibility(View.VISIBLE);
        }else {
            holder.topDiver.setVisibility(View.GONE);
        }

        // The last row swaps the normal divider for perfectDiver, so the list ends with a
        // different separator.
        if (position == getList().size()-1){
            holder.perfectDiver.setVisibility(View.VISIBLE);
            holder.diver.setVisibility(View.GONE);
        }else {
            holder.perfectDiver.setVisibility(View.GONE);
            holder.diver.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public String getType() {
        return type;
    }

    /**
     * Changing the mode only stores it; rows switch on their next bind.
     */
    public void setType(String type) {
        this.type = type;
    }

    private static class Holder{
        ImageView isSelectImg,iconImg;
        TextView nameTxt,phoneTxt;
        View perfectDiver,diver,topDiver;
    }
}
