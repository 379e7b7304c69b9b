/*
 * Builds the payment-password dialog content: an optional title, a PwdView for the digits and a
 * cancel icon. A completed entry is reported to the dialog listener as PWD_FINISH together with
 * the entered string. The cancel icon opens a confirmation dialog, and only state 1 from it emits
 * CANCLE_PAY. setTitle must be called before creatView, because the title is read only while the
 * view is built.
 */
package com.soltelor.ljy.chat.mvc.pay.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.soltelor.ljy.frame.view.PwdView;
import com.soltelor.ljy.frame.view.dialog.DialogView;

public class PayPwdDialogView extends DialogView {

    private String title;
    private AnimationDialog cancleAnimationDialog;
    public final static String PWD_FINISH="pwdFinish";
    public final static String CANCLE_PAY="canclePay";
    public PayPwdDialogView(Context context) {
        super(context);
    }

    @Override
    public View creatView() {
        final View payPwdView=LayoutInflater.from(getContext()).inflate(R.layout.dialog_chat_input_pwd,null);
        // Full width, height fitted to the content.
        payPwdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView titleTxt=payPwdView.findViewById(R.id.input_pwd_title_txt);
        // A null or empty title leaves the text from the layout in place.
        if (StringUtil.isNotEmpty(title)){
            titleTxt.setText(title);
        }
        final PwdView pwdView=payPwdView.findViewById(R.id.input_pwd_view);
        pwdView.setPwd(true);
        pwdView.setStrokeWidth(5);
        pwdView.setStrokeColor(0xffc7c7cc);
        pwdView.setBackgroundColor(0x00000000+0xefeff4);
        pwdView.setLineColor(0x00000000+0xefeff4);
        pwdView.setPwdCompleteListener(new PwdView.PwdCompleteListener() {
            @Override
            public void completePwdInput(String pwdStr) {
                if (getDialogViewListener()!=null){
                    getDialogViewListener().dialogViewOptEvent(PWD_FINISH,pwdStr);
                }
            }

            @Override
            public void isPwdInput(String pwdStr) {

            }
        });
        // Tapping the field calls rest on it.
        pwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwdView.rest();
            }
        });
        payPwdView.findViewById(R.id.input_pwd_cancle_img).
                setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title="确定取消支付吗？";
                String left="继续支付";
                String right="取消支付";
                // Held in a field so its own click callback can dismiss it.
                cancleAnimationDialog= DialogFactory.creatSimpleSure(getContext(), title, left, right, new DialogFactory.AnimationDialogEventListener() {
                    @Override
                    public void clickAnimationView(View view, Object... parames) {
                        // The dialog is dismissed before the state is read, so any button closes
                        // it; only state 1 goes on to cancel the payment.
                        cancleAnimationDialog.dismiss();
                        int state=(Integer)parames[0];
                        if (state==1) {
                            if (getDialogViewListener() != null) {
                                getDialogViewListener().dialogViewOptEvent(CANCLE_PAY);
                            }
                        }
                    }
                });
                cancleAnimationDialog.showDialog();
            }
        });
        // Each creatView call posts rest on the newly built PwdView to the main thread 500 ms
        // later; the posted runnable keeps a reference to that view until it runs.
        Handler handler=new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pwdView.rest();
            }
        },500);
        return payPwdView;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
