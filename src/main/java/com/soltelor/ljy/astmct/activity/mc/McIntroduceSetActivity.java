/*
 * Edits the shop introduction text. The toolbar save action rejects an empty entry with a toast.
 * Otherwise it wraps the text in a McBaseSetFragment.SelectModel with type 0, posts it on the
 * default EventBus and closes. The text therefore reaches any subscriber registered for that event
 * type, not an activity result.
 */
package com.soltelor.ljy.astmct.activity.mc;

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

public class McIntroduceSetActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView save;

    private EditText introduceEdt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_introduce_set);

        this.toolbar = (android.support.v7.widget.Toolbar)findViewById(R.id.tool_bar);
        this.save = (TextView)findViewById(R.id.bar_save);
        this.introduceEdt = (EditText)findViewById(R.id.mc_introduce_set_edt);

        this.toolbar.setTitle("商铺介绍");
        this.setSupportActionBar(toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                McIntroduceSetActivity.this.finish();
            }
        });

        this.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; text made only of spaces passes and is sent.
                if(TextUtils.isEmpty(introduceEdt.getText().toString())){
                    Toast.makeText(McIntroduceSetActivity.this, "商铺介绍不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new model is built on each save, with type 0 and the text as its content; the
                // receiving side gets only this object.
                McBaseSetFragment.SelectModel bean = new McBaseSetFragment.SelectModel();
                bean.setType(0);
                bean.setContent(introduceEdt.getText().toString());
                EventBus.getDefault().post(bean);
                finish();
            }
        });
    }
}
