/*
 * Edits one shop field per launch, chosen by the type extra. layout maps type to a label, input
 * type and unit, or swaps the text box for two time fields when editing opening hours. confirm
 * checks the value with the rule for that type, sends it through MessageManager under the type
 * name and finishes.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.app.TimePickerDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.util.MyUtils;

import java.util.Locale;

/**
 * 商铺资料 -- 单项设置（客服电话、手机号、营业时间、起送价、配送费、配送时长）。
 * extras：type（即回传的消息名）、content（当前值）；营业时间另有 from、to（HH:mm）。
 * 确认后用 MessageManager 按 type 回传新值，营业时间回传 (开始, 结束)。
 */
@LAYOUT(R.layout.activity_mc_shop_data_set)
public class McShopDataSetActivity extends BaseActivity {

    @ID(R.id.shop_data_set_name_txt)
    private TextView nameTxt;

    @ID(R.id.shop_data_set_input_ly)
    private LinearLayout inputLy;

    @ID(R.id.shop_data_set_value_edt)
    private EditText valueEdt;

    @ID(R.id.shop_data_set_unit_txt)
    private TextView unitTxt;

    @ID(R.id.shop_data_set_time_ly)
    private LinearLayout timeLy;

    @ID(value = R.id.shop_data_set_from_txt, isBindListener = true)
    private TextView fromTxt;

    @ID(value = R.id.shop_data_set_to_txt, isBindListener = true)
    private TextView toTxt;

    @ID(value = R.id.shop_data_set_confirm_btn, isBindListener = true)
    private Button confirmBtn;

    /**
     * Both picks the screen's setup and serves as the message name in confirm.
     */
    private String type;
    private String name;

    @Override
    protected void layout() {
        super.layout();
        type = getIntent().getStringExtra("type");
        String content = getIntent().getStringExtra("content");
        String unit = "";
        int inputType = InputType.TYPE_CLASS_TEXT;
        // A type outside these cases leaves name null and the input as plain text.
        switch (type) {
            case "service_tel":
                name = "客服电话";
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case "service_mobile_tel":
                name = "手机号码";
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case "shop_open_time":
                name = "营业时间";
                break;
            case "send_start_price":
                name = "起送价";
                unit = "元";
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case "send_price":
                name = "配送费";
                unit = "元";
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case "send_time":
                name = "配送时长";
                unit = "分钟";
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
        }
        // The title is set here rather than in initTitleManager, because name is only known after
        // reading the extras.
        getTitleManager().setTitle(name);
        nameTxt.setText(name);
        if ("shop_open_time".equals(type)) {
            inputLy.setVisibility(View.GONE);
            timeLy.setVisibility(View.VISIBLE);
            fromTxt.setText(getIntent().getStringExtra("from"));
            toTxt.setText(getIntent().getStringExtra("to"));
        } else {
            inputLy.setVisibility(View.VISIBLE);
            timeLy.setVisibility(View.GONE);
            valueEdt.setInputType(inputType);
            valueEdt.setHint("请输入" + name);
            unitTxt.setText(unit);
            if (!TextUtils.isEmpty(content)) {
                valueEdt.setText(content);
                // Places the cursor after the existing value.
                valueEdt.setSelection(content.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.shop_data_set_from_txt:
                pickTime(fromTxt);
                break;
            case R.id.shop_data_set_to_txt:
                pickTime(toTxt);
                break;
            case R.id.shop_data_set_confirm_btn:
                confirm();
                break;
        }
    }

    /**
     * 选择时间，以 HH:mm 写入 textView；已有时间时从该时间开始选
     */
    private void pickTime(final TextView textView) {
        // Starts at 09:00 unless the text is already H:mm or HH:mm; "8:30" parses to 8 and 30.
        int hour = 9;
        int minute = 0;
        String current = textView.getText().toString();
        if (current.matches("\\d{1,2}:\\d{2}")) {
            String[] hm = current.split(":");
            hour = Integer.parseInt(hm[0]);
            minute = Integer.parseInt(hm[1]);
        }
        new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int min) {
                // Zero-pads to HH:mm, so 8 and 5 become "08:05".
                textView.setText(String.format(Locale.CHINA, "%02d:%02d", hourOfDay, min));
            }
        }, hour, minute, true).show();
    }

    private void confirm() {
        if ("shop_open_time".equals(type)) {
            String from = fromTxt.getText().toString();
            String to = toTxt.getText().toString();
            // Only presence is checked for each time; the order of start and end is not compared.
            if (TextUtils.isEmpty(from)) {
                showShortToast("请选择开始时间");
            } else if (TextUtils.isEmpty(to)) {
                showShortToast("请选择结束时间");
            } else {
                MessageManager.manager().sendMessageCommon(type, from, to);
                finishBase();
            }
            return;
        }
        // Trimmed, so whitespace-only input counts as empty.
        String value = valueEdt.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            showShortToast("请输入" + name);
            return;
        }
        boolean isValid = true;
        // Each type uses its own MyUtils check. send_time accepts 1 to 4 digits, so "45" passes
        // while "12345" and "4.5" are rejected.
        switch (type) {
            case "service_tel":
                isValid = MyUtils.isMoblieNm(value);
                break;
            case "service_mobile_tel":
                isValid = MyUtils.isPhoneNm(value);
                break;
            case "send_start_price":
            case "send_price":
                isValid = MyUtils.isMoney(value);
                break;
            case "send_time":
                isValid = value.matches("\\d{1,4}");
                break;
        }
        if (!isValid) {
            showShortToast("请输入正确的" + name);
            return;
        }
        // Every other type sends a single value, unlike the two-value message for opening hours.
        MessageManager.manager().sendMessageCommon(type, value);
        finishBase();
    }
}
