/*
 * Shows a pick list of delivery companies grouped under index letters and returns the chosen one
 * through MessageManager. init builds the adapter and starts an async GET. The response's "data"
 * array is parsed into company models, grouped and sorted by filterDeliveryCompanys, handed to the
 * adapter as sections, and shown as a vertical letter column by setLetterLabel. Touches released
 * over that column are turned into a group index by disposeEindexSelect, which relies on the
 * column having one line per section, in the same order. Picking a row, or the footer's "other"
 * entry, posts a "selectDelivery" message and closes the screen.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.DeliveryCompanyListAdapter;
import com.soltelor.ljy.astmct.bean.mc.Model.DeliveryCompanyLetterModel;
import com.soltelor.ljy.astmct.bean.mc.Model.DeliveryCompanyModel;
import com.soltelor.ljy.astmct.widget.NestedExListView;
import com.soltelor.ljy.frame.base.BaseExpandableListAdapter;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MathUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * 功能描述：快递公司列表
 */

public class DeliveryCompanyListActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView save;
    private static final String TAG = "DeliveryCompanyList";
    /**
     * Expandable list whose groups are the letter sections; disposeEindexSelect scrolls it by
     * group index.
     */
    private NestedExListView companyListEl;
    private DeliveryCompanyListAdapter deliveryCompanyListAdapter;
    /**
     * Footer that lets the user pick the generic "other" company when the wanted one is not
     * listed.
     */
    private LinearLayout nofundFooterLy;
    /**
     * Vertical index column; its text has one line per section so its height can be split evenly
     * among them.
     */
    private TextView letterTxt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_company_list);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        // The shared toolbar layout carries a save button that this screen has no use for.
        save.setVisibility(View.GONE);
        companyListEl = (NestedExListView) findViewById(R.id.deliver_company_list_el);
        nofundFooterLy = (LinearLayout) findViewById(R.id.deliver_company_list_footer_ly);
        nofundFooterLy.setOnClickListener(this);
        letterTxt = (TextView) findViewById(R.id.deliver_company_list_letter_txt);
        toolbar.setTitle("快递公司");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        init();

    }

    protected void init() {
        // The adapter is created before the request is sent, so the response callback has an
        // adapter to fill.
        deliveryCompanyListAdapter = new DeliveryCompanyListAdapter(companyListEl);
        deliveryCompanyListAdapter.setContext(this);
        deliveryCompanyListAdapter.setAdapterClickListener(new BaseExpandableListAdapter.AdapterClickListener() {
            @Override
            public void adapterClick(Object... params) {
                // The adapter passes the tapped company as the first parameter; it is broadcast
                // under "selectDelivery" and the screen closes, so the caller receives the choice
                // through the message.
                DeliveryCompanyModel deliveryCompanyModel = (DeliveryCompanyModel) params[0];
                MessageManager.manager().sendMessage("selectDelivery", true, deliveryCompanyModel);
                finish();
            }
        });
        getAllDeliveryCompanyInfo();
    }

    /**
     * 根据字母排序获得所有的快递公司
     */
    private void getAllDeliveryCompanyInfo() {
        String url = "http://api.example/api/delivery/order/getAllDeliveryCompanyInfo";
        JsonBeanRequestEngine<String> deliverCompanysEngine = new JsonBeanRequestEngine.Builder<String>(this, url,
                String.class).setMethod(Request.Method.GET).create();
        deliverCompanysEngine.asyncRequest(new IJsonBeanListenerImpl<String>(this) {
            @Override
            public void onResponse(String response) {
                try {
                    // The body is a JSON object; its "data" value is taken as text and parsed
                    // again by Gson into a list of companies. Any parse or mapping failure is
                    // caught and only logged, so the list stays as it was.
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    Type type = new TypeToken<ArrayList<DeliveryCompanyModel>>() {
                    }.getType();
                    ArrayList<DeliveryCompanyModel> deliveryCompanyModels;
                    deliveryCompanyModels = (ArrayList<DeliveryCompanyModel>) new Gson().fromJson(data,type);
                    ArrayList<DeliveryCompanyLetterModel> deliveryCompanyLetterModels = filterDeliveryCompanys(deliveryCompanyModels);
                    // Sections are set, the list is refreshed, and then the index column is
                    // rebuilt from the same list, which keeps rows and index lines in step.
                    deliveryCompanyListAdapter.setSections(deliveryCompanyLetterModels);
                    deliveryCompanyListAdapter.refresh();
                    setLetterLabel(deliveryCompanyLetterModels);

                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                }

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Groups companies by their index letter and returns the groups sorted, or an empty list for
     * null or empty input. Each company is matched against the existing groups by a
     * case-insensitive scan, and a miss opens a new group, so groups are in first-seen order
     * before sorting. Example: companies indexed S, A, S give group S with 2 companies and group A
     * with 1.
     */
    private ArrayList<DeliveryCompanyLetterModel> filterDeliveryCompanys(ArrayList<DeliveryCompanyModel> deliveryCompanyModels) {
        ArrayList<DeliveryCompanyLetterModel> deliveryCompanyLetterModels;
        if (deliveryCompanyModels != null && deliveryCompanyModels.size() > 0) {
            deliveryCompanyLetterModels = new ArrayList<>();
            for (int i = 0; i < deliveryCompanyModels.size(); i++) {
                DeliveryCompanyModel deliveryCompanyModel = deliveryCompanyModels.get(i);
                // A company flagged common with "是" has its index overwritten in place with
                // "常用快递". It is then grouped under that label instead of its letter, and the
                // change stays on the model the adapter later shows.
                if (deliveryCompanyModel.getIsCommon() != null && deliveryCompanyModel.getIsCommon().equalsIgnoreCase("是")) {
                    deliveryCompanyModel.setEdhIndex("常用快递");
                }
                boolean havaGroup = false;
                for (int j = 0; j < deliveryCompanyLetterModels.size(); j++) {
                    DeliveryCompanyLetterModel deliveryCompanyLetterModel = deliveryCompanyLetterModels.get(j);
                    if (deliveryCompanyLetterModel.getLetter().equalsIgnoreCase(deliveryCompanyModel.getEdhIndex())) {
                        deliveryCompanyLetterModel.addDeliveryCompanyModel(deliveryCompanyModel);
                        havaGroup = true;
                        break;
                    }
                }
                if (!havaGroup) {
                    DeliveryCompanyLetterModel deliveryCompanyLetterModel = new DeliveryCompanyLetterModel();
                    deliveryCompanyLetterModel.setLetter(deliveryCompanyModel.getEdhIndex());
                    deliveryCompanyLetterModel.addDeliveryCompanyModel(deliveryCompanyModel);
                    deliveryCompanyLetterModels.add(deliveryCompanyLetterModel);
                }
            }
            // Sort order puts the common group first, then compares only the first character of
            // each letter. Example: 常用快递, S, A sorts to 常用快递, A, S. Groups sharing a first
            // character compare equal and keep their order, since Collections.sort is stable.
            Collections.sort(deliveryCompanyLetterModels, new Comparator<DeliveryCompanyLetterModel>() {
                @Override
                public int compare(DeliveryCompanyLetterModel deliveryCompanyLetterModel, DeliveryCompanyLetterModel t1) {
                    int result = 0;
                    try {
                        if (deliveryCompanyLetterModel.getLetter().equalsIgnoreCase("常用快递") &&
                                !t1.getLetter().equalsIgnoreCase("常用快递")) {
                            result = -1;
                        }
                        else if (!deliveryCompanyLetterModel.getLetter().equalsIgnoreCase("常用快递") &&
                                t1.getLetter().equalsIgnoreCase("常用快递")) {
                            result = 1;
                        }
                        else if (deliveryCompanyLetterModel.getLetter().equalsIgnoreCase("常用快递") &&
                                t1.getLetter().equalsIgnoreCase("常用快递")) {
                            result = 0;
                        }
                        else {
                            result = deliveryCompanyLetterModel.getLetter().toCharArray()[0] < t1.getLetter().toCharArray()[0]
                                    ? -1 : (deliveryCompanyLetterModel.getLetter().toCharArray()[0] > t1.getLetter().toCharArray()[0] ? 1 : 0);
                        }
                    } catch (Exception e) {
                        // If a letter cannot be read, for example an empty one with no first
                        // character, the exception is printed and the pair compares as equal.
                        e.printStackTrace();
                    }
                    return result;
                }
            });
        } else {
            deliveryCompanyLetterModels = new ArrayList<>();
        }
        return deliveryCompanyLetterModels;
    }

    /**
     * Joins the section letters one per line, with a star standing for the common group and no
     * trailing newline. Example: 常用快递, A, S become "★\nA\nS", three lines for three sections. With
     * no sections the column keeps its previous text.
     */
    private void setLetterLabel(ArrayList<DeliveryCompanyLetterModel> deliveryCompanyLetterModels) {
        if (deliveryCompanyLetterModels != null && deliveryCompanyLetterModels.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < deliveryCompanyLetterModels.size(); i++) {
                DeliveryCompanyLetterModel deliveryCompanyLetterModel = deliveryCompanyLetterModels.get(i);
                if (deliveryCompanyLetterModel.getLetter().equalsIgnoreCase("常用快递")) {
                    stringBuffer.append("★");
                } else {
                    stringBuffer.append(deliveryCompanyLetterModel.getLetter());
                }
                if (i != deliveryCompanyLetterModels.size() - 1) {
                    stringBuffer.append("\n");
                }
            }
            letterTxt.setText(stringBuffer.toString());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deliver_company_list_footer_ly:
                nofundDelivery();
                break;
        }
    }

    /**
     * 未找到快递公司时选择“其他”
     */
    private void nofundDelivery() {
        // Builds a company with code "OTHER" and name "其他" and sends it the same way as a tapped
        // row, so the receiver handles both alike.
        DeliveryCompanyModel deliveryCompanyModel = new DeliveryCompanyModel();
        deliveryCompanyModel.setCompanyCode("OTHER");
        deliveryCompanyModel.setCompanyName("其他");
        MessageManager.manager().sendMessage("selectDelivery", true, deliveryCompanyModel);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the finger-up action is checked against the index column. If it lands there, the
        // event is consumed and never reaches the views; otherwise it is dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float x = ev.getX();
            float y = ev.getY();
            boolean result = disposeEindexSelect(x, y);
            if(result)
                return result;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 处理字母索引定位
     * @param x,y 屏幕点击的坐标
     */
    private boolean disposeEindexSelect(float x, float y) {
        // Returns true when the release point falls on the index column and the list has been
        // moved to the matching group. With no sections there is nothing to jump to.
        if (null == deliveryCompanyListAdapter || deliveryCompanyListAdapter.getSections().size() <= 0) {
            return false;
        }
        float[] viewPoints = MathUtil.toViewRelativePoint(x, y, letterTxt);
        // A (-1, -1) result from toViewRelativePoint is taken to mean the point lies outside the
        // column.
        if (viewPoints[0] == -1 && viewPoints[1] == -1) {
            return false;
        }
        float viewPointsY = viewPoints[1];
        // Each section owns an equal slice of the column's height, matching one text line per
        // section. Example: a 600-pixel column with 3 sections gives 200-pixel slices, so a touch
        // at y = 450 selects group 2.
        float letterItemHeight = (float) letterTxt.getHeight()
                / deliveryCompanyListAdapter.getSections().size();
        int group = (int) (viewPointsY / letterItemHeight);
        companyListEl.setSelectedGroup(group);
       return true;
    }
}
