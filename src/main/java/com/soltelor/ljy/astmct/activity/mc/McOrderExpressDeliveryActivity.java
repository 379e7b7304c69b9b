/*
 * Lets a seller enter a courier tracking number and a courier company for an order and submit them
 * to mark the order as delivering. The order comes in as a serialized extra. One TextWatcher
 * serves both input fields: it enables submit only while both fields are non-empty, and when the
 * tracking number grows to 10 or more characters it asks the server to guess the company. Scanning
 * and company picking run in other activities that report back through MessageManager keys
 * registered just before each one starts. sure() checks the number's length and needs a chosen
 * company model, then setState posts the delivery and, on success, finishes and sends a message.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.bean.mc.HttpShoppingOrderDetailRspBean;
import com.soltelor.ljy.astmct.bean.mc.Model.DeliveryCompanyModel;
import com.soltelor.ljy.astmct.bean.mc.Model.HttpModifyDeliveryStateRsqBean;
import com.soltelor.ljy.astmct.zxing.CaptureActivity;
import com.soltelor.ljy.chat.bean.HttpCommonRspBean;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.ToastUtils;
import com.soltelor.ljy.frame.util.json.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;
import com.soltelor.ljy.astmct.request.HttpRspCd;

public class McOrderExpressDeliveryActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "mcDeliveryActivity";
    private EditText orderNumberEdt;
    private ImageView scanImg;
    private EditText companyEdt;
    private ImageView companyImg;
    private TextView save;
    private Toolbar toolbar;
    private HttpShoppingOrderDetailRspBean orderDetailedModel;
    /**
     * Holds the text of whichever field was last about to change, because the single watcher
     * overwrites it for both fields.
     */
    private String onBeforeStr;
    /**
     * The company that is actually submitted, set either by a server guess or by the picker; the
     * text in companyEdt is not what gets sent.
     */
    private DeliveryCompanyModel deliveryCompanyModel;
    /**
     * Once the picker sets this, guesses stop for the rest of this screen's life, both before a
     * lookup request and when its response arrives.
     */
    private boolean isDontCheck = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_express_choice);

        // The starting intent must carry extras with a HttpShoppingOrderDetailRspBean under
        // "orderDetail"; getExtras() returns null when there are no extras, and the cast then
        // throws.
        orderDetailedModel = (HttpShoppingOrderDetailRspBean) getIntent().getExtras().getSerializable("orderDetail");

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        save.setText("提交");
        save.setOnClickListener(this);


        orderNumberEdt = (EditText) findViewById(R.id.delivery_select_order_number_edt);

        scanImg = (ImageView) findViewById(R.id.delivery_select_scan_img);
        scanImg.setOnClickListener(this);

        companyEdt = (EditText) findViewById(R.id.delivery_select_company_edt);
        companyImg = (ImageView) findViewById(R.id.delivery_select_company_img);
        companyImg.setOnClickListener(this);

        toolbar.setTitle("快递选择");
        setSupportActionBar(toolbar);
        // The navigation icon finishes without setting a result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    protected void init() {
        TextWatcher deliveryInputTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                onBeforeStr = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Comparing Editable identity tells the two fields apart, so only edits to the
                // order number field can start a lookup.
                if (editable == orderNumberEdt.getEditableText()) {
                    // A lookup runs when the previous text was empty or the text grew, so deleting
                    // characters never queries. For example, "123456789" to "1234567890" queries
                    // with 10 characters, while backspacing back to "123456789" does not.
                    if (!StringUtil.isNotEmpty(onBeforeStr) || editable.toString().length() > onBeforeStr.length()) {
                        queryDeliveryCompanyByOrderNumber(editable.toString());
                    }
                }

                // This runs for edits to either field, so the submit button follows whichever
                // field changed last.
                if (StringUtil.isNotEmpty(orderNumberEdt.getText().toString()) && StringUtil.isNotEmpty(companyEdt.getText().toString())) {
                    save.setEnabled(true);
                } else {
                    save.setEnabled(false);
                }
            }
        };
        orderNumberEdt.addTextChangedListener(deliveryInputTextWatcher);
        companyEdt.addTextChangedListener(deliveryInputTextWatcher);
    }

    private void queryDeliveryCompanyByOrderNumber(final String orderNumber) {
        if (isDontCheck) {
            return;
        }
        // Numbers shorter than 10 characters return without a request, which keeps partial input
        // from being sent while typing.
        if (StringUtil.isEmpty(orderNumber) || orderNumber.length() < 10) {
            return;
        }

        String url = "https://mapi-api.delivery-service.example/api/delivery/order/getDeliveryCompanyName/" + orderNumber;
        JsonBeanRequestEngine.Builder<String> builder = new JsonBeanRequestEngine.Builder<>(this, url, String.class);
        JsonBeanRequestEngine request = builder.setMethod(Request.Method.GET).create();
        request.asyncRequest(new IJsonBeanListenerImpl<String>(this, false) {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                // Stale responses are dropped when the picker has run or the field no longer
                // equals the number that was queried. For example, a reply for "1234567890" is
                // ignored once the field reads "12345678901".
                if (isDontCheck || !orderNumber.equals(orderNumberEdt.getText().toString())) {
                    return;
                }
                try {
                    JSONObject resposneJsonObject = new JSONObject(response);
                    String companyCode = JsonUtil.getJsonString(resposneJsonObject, "companyCode");
                    String companyName = JsonUtil.getJsonString(resposneJsonObject, "companyName");
                    // A guess is used only when both the code and the name are non-empty;
                    // otherwise the current model and field are left alone.
                    if (StringUtil.isNotEmpty(companyCode) && StringUtil.isNotEmpty(companyName)) {
                        deliveryCompanyModel = new DeliveryCompanyModel();
                        deliveryCompanyModel.setCompanyCode(companyCode);
                        deliveryCompanyModel.setCompanyName(companyName);

                        // The prefix marks the name as a guess in the field only, while the model
                        // keeps the plain name. This setText also fires the watcher, which
                        // re-checks whether submit is enabled.
                        companyEdt.setText("[系统猜测]" + companyName);
                        // Moves the cursor to the end of the text that was just set.
                        Selection.setSelection(companyEdt.getEditableText(), companyEdt.getEditableText().length());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                }
            }
        });
    }

    private void setDeliveryInfo(String courierNumber, String courierCompanyName) {
        orderNumberEdt.setText(courierNumber);
        Selection.setSelection(orderNumberEdt.getEditableText(), orderNumberEdt.getEditableText().length());

        companyEdt.setText(courierCompanyName);
        Selection.setSelection(companyEdt.getEditableText(), companyEdt.getEditableText().length());
    }

    private void getAllDeliveryCompanyInfo() {
        String url = "https://mapi-api.delivery-service.example/api/delivery/order/getAllDeliveryCompanyInfo";
        JsonBeanRequestEngine.Builder<String> builder = new JsonBeanRequestEngine.Builder<>(this, url, String.class);
        JsonBeanRequestEngine request = builder.setMethod(Request.Method.GET).create();

        request.asyncRequest(new IJsonBeanListenerImpl<String>(this) {

            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String dataStr = json.getString("data");
                    Type type = new TypeToken<ArrayList<DeliveryCompanyModel>>() {
                    }.getType();
                    ArrayList<DeliveryCompanyModel> companyModels = new Gson().fromJson(dataStr, type);
                    for (int i = 0; i < companyModels.size(); i++) {
                        DeliveryCompanyModel deliveryCompanyModel = companyModels.get(i);
                        if (deliveryCompanyModel.getCompanyName().equalsIgnoreCase(orderDetailedModel.getDeliveryInfo().getDeliveryCompanyName())) {
                            McOrderExpressDeliveryActivity.this.deliveryCompanyModel = deliveryCompanyModel;
                            break;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delivery_select_scan_img:
                // The scanner opens only if the camera permission is granted; a denial and an
                // error in the permission stream show the same toast.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            scanOrderNumber();
                        } else {
                            ToastUtils.showMessage(getApplication(), "没有相机权限");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ToastUtils.showMessage(getApplication(), "没有相机权限");
                    }
                });

                break;
            case R.id.delivery_select_company_img:
                selectCompany();
                break;
            case R.id.bar_save:
                sure();
                break;
        }
    }

    private void scanOrderNumber() {
        // The listener is registered before the scanner starts so its result can come back under
        // "deliveryNumber". Writing the value into the field fires the watcher, which may start a
        // company lookup.
        MessageManager.manager().registMessage("deliveryNumber", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                String deliveryNumber = objects[0].toString();
                orderNumberEdt.setText(deliveryNumber);
                Selection.setSelection(orderNumberEdt.getEditableText(), orderNumberEdt.getEditableText().length());
            }
        }));

        Bundle bundle = new Bundle();
        bundle.putString("isDeliveryNumber", "isDeliveryNumber");
        Intent intent = new Intent(McOrderExpressDeliveryActivity.this, CaptureActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void selectCompany() {
        MessageManager.manager().registMessage("selectDelivery", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                // Setting the flag first blocks any guess still in flight, and any later lookup,
                // from overwriting the company the user picked.
                isDontCheck = true;
                deliveryCompanyModel = (DeliveryCompanyModel) objects[0];
                companyEdt.setText(deliveryCompanyModel.getCompanyName());
                Selection.setSelection(companyEdt.getEditableText(), companyEdt.getEditableText().length());
            }
        }));
        Intent intent = new Intent(this, DeliveryCompanyListActivity.class);
        startActivity(intent);
    }

    private void sure() {
        String deliveryOrderNumberStr = orderNumberEdt.getText().toString();
        // Valid lengths are 2 to 24 characters inclusive, so 1 and 25 are rejected with their own
        // toasts.
        if (deliveryOrderNumberStr.length() < 2) {
            Toast.makeText(this, "快递单号不能小于2个字符", Toast.LENGTH_SHORT).show();
        } else if (deliveryOrderNumberStr.length() > 24) {
            Toast.makeText(this, "快递单号不能大于24个字符", Toast.LENGTH_SHORT).show();
        } else {
            // A company typed by hand, with no guess or pick, leaves the model null, and then no
            // request is sent and no message is shown.
            if (deliveryCompanyModel != null) {
                setState(orderDetailedModel.getOrderNumber(), "Delivering", deliveryOrderNumberStr, deliveryCompanyModel.getCompanyCode(), deliveryCompanyModel.getCompanyName(), orderDetailedModel.getComments());
            }
        }
    }

    public void setState(String orderNumber, String state, String courierNumber, String courierCompanyCode, String courierCompanyName, String comments) {
        // Only the order number, the courier number and the company code are placed into the
        // request bean.
        HttpModifyDeliveryStateRsqBean modifyDeliveryStatersqBean = new HttpModifyDeliveryStateRsqBean();
        modifyDeliveryStatersqBean.setOrderNumber(orderNumber);
        modifyDeliveryStatersqBean.setCourierNumber(courierNumber);
        modifyDeliveryStatersqBean.setCourierCompanyCode(courierCompanyCode);

        String url = "https://api.delivery-service.example/bapi/orderFlow/sellerDeliverGoods.do";

        JsonBeanRequestEngine.Builder<HttpCommonRspBean> request = new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class);
        request.setReqEntity(modifyDeliveryStatersqBean).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "修改订单失败") {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                // On success the screen sets its result, finishes, and then sends
                // "PUSH_IMPAY_AST_DELIVERY_SUCCESS" with true to whatever is registered under that
                // key. On failure the server's message is preferred over the fixed text.
                if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                    Toast.makeText(McOrderExpressDeliveryActivity.this, "已选择快递配送", Toast.LENGTH_SHORT).show();
                    setResult(0);
                    finish();
                    MessageManager.manager().sendMessage("PUSH_IMPAY_AST_DELIVERY_SUCCESS", true);
                } else {
                    if (StringUtil.isNotEmpty(response.getRspInf())) {
                        Toast.makeText(McOrderExpressDeliveryActivity.this, response.getRspInf(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(McOrderExpressDeliveryActivity.this, "修改订单失败", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

}
