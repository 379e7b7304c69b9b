/*
 * Shows a form for a shop assistant's name and phone in one of two modes chosen by the "type"
 * extra. ADD lets the user fill in and submit the form, while CHECK fills it read-only from a
 * serialized McAstModel and hides the submit text. On submit, both fields are checked for
 * emptiness and an add-assistant request is sent under a progress dialog. On success the screen
 * closes and a new McAstModel carrying the returned id is posted on the default EventBus for any
 * subscriber.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.HttpAddAssistantRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpAddAssistantRsqBean;
import com.soltelor.ljy.astmct.bean.mc.Model.McAstModel;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;

import org.greenrobot.eventbus.EventBus;

public class McAddAstActivity extends AppCompatActivity {
    /**
     * Values of the "type" extra; ADD is used when the key is absent.
     */
    public static final String ADD = "add";
    public static final String CHECK = "check";

    private String type;
    private Toolbar toolbar;
    private TextView save;
    private TextView titleTxt;

    private EditText nameEdt;
    private EditText mobileEdt;
    /**
     * Only set in CHECK mode, where setTypeDetail reads it.
     */
    private McAstModel mcAstModel;

    private ImageView image_icon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_add_ast);
        // getExtras() returns null when the intent has no extras, so launchers must pass a bundle;
        // a missing "type" key falls back to ADD.
        type = getIntent().getExtras().getString("type", ADD);
        if (type.equalsIgnoreCase(CHECK)) {
            // Read only when type matches CHECK, ignoring case.
            mcAstModel = (McAstModel) getIntent().getExtras().getSerializable("ast");
        }

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        image_icon = (ImageView) findViewById(R.id.image_icon);
        titleTxt = (TextView) findViewById(R.id.mc_add_ast_title_txt);

        nameEdt = (EditText) findViewById(R.id.mc_add_ast_name_edt);
        mobileEdt = (EditText) findViewById(R.id.mc_add_ast_mobile_edt);

        setTypeDetail();

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    private void setTypeDetail() {
        // A switch on a String compares with equals, so the match here is case-sensitive.
        switch (type) {
            case ADD:
                toolbar.setTitle("添加店铺助理");
                titleTxt.setText("添加");
                break;
            case CHECK:
                toolbar.setTitle("编辑店铺助理");
                titleTxt.setText("详情");

                // CHECK mode only displays the stored assistant, so both fields are locked and the
                // submit text is hidden.
                nameEdt.setEnabled(false);
                mobileEdt.setEnabled(false);

                nameEdt.setText(mcAstModel.getRealName());
                mobileEdt.setText(mcAstModel.getPhone());

                save.setVisibility(View.GONE);

                break;
            // Any other type keeps the default title and editable fields.
            default:
        }
        // Set in every mode, even when the view is hidden.
        save.setText("提交");
    }

    private void submit() {

        // Every submit is an add; the submit text is hidden in CHECK mode.
        addSubmit();
    }

    /**
     * 添加营业员数据提交
     */
    private void addSubmit() {

        // Captured as finals for the response callback, which builds the posted model from these
        // values rather than from the response.
        final String nameStr = nameEdt.getText().toString();
        final String mobileStr = mobileEdt.getText().toString();

        // Checks run in order, so only the first empty field is reported; whitespace-only text
        // passes, since TextUtils.isEmpty only rejects null or length zero.
        if (TextUtils.isEmpty(nameStr)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mobileStr)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String url = "https://api.merchant.example/bapi/assistant/addAssistant.do";
            HttpAddAssistantRsqBean httpAddAssistantRsqBean = new HttpAddAssistantRsqBean();
            httpAddAssistantRsqBean.setPhone(mobileStr);
            httpAddAssistantRsqBean.setRealName(nameStr);

            // A new dialog is made for each submit and is dismissed in both callbacks.
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "添加中");
            progressDialogUtil.show();
            new JsonBeanRequestEngine.Builder<>(this, url, HttpAddAssistantRspBean.class)
                    .setReqEntity(httpAddAssistantRsqBean)
                    .create()
                    .asyncRequest(new IJsonBeanListenerImpl<HttpAddAssistantRspBean>(this, "添加失败") {
                        @Override
                        public void onError(VolleyError error) {
                            progressDialogUtil.dismiss();
                        }

                        @Override
                        public void onResponse(HttpAddAssistantRspBean response) {
                            progressDialogUtil.dismiss();
                            // The screen finishes before the event is posted; the new model
                            // carries the server-assigned id plus the name and phone typed here,
                            // so listeners can show it without reloading.
                            finish();
                            McAstModel mcAstModel = new McAstModel();
                            mcAstModel.setId(response.getId());
                            mcAstModel.setRealName(nameStr);
                            mcAstModel.setPhone(mobileStr);
                            EventBus.getDefault().post(mcAstModel);
                        }
                    });
        }
    }
}
