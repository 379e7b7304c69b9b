/*
 * A two-button confirmation dialog. Its title, message and button labels are stored first and only
 * copied into the inflated layout in onCreate. Build collects the context, strings and listener,
 * and create() copies them into a new dialog that uses the R.style.dialog theme. Dialog runs
 * onCreate once, on first show, so setters called after that do not update the visible text. Both
 * buttons forward their click to the listener without dismissing the dialog.
 */
package com.soltelor.ljy.astmct.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;

public class ConfirmDialog extends Dialog {
    /**
     * These strings are held until onCreate pushes them into the views.
     */
    private String title;
    private String message;
    private String cancle;
    private String sure;


    private TextView titleTxt;
    private TextView messageTxt;
    private TextView cancleTxt;
    private TextView sureTxt;
    /**
     * The click handlers call this directly. It has to be non-null by the time either button is
     * tapped.
     */
    private ConfirmDialog.Build.EventListener eventListener;

    /**
     * Used by Build.create(). Unlike the themed constructor, it leaves outside touches at the
     * Dialog default.
     */
    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    public ConfirmDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Only dialogs built with an explicit theme get this.
        setCanceledOnTouchOutside(false);//设置外部不可点击

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_confirm);
        titleTxt = (TextView) findViewById(R.id.confirm_title_txt);
        messageTxt = (TextView) findViewById(R.id.confirm_message_txt);
        cancleTxt = (TextView) findViewById(R.id.confirm_cancle_txt);
        sureTxt = (TextView) findViewById(R.id.confirm_sure_txt);

        // Copies the values set before the first show. A null here leaves the view with empty
        // text.
        titleTxt.setText(title);
        messageTxt.setText(message);
        cancleTxt.setText(cancle);
        sureTxt.setText(sure);

        cancleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss here, so the listener decides whether to close the dialog.
                eventListener.cancle();
            }
        });
        sureTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.sure();
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCancle() {
        return cancle;
    }

    public void setCancle(String cancle) {
        this.cancle = cancle;
    }

    public String getSure() {
        return sure;
    }

    public void setSure(String sure) {
        this.sure = sure;
    }

    public ConfirmDialog.Build.EventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(ConfirmDialog.Build.EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Holds the values so a dialog can be built in one call. Nothing is inflated until the
     * returned dialog is shown.
     */
    public static class Build {
        private Context context;
        private String title;
        private String message;
        private String cancle;
        private String sure;
        private EventListener eventListener;

        public Build(Context context, String title, String message, String cancle, String sure, EventListener eventListener) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.cancle = cancle;
            this.sure = sure;
            this.eventListener = eventListener;
        }

        public Build(Context context, String message, EventListener eventListener) {
            // Fills in a fixed Chinese title and fixed cancel and confirm labels, so callers only
            // provide the message.
            this(context, "提示", message, "取消", "确认", eventListener);
        }

        public interface EventListener {
            void cancle();

            void sure();
        }

        /**
         * Returns a new, unshown dialog on each call. The caller must call show().
         */
        public ConfirmDialog create() {
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setTitle(title);
            confirmDialog.setMessage(message);
            confirmDialog.setCancle(cancle);
            confirmDialog.setSure(sure);
            confirmDialog.setEventListener(eventListener);
            return confirmDialog;
        }
    }
}
