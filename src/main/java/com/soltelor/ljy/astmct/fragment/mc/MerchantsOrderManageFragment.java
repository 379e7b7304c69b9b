/*
 * Provides an order panel for chat. When its host is ChatActivity, it takes the other party's id
 * as the buyer, and its two rows open order creation for that buyer or the order manager. Umeng
 * analytics gets page start and end in onResume and onPause.
 */
package com.soltelor.ljy.astmct.fragment.mc;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.CreatOrderActivity;
import com.soltelor.ljy.astmct.activity.mc.OrderManagerActivity;
import com.soltelor.ljy.chat.activity.ChatActivity;
import com.soltelor.ljy.chat.fragment.OrderModeFragment;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

@LAYOUT(R.layout.fragment_merchants_order_manage)
public class MerchantsOrderManageFragment extends OrderModeFragment {

    private static final String TAG = "OrderManageFragment";

    @ID(isBindListener = true, value = R.id.merchants_order_manage_creat_ly)
    private LinearLayout createOrderLy;

    @ID(isBindListener = true, value = R.id.merchants_order_manage_manage_ly)
    private LinearLayout manageOrderLy;

    /**
     * This stays null unless the host is ChatActivity, and in that case a tap on the create row
     * does nothing.
     */
    private String buyerUserId;

    @Override
    public View layout(LayoutInflater inflater) {
        if(getContext() instanceof ChatActivity){
            ChatActivity chatActivity = (ChatActivity)getContext();
            buyerUserId = chatActivity.getOtherId();
            Log.i(TAG, "buyerUserId:"  + buyerUserId);
        }

        return super.layout(inflater);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.merchants_order_manage_creat_ly:
                creatOrder();
                break;
            case R.id.merchants_order_manage_manage_ly:
                manageOrder();
                break;

        }
    }

    private void manageOrder() {
        Intent intent = new Intent(getContext(), OrderManagerActivity.class);
        getContext().startActivity(intent);
    }

    private void creatOrder() {
        if(!StringUtil.isEmpty(buyerUserId)){
            Intent intent = new Intent(getContext(), CreatOrderActivity.class);
            // The extra carries the buyer id with its IM prefix removed by filterImID.
            intent.putExtra("buyerUserId", filterImID(buyerUserId));
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The class's simple name is the page name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * Strips the IM id prefix up to and including the first "B", "U" or "C".
     */
    private String filterImID(String imId){
        // B is checked first, U only if there is no B, and C only if there is neither. For
        // example, "xB12" becomes "12" and "U0U5" becomes "0U5", since the first U is at index 0.
        // An id with none of these letters is returned unchanged.
        int index =  imId.indexOf("B");
        if(-1 != index){
            // index + 1 drops the marker letter along with everything before it.
            imId = imId.substring(index + 1);
        }else{
            index = imId.indexOf("U");
            if(-1 != index){
                imId = imId.substring(index + 1);
            }else{
                index = imId.indexOf("C");
                if(-1 != index){
                    imId = imId.substring(index + 1);
                }else{
                    index = imId.indexOf("C0");
                    if(-1 != index){
                        imId = imId.substring(index + 1);
                    }
                }
            }
        }
        return imId;
    }
}
