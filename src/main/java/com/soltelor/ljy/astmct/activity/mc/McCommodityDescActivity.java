/*
 * Shows a single text field for editing a description, pre-filled from the "content" extra, and
 * sends the result back as a message. When the "type" extra is "refreshProdDesc", the screen is
 * relabelled as a shop introduction and input is capped at 15 characters. Otherwise it edits a
 * commodity description. Confirming posts the text through MessageManager under a key chosen by
 * type, then closes the screen.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.manager.MessageManager;

@LAYOUT(R.layout.activity_mc_commodity_desc)
public class McCommodityDescActivity extends BaseActivity {
    @ID(R.id.commodity_hint)
    private TextView tv_input_name;
    @ID(R.id.commodity_value)
    private EditText commodity_value;
    @ID(value = R.id.confirm_btn,isBindListener = true)
    private Button confirm_btn;
    private String content;
    private String type;
    /**
     * 初始化标题头
     */
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("商品描述");
    }
    /**
     * 展示层逻辑
     */
    protected void event() {
        super.event();
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        content = intent.getStringExtra("content");
        if("refreshProdDesc".equals(type)){
            getTitleManager().setTitle("商铺介绍");
            tv_input_name.setText("商铺介绍");
            // The filter is installed before setText below, so an incoming content longer than 15
            // characters is cut to its first 15.
            commodity_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }else {
            getTitleManager().setTitle("商品描述");
            tv_input_name.setText("商品描述");
        }

        // The watcher is attached only after this, so the pre-filled text does not change the
        // confirm button's enabled state.
        commodity_value.setText(content);
        commodity_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button is enabled only while the field holds at least one character.
                if(McCommodityDescActivity.this.commodity_value.getText().toString().length()>0){
                    confirm_btn.setEnabled(true);
                }else{
                    confirm_btn.setEnabled(false);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * 初始化
     */
    protected void initData() {
        super.initData();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.confirm_btn:
                // The shop-introduction text goes out under the incoming type key; every other
                // type goes out under "refreshCommodityDesc".
                if("refreshProdDesc".equals(type)){
                    MessageManager.manager().sendMessageCommon(type,commodity_value.getText().toString());
                }else{
                    MessageManager.manager().sendMessageCommon("refreshCommodityDesc",commodity_value.getText().toString());
                }
                finishBase();
                break;
        }
    }
}
