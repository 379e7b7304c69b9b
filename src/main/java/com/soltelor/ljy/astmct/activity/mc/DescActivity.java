/*
 * Single-field text entry screen whose label comes from the "desc" extra and serves as the title,
 * the hint suffix and the routing key. The optional "inputType" extra sets the field's input type.
 * On submit, an empty field shows a toast and the screen stays open; otherwise the text is posted
 * on the default EventBus and the screen closes.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.fragment.mc.McBaseSetFragment;

import org.greenrobot.eventbus.EventBus;

public class DescActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView save;
    private String desc;
    private EditText descEdt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desc);
        // Both startDesc overloads put "desc", so the extras bundle is present when the screen is
        // started through them; a missing key yields an empty title.
        desc = getIntent().getExtras().getString("desc", "");
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        descEdt = (EditText) findViewById(R.id.add_desc_edt);
        toolbar.setTitle(desc);
        descEdt.setHint("请输入" + desc);
        // -7 marks "no input type passed"
        if (getIntent().getIntExtra("inputType",-7) != -7){
            descEdt.setInputType(getIntent().getIntExtra("inputType",-7));
        }
        setSupportActionBar(toolbar);
        save.setText("提交");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit() {
        String descContent = descEdt.getText().toString();
        if (TextUtils.isEmpty(descContent)) {
            Toast.makeText(this, "请输入" + desc, Toast.LENGTH_SHORT).show();
        } else {
            // For the two phone labels the text is wrapped in PhoneModle so subscribers can tell
            // it apart from other descriptions, which are posted as a bare String.
            if (desc.equals("服务电话") || desc.equals("服务手机")){
                McBaseSetFragment.PhoneModle modle = new McBaseSetFragment.PhoneModle();
                modle.setPhone(descContent);
                EventBus.getDefault().post(modle);
            }else {
                EventBus.getDefault().post(descContent);
            }

            finish();
        }
    }

    public static void startDesc(Context context, String desc) {
        Intent descIntent = new Intent(context, DescActivity.class);
        descIntent.putExtra("desc", desc);
        context.startActivity(descIntent);
    }

    /**
     * Same as the two-argument form, plus an input type that onCreate applies to the field.
     */
    public static void startDesc(Context context, String desc,int inputType) {
        Intent descIntent = new Intent(context, DescActivity.class);
        descIntent.putExtra("desc", desc);
        descIntent.putExtra("inputType",inputType);
        context.startActivity(descIntent);

    }
}
