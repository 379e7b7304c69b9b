// Stand-in for SingleDateAndTimePicker (com.github.florent37.singledateandtimepicker), which no
// registry here serves. Own code, only the members this app calls: a Builder that shows a dialog
// with Android's DatePicker and TimePicker and passes the chosen date and time to the Listener.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    private final Builder builder;

    private SingleDateAndTimePickerDialog(Builder builder) {
        this.builder = builder;
    }

    /**
     * Unlike the library, which shows scrolling wheels for day, hour and minute, this dialog
     * stacks a platform date picker with its calendar view hidden above a 24-hour time picker,
     * both opened at the current time.
     */
    private void display() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(builder.context, AlertDialog.THEME_HOLO_LIGHT);
        Context themed = dialogBuilder.getContext();
        Calendar now = Calendar.getInstance();

        LinearLayout layout = new LinearLayout(themed);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        final DatePicker datePicker = new DatePicker(themed);
        datePicker.setCalendarViewShown(false);
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), null);
        layout.addView(datePicker);
        final TimePicker timePicker = new TimePicker(themed);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
        layout.addView(timePicker);

        if (builder.title != null) {
            dialogBuilder.setTitle(builder.title);
        }
        dialogBuilder.setView(layout);
        dialogBuilder.setNegativeButton("取消", null);
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                datePicker.clearFocus();
                timePicker.clearFocus();
                Calendar calendar = Calendar.getInstance();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (builder.listener != null) {
                    builder.listener.onDateSelected(calendar.getTime());
                }
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        if (builder.bottomSheet) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private boolean bottomSheet;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** shows the dialog docked at the bottom of the screen, full width */
        public Builder bottomSheet() {
            this.bottomSheet = true;
            return this;
        }

        /** the real library draws curved wheels; the platform pickers here have no such look */
        public Builder curved() {
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            new SingleDateAndTimePickerDialog(this).display();
        }
    }
}
