/*
 * Represents a prompt asking the user to add or update a delivery address. The constructor stores
 * the address type and also writes it into the business content as {"addressType":...}; parser()
 * reads it back only when the field is empty. show() picks the prompt text by type and disables
 * the action row while the message's process status is Process. A click routes through optAddess
 * to a MessageManager event carrying the sender id.
 */
package com.soltelor.ljy.chat.mvc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.mvc.category.MessageBusinessId;
import com.soltelor.ljy.chat.mvc.category.ProcessStatus;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.json.JsonUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 补全地址消息
 */
public class IMCompletionAddressMsg extends IMMsg {

    private final static String TAG = "IMCompletionAddressMsg";

    /**
     * These are the two address types the switches act on. Any other value changes no text and
     * makes clicks do nothing.
     */
    public static final String ADDRESS_ADD = "ADDRESS_ADD";
    public static final String ADDRESS_UPDATE = "ADDRESS_UPDATE";
    /**
     * 地址类型
     */
    private String addressType;

    public IMCompletionAddressMsg(String addressType) {
        super(MessageBusinessId.IMCompletionAddress.toString());
        this.addressType = addressType;
        // Serialising the type into the business content lets a copy rebuilt from that content
        // recover it in parser(). A JSON failure is only logged, leaving the content unset.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("addressType",addressType);
            setBusinessContent(jsonObject.toString());
        } catch (Exception e) {
            Log.e(TAG, "IMCompletionAddressMsg: ", e);
        }
    }

    @Override
    public String descriptionM() {
        return super.descriptionM();
    }

    @Override
    public String descriptionU() {
        return "请添加新的配送地址";
    }

    @Override
    public void parser() {
        super.parser();
        // The JSON is read only when the constructor did not already supply a type, so an explicit
        // type takes precedence over the content.
        if (StringUtil.isEmpty(addressType)){
            try {
                JSONObject jsonObject = new JSONObject(getBusinessContent());
                addressType = JsonUtil.getJsonString(jsonObject,"addressType");
            } catch (Exception e) {
                Log.e(TAG, "parser: ", e);
            }
        }
    }
    @Override
    public View show(final Context context, View convertView, List<IMMsg> dataList, int index, BaseAdapter.AdapterItemListener adapterItemListener) {
        Holder holder = null;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_imcompletion_address,null);
            holder = new Holder();
            holder.timeTxt = convertView.findViewById(R.id.imcompletion_address_time_txt);
            holder.iconImg = convertView.findViewById(R.id.imcompletion_address_icon_img);
            holder.addressDescLy = convertView.findViewById(R.id.imcompletion_address_desc_ly);
            holder.addressDescTxt = convertView.findViewById(R.id.imcompletion_address_desc_txt);
            holder.addressOptLy = convertView.findViewById(R.id.imcompletion_address_opt_ly);
            holder.addressOptTxt = convertView.findViewById(R.id.imcompletion_address_opt_txt);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        setTime(holder.timeTxt,dataList,index);
        loadIcon(context,holder.iconImg);
        // ADD hides the description block and UPDATE shows it. Both cases set visibility because
        // the row may be recycled from the other kind.
        switch (addressType){
            case ADDRESS_ADD:
                holder.addressDescLy.setVisibility(View.GONE);
                holder.addressOptTxt.setText("请补全你的配送地址");
                break;
            case ADDRESS_UPDATE:
                holder.addressDescLy.setVisibility(View.VISIBLE);
                holder.addressOptTxt.setText("请添加新的配送地址");
                break;
        }
        // The status is compared ignoring case against the Process constant's name. While
        // processing, the row is disabled with grey text (0xffa8a8a8); otherwise it is enabled
        // with green text (0xff29c985).
        if (getProcessStatus().equalsIgnoreCase(ProcessStatus.Process.toString())){
            holder.addressOptLy.setEnabled(false);
            holder.addressOptTxt.setTextColor(0xffa8a8a8);
        }else {
            holder.addressOptLy.setEnabled(true);
            holder.addressOptTxt.setTextColor(0xff29c985);
        }
        // The listener is attached in every state, but while addressOptLy is disabled it does not
        // deliver clicks.
        holder.addressOptLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optAddess(context);
            }
        });
        return convertView;
    }

   static class Holder{
        TextView timeTxt;
        ImageView iconImg;
        LinearLayout addressDescLy;
        TextView addressDescTxt;
        LinearLayout addressOptLy;
        TextView addressOptTxt;
    }

    /**
     * Dispatches on the same addressType as show(), so the action matches the prompt text shown.
     */
    private void optAddess(Context context){
        switch (addressType){
            case ADDRESS_ADD:
                addAddress(context);
                break;
            case ADDRESS_UPDATE:
                updateAddress(context);
                break;
        }
    }

    private void addAddress(Context context){
        // Sends the sender id so the receiver knows whose address to complete.
        MessageManager.manager().sendMessageCommon("ADD_MERCHANTS_ADDRESS",context,getSendId());
    }

    private void updateAddress(Context context){
        //地址变更提醒
       MessageManager.manager().sendMessageCommon("ADD_MERCHANTS_ADDRESS",context,getSendId());
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }
}
