/*
 * Lets a merchant add a product category. The toolbar's navigation closes the screen, and its save
 * text view calls submit. submit POSTs the typed name to the category-add URL through
 * JsonBeanRequestEngine and shows a progress dialog until a reply or an error arrives. A
 * successful reply is copied into a category-list Data item and posted on the default EventBus, so
 * subscribers receive the new category; then the activity finishes.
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeAddReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeAddRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeListRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;

import org.greenrobot.eventbus.EventBus;

public class AddCategoryActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView save;
    private EditText addCategoryEdt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);
        toolbar=(Toolbar) findViewById(R.id.tool_bar);
        save=(TextView)findViewById(R.id.bar_save);

        addCategoryEdt=(EditText)findViewById(R.id.add_category_edt);

        toolbar.setTitle("新增分类");
        save.setText("提交");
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

    /**
     * Only an empty string is rejected. A name made only of spaces passes TextUtils.isEmpty and is
     * sent as it is.
     */
    private void submit(){
        String content=addCategoryEdt.getText().toString();
        if (TextUtils.isEmpty(content)){
            Toast.makeText(this,"请输入分类名称",Toast.LENGTH_SHORT).show();
        }else {
            // The dialog is final so that both request callbacks can reach it. Each callback
            // dismisses it.
            final ProgressDialogUtil progressDialogUtil =new ProgressDialogUtil(this,"提交中");
            progressDialogUtil.show();
            /**
             * 发送网络请求
             */
            HttpCommodityTypeAddReqBean httpCommodityTypeAddReqBean=new HttpCommodityTypeAddReqBean();
            httpCommodityTypeAddReqBean.setClsName(content);
            // Every new category is sent with priority "1". The merchant id of the stored user
            // becomes shId.
            httpCommodityTypeAddReqBean.setPriority("1");
            httpCommodityTypeAddReqBean.setShId(UserManager.getUser(this).getMerchantId());
            String url=HttpUrl.getCommodityTpyeAddUrl();
            JsonBeanRequestEngine<HttpCommodityTypeAddRspBean> engine=new JsonBeanRequestEngine.Builder<HttpCommodityTypeAddRspBean>(this, url, HttpCommodityTypeAddRspBean.class)
                    .setMethod(Request.Method.POST)
                    .setReqEntity(httpCommodityTypeAddReqBean)
                    .create();
            engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommodityTypeAddRspBean>(this, "提交失败") {
                @Override
                public void onError(VolleyError error) {
                    progressDialogUtil.dismiss();
                }
                @Override
                public void onResponse(HttpCommodityTypeAddRspBean response) {
                    progressDialogUtil.dismiss();
                    // The response fields are copied into HttpCommodityTypeListRspBean.Data
                    // because that is the type posted on the bus. EventBus delivers by event type,
                    // so subscribers registered for Data receive it.
                    HttpCommodityTypeListRspBean.Data data=new HttpCommodityTypeListRspBean.Data();
                    data.setId(response.getId());
                    data.setShId(response.getShId());
                    data.setClsName(response.getClsName());
                    data.setPriority(response.getPriority());
                    EventBus.getDefault().post(data);
                    // finish runs only in the success callback. On error the dialog closes but the
                    // screen stays, so the user can submit again.
                    finish();
                }
            });
        }
    }
}
