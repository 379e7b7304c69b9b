/*
 * Lets the user pick an opening and a closing time, each through its own bottom-sheet
 * date-and-time picker, and shows each choice as HH:mm. On save it posts both times as one
 * SelectModel on the default EventBus and then closes. The two picked Date fields are the only
 * state shared between the pickers and the save handler, and save refuses to post until both have
 * been set.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.fragment.mc.McBaseSetFragment;
import com.soltelor.ljy.frame.util.TimeUtil;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 营业时间
 */
public class BusinessHoursActivity extends AppCompatActivity {

    private TextView startimeTxt;
    private TextView endtimeTxt;
    /**
     * Both stay null until the matching picker reports a selection; the save handler treats null
     * as not yet chosen.
     */
    private Date startDate;
    private Date endDate;
    private Toolbar toolbar;
    private TextView save;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_hours);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        startimeTxt = (TextView) findViewById(R.id.business_hours_startime_txt);
        startimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessHoursActivity.this.startime();
            }
        });
        endtimeTxt = (TextView) findViewById(R.id.business_hours_endtime_txt);
        endtimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessHoursActivity.this.endtime();
            }
        });
        toolbar.setTitle("营业时间");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessHoursActivity.this.finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Start is checked before end, so with neither time set only the start-time toast
                // appears.
                if (startDate == null) {
                    Toast.makeText(BusinessHoursActivity.this, "开始时间不能为空", Toast.LENGTH_SHORT).show();
                } else if (endDate == null) {
                    Toast.makeText(BusinessHoursActivity.this, "结束时间不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    McBaseSetFragment.SelectModel selectModel = new McBaseSetFragment.SelectModel();
                    // Type 1 tags this model for whichever subscriber receives SelectModel. The
                    // content joins the two times, e.g. a start of 9:00 and an end of 21:30 give
                    // 09:00-21:30. Only hour and minute are kept, so the date part of each picked
                    // value is dropped.
                    selectModel.setType(1);
                    selectModel.setContent(TimeUtil.getInstance().formatDate(startDate, "HH:mm") + "-" + TimeUtil.getInstance().formatDate(endDate, "HH:mm"));
                    EventBus.getDefault().post(selectModel);
                    // The activity closes right after posting; the result travels only through the
                    // event, not through an activity result.
                    BusinessHoursActivity.this.finish();
                }
            }
        });
    }

    private void startime() {
        // A new dialog is built and shown on every tap, and each selection overwrites both
        // startDate and the start label.
        new SingleDateAndTimePickerDialog.Builder(this)
                .title("开始时间")
                .bottomSheet()
                .curved()
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        startDate = date;
                        startimeTxt.setText(TimeUtil.getInstance().formatDate(date, "HH:mm"));
                    }
                })
                .display();
    }

    private void endtime() {
        // Same flow as startime, for the closing time; it writes endDate and the end label.
        new SingleDateAndTimePickerDialog.Builder(this)
                .title("结束时间")
                .bottomSheet()
                .curved()
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        endDate = date;
                        endtimeTxt.setText(TimeUtil.getInstance().formatDate(date, "HH:mm"));
                    }
                })
                .display();
    }
}
