/*
 * Date and time picking helper that writes its result into a TextView. A date dialog writes
 * "yyyy-MM-dd". When isHaveHour is set, it then opens a 24-hour time dialog that appends "
 * HH:mm:00". Both dialogs start at the current time, or at the date passed to the constructor. The
 * dateSet and timeSet flags are one-shot: after the first accepted date or time, later callbacks
 * on the same instance write nothing. The date dialog's cancel button also clears dateSet.
 * Completion is signalled with an empty message of what 0 on the optional handler.
 */
package com.soltelor.ljy.astmct.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class MyTimePicker
{
    private Context context;
    private Calendar calendar;
    private boolean dateSet = true;
    private boolean timeSet = true;
    private boolean isHaveHour;//是否需要设置时间
    /**
     * Only the two-argument setTime assigns this. It stays set for later calls on the same
     * instance.
     */
    private Handler handler;
    /**
     * Used only to seed the calendar. A null date leaves it at the current time.
     */
    private Date date;

    public MyTimePicker(Context context, boolean isHaveHour){
        this.context = context;
        this.isHaveHour = isHaveHour;
        calendar = Calendar.getInstance();
    }

    public MyTimePicker(Context context, boolean isHaveHour, Date date){
        this.context = context;
        this.isHaveHour = isHaveHour;
        this.date = date;
        calendar = Calendar.getInstance();
        if(date!=null) calendar.setTime(date);
    }

    public void setTime(TextView textView){
        showCalenderDialog(textView);
    }

    public void setTime(TextView textView, Handler handler){
        this.handler = handler;
        showCalenderDialog(textView);
    }

    private void showCalenderDialog(final TextView textView)
    {
        DatePickerDialog dateDialog = new DatePickerDialog(context,
                DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int date)
            {
                // The one-shot guard. Once cleared by a set or by cancel, later date callbacks on
                // this instance are ignored.
                if (dateSet)
                {
                    // The picker's month is zero-based. Month 0 with day 5 gives "-01-05".
                    String m = getTwo(month + 1);
                    String d = getTwo(date);
                    textView.setText(year + "-" + m + "-" + d);
                    dateSet = false;
                    // With hours enabled, the handler message is sent only after the time is
                    // chosen, not here.
                    if(isHaveHour)
                        showTimePicker(textView);
                    else if(handler != null){
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));

        dateDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // Clears the guard so any later date callback from this dialog cannot
                        // overwrite the text.
                        dateSet = false;
                        dialogInterface.dismiss();
                    }
                });

        dateDialog.show();
    }

    private void showTimePicker(final TextView textView){
        TimePickerDialog timeDialog = new TimePickerDialog(context,
                TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int min)
            {
                if(timeSet){
                    // Appends to the date already written. Hour 9 and minute 5 add " 09:05:00".
                    String date = textView.getText().toString();
                    textView.setText(date+" "+getTwo(hour)+":"+getTwo(min)+":00");
                    timeSet = false;
                    if(handler != null)
                        handler.sendEmptyMessage(0);
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timeDialog.show();
    }


    /**
     * Pads to at least two digits: 7 gives "07", 12 gives "12", and 123 stays "123".
     */
    public String getTwo(int num)
    {
        DecimalFormat df = new DecimalFormat("00");
        return df.format(num);
    }


}
