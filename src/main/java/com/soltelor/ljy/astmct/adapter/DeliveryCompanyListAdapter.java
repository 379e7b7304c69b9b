/*
 * Builds an expandable list where each section is headed by a letter and holds the delivery
 * companies under that letter. The base class supplies the sections, their lookup through
 * getSection and getRow, the context and the click listener, and it calls getRows, sectionView and
 * rowView to build the list. Tapping a row hands its company model to the base class's listener.
 */
package com.soltelor.ljy.astmct.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.Model.DeliveryCompanyLetterModel;
import com.soltelor.ljy.astmct.bean.mc.Model.DeliveryCompanyModel;
import com.soltelor.ljy.frame.base.BaseExpandableListAdapter;
import com.soltelor.ljy.frame.util.MathUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DeliveryCompanyListAdapter extends BaseExpandableListAdapter<DeliveryCompanyLetterModel, DeliveryCompanyModel> {

    public DeliveryCompanyListAdapter(ExpandableListView expandableListView) {
        super(expandableListView);
    }

    @Override
    public ArrayList<DeliveryCompanyModel> getRows(DeliveryCompanyLetterModel deliveryCompanyLetterModel) {
        // Tells the base class which rows belong to a section, namely the letter model's own
        // company list.
        return deliveryCompanyLetterModel.getDeliveryCompanyModels();
    }

    @Override
    public View sectionView(int section, boolean isExpanded, View view, ViewGroup viewGroup) {
        // A recycled header view is reused, and only its text is rebound.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_delivery_company_list_section, null);
        }
        TextView descTxt = (TextView) view.findViewById(R.id.delivery_company_list_section_txt);

        DeliveryCompanyLetterModel deliveryCompanyLetterModel = getSection(section);

        descTxt.setText(deliveryCompanyLetterModel.getLetter());
        return view;
    }

    @Override
    public View rowView(int section, int row, boolean isLastChild, View view, ViewGroup viewGroup) {

        Holder holder;
        // Holder stored in the view tag so a recycled row skips the three findViewById lookups.
        if (view == null) {

            holder = new Holder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_delivery_company_list_row, null);
            holder.iconImg = (ImageView) view.findViewById(R.id.delivery_company_list_row_icon_img);
            holder.companyTxt = (TextView) view.findViewById(R.id.delivery_company_list_row_company_txt);
            holder.diverView = view.findViewById(R.id.delivery_company_list_row_diver_view);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final DeliveryCompanyModel deliveryCompanyModel = getRow(section, row);
        // Company logo loaded from its URL and resized to 36dp square in pixels; no fallback image
        // is set here.
        Picasso.with(getContext()).load(deliveryCompanyModel.getCompanyImageUrl()).resize(MathUtil.diptopx(getContext(), 36), MathUtil.diptopx(getContext(), 36)).into(holder.iconImg);
        holder.companyTxt.setText(deliveryCompanyModel.getCompanyName());
        // The divider is hidden only on a section's last row, judged by the size of that section's
        // company list.
        if (row != getSection(section).getDeliveryCompanyModels().size() - 1) {
            holder.diverView.setVisibility(View.VISIBLE);
        } else {
            holder.diverView.setVisibility(View.GONE);
        }
        // Re-set on every bind so a recycled view reports the company it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered the tap is dropped.
                if (getAdapterClickListener() != null) {
                    getAdapterClickListener().adapterClick(deliveryCompanyModel);
                }
            }
        });

        return view;
    }

    class Holder {

        ImageView iconImg;

        TextView companyTxt;

        View diverView;

    }
}
