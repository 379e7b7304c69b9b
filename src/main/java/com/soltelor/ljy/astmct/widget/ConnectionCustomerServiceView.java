/*
 * Content view for a customer-service dialog, built on the frame's DialogView. It inflates a
 * layout with a time text, a phone text and a cancel text. Taps on the phone and cancel texts are
 * reported to the DialogViewListener as the TEL or CANCLE string codes. The time text gets no
 * click handler and is exposed through getters for callers to fill. All three fields are assigned
 * in creatView, so the getters return null before it runs.
 */
package com.soltelor.ljy.astmct.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.frame.view.dialog.DialogView;

public class ConnectionCustomerServiceView extends DialogView {
    private TextView timeTxt;
    private TextView cancleTxt;
    private TextView telphoneTxt;

    /**
     * Event codes passed to dialogViewOptEvent, so the listener can tell which option was tapped.
     */
    public static final String TEL = "tel";
    public static final String CANCLE = "cancle";
    public ConnectionCustomerServiceView(Context context) {
        super(context);
    }

    @Override
    public View creatView() {
        // Inflated without a parent, so the DialogView decides where the view is attached.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_connection_customer_service, null);
        timeTxt = (TextView) view.findViewById(R.id.connection_customer_service_time_txt);
        telphoneTxt = (TextView) view.findViewById(R.id.connection_customer_service_telphone_txt);
        telphoneTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no listener is set, the tap is ignored rather than failing.
                if (getDialogViewListener() != null)
                    getDialogViewListener().dialogViewOptEvent(TEL);
            }
        });
        cancleTxt = (TextView) view.findViewById(R.id.connection_customer_service_cancle_txt);
        cancleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getDialogViewListener() != null)
                    getDialogViewListener().dialogViewOptEvent(CANCLE);
            }
        });
        return view;
    }


    public TextView getTimeTxt() {
        return timeTxt;
    }

    public void setTimeTxt(TextView timeTxt) {
        this.timeTxt = timeTxt;
    }

    public TextView getCancleTxt() {
        return cancleTxt;
    }

    public void setCancleTxt(TextView cancleTxt) {
        this.cancleTxt = cancleTxt;
    }

    public TextView getTelphoneTxt() {
        return telphoneTxt;
    }

    public void setTelphoneTxt(TextView telphoneTxt) {
        this.telphoneTxt = telphoneTxt;
    }
}
