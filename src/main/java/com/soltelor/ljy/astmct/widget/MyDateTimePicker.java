/*
 * Builds an AlertDialog whose view is a vertical layout holding a DatePicker without its calendar
 * and a 24-hour TimePicker. Both pickers are created in the dialog's themed context and seeded
 * from the constructor arguments. The dialog listens to its own positive button and, when a
 * listener was given, passes the current picker values to onDateSet.
 */
package com.soltelor.ljy.astmct.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * 日期+时间选择对话框：上面选年月日，下面选时分（24 小时制），点“确定”后一次性回调。
 * 取消按钮由调用方用 setButton(BUTTON_NEGATIVE, ...) 自行添加。
 */
public class MyDateTimePicker extends AlertDialog implements DialogInterface.OnClickListener {

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final OnDateSetListener listener;

    public MyDateTimePicker(Context context, int theme, OnDateSetListener listener,
                            int year, int monthOfYear, int dayOfMonth, int hourOfDay) {
        super(context, theme);
        // May be null; in that case the positive button only closes the dialog.
        this.listener = listener;

        // 用对话框自身（已带主题）的 context 创建控件，HOLO 主题下为滚轮样式
        Context themeContext = getContext();
        LinearLayout layout = new LinearLayout(themeContext);
        layout.setOrientation(LinearLayout.VERTICAL);

        datePicker = new DatePicker(themeContext);
        datePicker.setCalendarViewShown(false);
        // There is no change listener because values are read only when the positive button is
        // pressed; monthOfYear is zero-based, like DatePicker's.
        datePicker.init(year, monthOfYear, dayOfMonth, null);
        layout.addView(datePicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        timePicker = new TimePicker(themeContext);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hourOfDay);
        // Minutes always start at 0; only the hour comes from the caller.
        timePicker.setCurrentMinute(0);
        layout.addView(timePicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setView(layout);
        setButton(BUTTON_POSITIVE, "确定", this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is handled here.
        if (which == BUTTON_POSITIVE && listener != null) {
            // 清除焦点，让手动输入的数字先提交到控件
            datePicker.clearFocus();
            timePicker.clearFocus();
            listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
    }

    public interface OnDateSetListener {
        /**
         * @param month 从 0 开始的月份，和 DatePicker 一致
         */
        void onDateSet(DatePicker view, int year, int month, int dayOfMonth, int hourOfDay, int minute);
    }
}
