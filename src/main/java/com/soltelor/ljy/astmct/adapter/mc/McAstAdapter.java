/*
 * Feeds a list of assistants to a ListView through the framework BaseAdapter, reusing row views
 * through a Holder stored as the view tag. The value of getIsAdd picks the row type: 0 is an
 * assistant with avatar, name and an optional delete icon, and 1 is the "添加" add entry. Clicks go
 * to the BaseAdapter listener with a leading code: 0 for the add entry, 1 for delete with the
 * model, and 2 for an assistant row with the model. setEditStatus toggles the delete icons and
 * redraws.
 */
package com.soltelor.ljy.astmct.adapter.mc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.Model.McAstModel;
import com.soltelor.ljy.astmct.widget.CircleImageView;
import com.soltelor.ljy.frame.base.BaseAdapter;

/**
 * 我的 - 助手 - Adapter
 */

public class McAstAdapter extends BaseAdapter<McAstModel> {

    private boolean isEditStatus;

    @Override
    public View view(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mc_ast, null);
            holder = new Holder();
            holder.iconImg = (CircleImageView) convertView.findViewById(R.id.mc_ast_icon_img);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.mc_ast_name_txt);
            holder.deleteImg = (ImageView) convertView.findViewById(R.id.mc_ast_delete_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final McAstModel mcAstModel = getData(position);

        // Values other than 0 and 1 match no case, so the icon, text and row click stay as the
        // recycled view left them.
        switch (mcAstModel.getIsAdd()) {
            case 0:
                //加载图片
                holder.iconImg.setImageResource(R.mipmap.assistant_facepic);
                //删除按钮
                if (isEditStatus) {
                    holder.deleteImg.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteImg.setVisibility(View.GONE);
                }
                //字体颜色
                holder.nameTxt.setTextColor(0xff464646);
                // The real name is shown first, with the phone number as fallback. If both are
                // empty, the text is not updated and keeps the recycled value.
                if (!TextUtils.isEmpty(mcAstModel.getRealName())) {
                    holder.nameTxt.setText(mcAstModel.getRealName());
                } else if (!TextUtils.isEmpty(mcAstModel.getPhone())) {
                    holder.nameTxt.setText(mcAstModel.getPhone());
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getListener() != null) {
                            // Code 2 plus the model reports a tap on an assistant row.
                            getListener().onAdapterItemListener(2, mcAstModel);
                        }
                    }
                });
                break;
            case 1:
                //加载图片
                holder.iconImg.setImageResource(R.mipmap.assistant_add_icon);
                //不显示删除按钮
                holder.deleteImg.setVisibility(View.GONE);
                //字体颜色
                holder.nameTxt.setTextColor(0xff929292);
                holder.nameTxt.setText("添加");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getListener() != null) {
                            // Code 0 is sent without a model, since the add entry has no assistant
                            // behind it.
                            getListener().onAdapterItemListener(0);
                        }
                    }
                });
                break;
        }

        // This listener is set for both row types, but the icon is hidden on add rows, so code 1
        // only comes from assistant rows.
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onAdapterItemListener(1, mcAstModel);
                }
            }
        });

        return convertView;
    }

    public boolean isEditStatus() {
        return isEditStatus;
    }

    public void setEditStatus(boolean editStatus) {
        isEditStatus = editStatus;
        // Redraws right away, so the delete icons appear or vanish without any further call.
        notifyDataSetChanged();
    }

    private static class Holder {
        CircleImageView iconImg;
        TextView nameTxt;
        ImageView deleteImg;
    }
}
