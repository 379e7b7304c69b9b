/*
 * Shows courier tracking steps as a timeline list. Each row shows a step's text and time. The
 * first row is highlighted in yellow with its own icon, and the last row drops its lower connector
 * line. A phone number found in the step text becomes a tappable span that opens a confirmation
 * dialog. Confirming requests the call permission through PermissionUtils and, once it is granted,
 * starts an ACTION_CALL intent.
 */
package com.soltelor.ljy.astmct.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.Model.CourierDetailInfo;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.permission.IRequestPermissionResult;
import com.soltelor.ljy.frame.permission.utils.PermissionUtils;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.view.AnimationDialog;

public class McCourierDetailAdapter extends BaseAdapter<CourierDetailInfo> {
    /**
     * Holds the most recently created confirmation dialog, so that the dialog's own click listener
     * can dismiss it. Each tap on a number replaces it.
     */
    private AnimationDialog animationDialog;
    @Override
    public View view(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view== null){
            view=LayoutInflater.from(getContext()).inflate(R.layout.item_list_courierdetail,null);
            holder=new ViewHolder();
            holder.icon=(ImageView)view.findViewById(R.id.item_courierDetail_Icon);
            holder.acceptedTitle=(TextView)view.findViewById(R.id.item_courierDetail_title);
            holder.acceptedTime=(TextView)view.findViewById(R.id.item_courierDetail_time);
            holder.line_top = view.findViewById(R.id.item_courierDetail_line_top);
            holder.line_bottom = view.findViewById(R.id.item_courierDetail_line_bottom);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        final CourierDetailInfo courierDetailInfo=getData(position);
        // Any exception while building the span is caught and ignored. The time, lines, icon and
        // colors below are still bound.
        try{
            phoneClick(courierDetailInfo.getContext(), holder.acceptedTitle);
        }catch (Exception e){

        }

        holder.acceptedTime.setText(courierDetailInfo.getTime());
        // Both connector lines are reset to VISIBLE before the last-row check, since a recycled
        // row may still have its bottom line GONE.
        holder.line_top.setVisibility(View.VISIBLE);
        holder.line_bottom.setVisibility(View.VISIBLE);
        if(position == getList().size()-1){
            holder.line_bottom.setVisibility(View.GONE);
        }
        // Row 0 gets the yellow title and the logistics icon. Other rows get the round yellow
        // shape and the regular text color. Both branches set both values, so a recycled row never
        // keeps the first row's styling.
        if(position==0){
            holder.acceptedTitle.setTextColor(getContext().getResources().getColor(R.color.yellow));
            holder.icon.setImageResource(R.mipmap.logistics_query_icon);
        }else{
            holder.icon.setImageResource(R.drawable.shap_round_yellow);
            holder.acceptedTitle.setTextColor(getContext().getResources().getColor(R.color.txt_important));
        }
        return view;
    }

    /**
     * Turns the number that MyUtils.getNumbers finds in the message into a tappable yellow span.
     * indexOf marks its first occurrence only. An empty message clears the view's text and
     * returns early.
     */
    private void phoneClick(final String mesage,TextView mTvMsgTxt)
    {
        if (TextUtils.isEmpty(mesage)){
            mTvMsgTxt.setText("");
            return;
        }
        SpannableString spanna=new SpannableString(mesage);
        final String mobile= MyUtils.getNumbers(mesage);
        if (!TextUtils.isEmpty(mobile)){
            int start=mesage.indexOf(mobile);
            int end=start+mobile.length();

            ClickableSpan clickableSpan=new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    showCallTeleDialog(mobile);
                }
            };
            if(end<=mesage.length()) {
                spanna.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanna.setSpan(new ForegroundColorSpan(getContext().getResources()
                        .getColor(R.color.yellow)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        mTvMsgTxt.setText(spanna);
        // LinkMovementMethod is what lets the ClickableSpan receive taps. Without it the number
        // would be colored but not clickable.
        mTvMsgTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * An empty number does nothing. The dialog callback passes the chosen button index as its
     * first argument: 0 cancels, and 1 asks for the call permission and dials on grant.
     */
    private void showCallTeleDialog(final String number) {
        if (TextUtils.isEmpty(number)){
            return;
        }
        String title="确定要拨打电话？";
        animationDialog = AnimationDialogFactory.creatSimpleSure(getContext(), title, "取消", "呼叫",
                new AnimationDialogFactory.AnimationDialogEventListener() {
                    @Override
                    public void clickAnimationView(View v, Object... parames) {
                        animationDialog.dismiss();
                        // parames[0] is unboxed to int. The dialog is dismissed before the switch,
                        // so either button closes it.
                        int type = (int) parames[0];
                        switch (type) {
                            case 0://取消
                                break;
                            case 1://确定
                                // getContext() is cast to Activity for the permission request, so
                                // the adapter needs an Activity context. A denial shows a long
                                // toast, and a permanent denial does nothing.
                                PermissionUtils.getCallPerssion((Activity) getContext(), new IRequestPermissionResult() {
                                    @Override
                                    public void doAllowpermission() {
                                        callTele(number);
                                    }

                                    @Override
                                    public void onPermissionDenied() {
                                        Toast.makeText(getContext(), "请同意您的拨打电话权限，否则导致相关功能不可用", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onPermissionAlwaysDenied() {

                                    }
                                });
                                break;

                        }
                    }
                });
        animationDialog.showDialog();
    }

    /**
     * ACTION_CALL places the call directly and requires the CALL_PHONE permission, so it is
     * reached only from the grant callback.
     */
    private void callTele(String number){
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        getContext().startActivity(intent);
    }

    class ViewHolder{
        private ImageView icon;//图标
        private TextView acceptedTitle;//地址
        private TextView acceptedTime;//时间
        private View line_top;
        private View line_bottom;
    }
}
