/*
 * Builds a choice dialog that is set to pull in from the bottom and reports which of three text
 * items was tapped, as a string event. build creates the inner content view, gives it the
 * listener, wraps it in the dialog and sets the pull style, so a caller gets a ready dialog from
 * one call. The content view inflates its layout lazily and binds one click handler per item. Each
 * handler looks up the listener at tap time and passes it PHOTO, ALUM or CANCLE.
 */
package com.soltelor.ljy.chat.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.frame.view.dialog.AnimationDialog;
import com.soltelor.ljy.frame.view.dialog.DialogView;

public class SelectPicDialog extends AnimationDialog {
    
    
    /**
     * The listener is attached to the content view, not the dialog; passing null gives a dialog
     * whose taps are ignored.
     */
    public static SelectPicDialog build(Context context, DialogView.DialogViewListener dialogViewListener) {
        SelectPicDialogView selectPicDialogView = new SelectPicDialogView(context);
        selectPicDialogView.setDialogViewListener(dialogViewListener);

        SelectPicDialog selectPicDialog = new SelectPicDialog(context, selectPicDialogView);
        selectPicDialog.setPullStyle(PullStyle.PULL_STYLE_FROM_BOTTOM);

        return selectPicDialog;
    }

    public SelectPicDialog(Context context, DialogView dialogView) {
        super(context, dialogView);
    }


    public static class SelectPicDialogView extends DialogView {

        /**
         * These strings are the only values passed to dialogViewOptEvent, so a listener tells the
         * choices apart by comparing against them.
         */
        public static final String PHOTO = "PHOTO";
        public static final String ALUM = "ALUM";
        public static final String CANCLE = "CANCLE";
        
        public SelectPicDialogView(Context context) {
            super(context);
        }

        private View contentView;

        @Override
        public View creatView() {
            // Inflated once and cached, so later calls return the same view and the click handlers
            // are not bound a second time.
            if (contentView == null) {
                contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pic_select, null);
                initView(contentView);
            }
            return contentView;
        }

        private void initView(View contentView) {
            contentView.findViewById(R.id.pic_select_pictures_txt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes the tap do nothing, and nothing here dismisses the
                    // dialog, so closing it on any choice, cancel included, is left to the
                    // listener.
                    if (getDialogViewListener() != null) {
                        getDialogViewListener().dialogViewOptEvent(PHOTO);
                    }
                }
            });
            contentView.findViewById(R.id.pic_select_album_txt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getDialogViewListener() != null) {
                        getDialogViewListener().dialogViewOptEvent(ALUM);
                    }
                }
            });
            contentView.findViewById(R.id.pic_select_cancle_txt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getDialogViewListener() != null) {
                        getDialogViewListener().dialogViewOptEvent(CANCLE);
                    }
                }
            });

        }

    }
}
