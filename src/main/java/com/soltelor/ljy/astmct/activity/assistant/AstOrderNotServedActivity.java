/*
 * Reports that a delivery order could not be picked up, with one of three preset reasons plus
 * optional free text. Tapping a reason row records its fixed text in remark and calls
 * setImageView, which marks that row's icon and remembers it in preSelectImage. The toolbar save
 * button calls submit, which refuses to send until preSelectImage is set, then posts the order
 * number and the combined remark. A reply reaching onResponse shows success and closes the screen;
 * onError shows the server's message from an OperationError when one is present.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpPicUpFailReqBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;

public class AstOrderNotServedActivity extends AppCompatActivity implements
        View.OnClickListener {
    private String TAG = "AstOrderNotServedActivity";
    private Toolbar toolbar;
    private TextView save;
    private EditText notServedValue;
    private LinearLayout notServedOneLayout;
    private LinearLayout notServedTwoLayout;
    private LinearLayout notServedThreeLayout;
    private ImageView notServedOne;
    private ImageView notServedTwo;
    private ImageView notServedThree;

    /**
     * The icon currently marked as selected; it is null until a reason row is tapped, and submit
     * uses it as the sign that a reason was chosen.
     */
    private ImageView preSelectImage;
    private String orderNo;
    /**
     * Starts empty and is overwritten with one of three fixed reason strings on each row tap, so
     * only the last tapped reason is sent.
     */
    private String remark = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ast_order_not_served);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        notServedOneLayout = (LinearLayout) findViewById(R.id.not_served_one_layout);
        notServedOneLayout.setOnClickListener(this);
        notServedTwoLayout = (LinearLayout) findViewById(R.id.not_served_two_layout);
        notServedTwoLayout.setOnClickListener(this);
        notServedThreeLayout = (LinearLayout) findViewById(R.id.not_served_three_layout);
        notServedThreeLayout.setOnClickListener(this);

        notServedOne = (ImageView) findViewById(R.id.not_served_one);
        notServedTwo = (ImageView) findViewById(R.id.not_served_two);
        notServedThree = (ImageView) findViewById(R.id.not_served_three);

        notServedValue = (EditText) findViewById(R.id.edit_not_served_value);
        toolbar.setTitle("无法取货");
        save.setText("提交");
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Submission is tied to the toolbar save button rather than to onClick, which handles only
        // the three reason rows.
        this.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               submit();
            }
        });

        initData();
    }
    protected void initData() {
        // orderNo stays null if the Intent carries no "orderNo" extra.
        orderNo = getIntent().getStringExtra("orderNo");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.not_served_one_layout:
                remark = "联系不到商户";
                setImageView(notServedOne);
                break;
            case R.id.not_served_two_layout:
                remark = "商户备货未完成等待好久";
                setImageView(notServedTwo);
                break;
            case R.id.not_served_three_layout:
                remark = "其他原因无法配送";
                setImageView(notServedThree);
                break;
            default:
                break;
        }
    }

    private void submit() {
        if (preSelectImage == null) {
            Toast.makeText(this, "请勾选无法取货原因", Toast.LENGTH_SHORT).show();
            return;
        }
        final HttpPicUpFailReqBean httpPicUpFailReqBean = new HttpPicUpFailReqBean();
        httpPicUpFailReqBean.setDeliveryOrderNo(orderNo);
        // The reason and the typed text are joined with one space; for example, a chosen reason
        // plus "late" gives "<reason> late", and empty typed text leaves a trailing space.
        httpPicUpFailReqBean.setPickupFailRemark(remark + " " + notServedValue.getText().toString());

        final ProgressDialogUtil progressDialogUtil =
                new ProgressDialogUtil(this, "提交中");
        progressDialogUtil.show();

        String url = HttpUrl.getPickUpFailUrl();
        new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class).
                setMethod(Request.Method.POST).
                setReqEntity(httpPicUpFailReqBean).
                create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "提交失败") {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();

                // Only an OperationError carries the server's operation info; its rspInf is shown
                // when non-empty, and the fixed "提交失败" text is shown in every other case.
                if(error instanceof OperationError){
                    OperationError operationError=(OperationError)error;
                    if(!TextUtils.isEmpty(operationError.getOperationInfo().getRspInf())){
                        Toast.makeText(AstOrderNotServedActivity.this, operationError.getOperationInfo().getRspInf(), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(AstOrderNotServedActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(AstOrderNotServedActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                // Every response reaching this callback is treated as success; its fields are not
                // read.
                progressDialogUtil.dismiss();
                Toast.makeText(AstOrderNotServedActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void setImageView(ImageView selectImageView) {
        // The previous icon is reset to the unchecked drawable only when another row is picked, so
        // tapping the same row again keeps it checked.
        if (preSelectImage != null && !preSelectImage.equals(selectImageView)) {
            preSelectImage.setBackgroundResource(R.mipmap.cells_radio_icon_1);
        }
        selectImageView.setBackgroundResource(R.mipmap.cells_radio_icon_2);

        preSelectImage = selectImageView;
    }

}
