/*
 * Lets the user pick a residential community near their current location and apply to serve it.
 * onCreate asks for location permission. A granted request starts getLocation, which caches the
 * fix in SPCache and calls getCommunity. getCommunity posts the cached coordinates and hands a
 * successful reply to setData. setData flattens the reply into one list of header rows and data
 * rows, fills the letter map `selector`, and builds the side letter index. Tapping a row's action
 * applies for that area through applySerArea. Success opens an authorization dialog whose first
 * option fetches the property phone and offers to call it. showList and hideList switch between
 * the list area and an empty-location panel that retries location when tapped.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.adapter.AstAreaCommunityAdapter;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpApplySerAreaReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpPropertyPhoneReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpPropertyPhoneRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpRegionLocationReqBean;
import com.soltelor.ljy.astmct.bean.ast.HttpRegionLocationRspBean;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.location.IGetLocationCallBack;
import com.soltelor.ljy.frame.location.LocationUitl;
import com.soltelor.ljy.frame.location.bean.LocationBean;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.ToastUtils;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import com.soltelor.ljy.astmct.request.HttpRspCd;

public class AstCommunityActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "AstCommunityActivity";
    private Toolbar toolbar;
    private TextView save;
    private LinearLayout layoutIndex;
    private ListView listView;
    private TextView tv_show;
    /**
     * Maps each uppercase index letter to a row position in `list`; setData rebuilds it and the
     * index bar's touch listener reads it to scroll.
     */
    private HashMap<String, Integer> selector;
    public static boolean isFinish = false;
    /**
     * Index letters in the order their groups appear in the sorted list, one per inserted header
     * row; drives both the index bar views and the touch-to-letter mapping.
     */
    private List<String> indextList = new ArrayList<>();
    /**
     * Pixel height given to each index letter view; setLayout computes it, and the touch handler
     * divides by it, so it must be set before the index bar is touched.
     */
    private int height;//字母高度
    /**
     * Flat rows backing the adapter: header rows (only a name set) interleaved with data rows from
     * the server reply.
     */
    private List<HttpRegionLocationRspBean.Data> list = new ArrayList<>();
    /**
     * Used only as the enclosing instance needed to create the inner Data objects that serve as
     * header rows.
     */
    private HttpRegionLocationRspBean httpRegionLocationRspBean = new HttpRegionLocationRspBean();
    private AstAreaCommunityAdapter adapter;
    /**
     * Held in fields so the click listeners created with each dialog can dismiss that same dialog.
     */
    private AnimationDialog animationDialog,authorizationDialog,animationDialog1;
    private LinearLayout emptyLocationLayout;
    private FrameLayout fl_content_area;
    /**
     * Created lazily in getLocation and reused across retries; released in onDestroy.
     */
    private LocationUitl locationUitl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = (TextView) findViewById(R.id.bar_save);
        layoutIndex = (LinearLayout) findViewById(R.id.layout);
        listView = (ListView) findViewById(R.id.listView);
        tv_show = (TextView) findViewById(R.id.tv);
        emptyLocationLayout=(LinearLayout) findViewById(R.id.empty_location_infor);
        emptyLocationLayout.setOnClickListener(this);
        fl_content_area=(FrameLayout)findViewById(R.id.fl_content_area);
        toolbar.setTitle("申请服务区域");
        save.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Requests both location permissions together; initData runs only when the combined result
        // is granted, while denial and errors just show a toast and leave the views untouched.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    initData();
                } else {
                    ToastUtils.showMessage(getApplication(), "没有位置权限");
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                ToastUtils.showMessage(getApplication(), "没有位置权限");
            }
        });

    }

    protected void initData() {
        getLocation();
    }
    /**
     * Chooses between a warning dialog and a server request by whether SPCache holds a GEOLNG
     * value, which may come from an earlier successful fix even when the current one failed.
     */
    private void getCommunity(){
        if(MyUtils.isEmpty(SPCache.manager(this).get("GEOLNG"))){
            hideList();
            // Both buttons end up only dismissing the dialog; the empty case 0 adds no action.
            animationDialog1=AnimationDialogFactory.creatSimpleSure(this,"请确认您的定位权限是否被禁用","取消","确认", new AnimationDialogFactory.AnimationDialogEventListener() {
                @Override
                public void clickAnimationView(View view, Object... parames) {
                    switch ((Integer) parames[0]) {
                        case 0:
                    }
                    animationDialog1.dismiss();
                }
            });
            animationDialog1.showDialog();
        }
        else {
            // The list area is shown before the request, so an error reply must call hideList to
            // switch back to the empty panel.
            showList();
            HttpRegionLocationReqBean httpRegionLocationReqBean=new HttpRegionLocationReqBean();
            // The cached ADCODE value is sent as the city id, together with the cached
            // coordinates.
            httpRegionLocationReqBean.setCityId(SPCache.manager(this).get("ADCODE"));
            httpRegionLocationReqBean.setLatitude(SPCache.manager(this).get("GEOLAT"));
            httpRegionLocationReqBean.setLongitude(SPCache.manager(this).get("GEOLNG"));
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "加载中");
            progressDialogUtil.show();
            String url = HttpUrl.getregionLocationUrl();
            new JsonBeanRequestEngine.Builder<HttpRegionLocationRspBean>(this, url, HttpRegionLocationRspBean.class).setMethod(com.android.volley.Request.Method.POST).setReqEntity(httpRegionLocationReqBean).create().asyncRequest(new IJsonBeanListenerImpl<HttpRegionLocationRspBean>(this) {
                @Override
                public void onResponse(HttpRegionLocationRspBean response) {
                    try {
                        Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                        progressDialogUtil.dismiss();
                        // A failure code with a message only toasts and keeps the list visible;
                        // without a message the list is hidden; a parsing exception toasts but
                        // does not hide it.
                        if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                            setData(response);
                        } else {
                            if (StringUtil.isNotEmpty(response.getRspInf())) {
                                Toast.makeText(AstCommunityActivity.this, response.getRspInf(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AstCommunityActivity.this,"获取小区列表失败" , Toast.LENGTH_SHORT).show();
                                hideList();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("parser data error", e.toString());
                        Toast.makeText(AstCommunityActivity.this, "获取小区列表失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    progressDialogUtil.dismiss();
                    hideList();
                }
            });
        }

    }

    /**
     * Sorts the given list in place and returns the same instance. Because setData replaces empty
     * initials with "#" first, the -1 branch is not reached from there. compareTo is
     * case-sensitive and compares char codes, so initials "b", "A", "#" come out as "#", "A", "b".
     */
    private List<HttpRegionLocationRspBean.Data> sort(List<HttpRegionLocationRspBean.Data> lsit) {
        Collections.sort(lsit, new Comparator<HttpRegionLocationRspBean.Data>() {
            @Override
            public int compare(HttpRegionLocationRspBean.Data lhs, HttpRegionLocationRspBean.Data rhs) {
                if (MyUtils.isEmpty(lhs.getInitial()) || MyUtils.isEmpty(rhs.getInitial())) {
                    return -1;
                } else {
                    //按首字母升序排序
                    return lhs.getInitial().compareTo(rhs.getInitial());
                }
            }
        });
        return lsit;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the empty-location panel retries the whole location-then-fetch sequence.
            case R.id.empty_location_infor:
                getLocation();
                break;
            default:
        }

    }

    /**
     * list and indextList are cleared first, so a second call replaces the first call's rows.
     */
    private void setData(HttpRegionLocationRspBean response) {
        list.clear();
        indextList.clear();
        // The nearby items get one header row named "周边小区" in front of them, added only when there
        // is at least one nearby item.
        if (response.getItems().size() > 0) {
            HttpRegionLocationRspBean.Data data = httpRegionLocationRspBean.new Data();
            data.setName("周边小区");
            list.add(data);
            for (int i = 0; i < response.getItems().size(); i++) {
                list.add(response.getItems().get(i));
            }
        }
        if (response.getAllList() != null && response.getAllList().size() > 0) {
            for (int j = 0; j < response.getAllList().size(); j++) {
                // Empty initials become "#" so substring(0, 1) below cannot fail on them, and they
                // sort and group under a "#" header.
                if (MyUtils.isEmpty(response.getAllList().get(j).getInitial())) {
                    response.getAllList().get(j).setInitial("#");
                }
            }
            List<HttpRegionLocationRspBean.Data> sortList = sort(response.getAllList());

            // A header row is inserted whenever the first character of the initial changes. For
            // example, initials "an", "ba", "bo" give rows A, an, B, ba, bo and indextList [A, B].
            // The comparison uses the original case, so "A" and "a" start separate groups whose
            // headers are both "A".
            String letter = "";
            for (int i = 0; i < sortList.size(); i++) {
                if (!letter.equals(sortList.get(i).getInitial().substring(0, 1))) {
                    HttpRegionLocationRspBean.Data data = httpRegionLocationRspBean.new Data();
                    letter = sortList.get(i).getInitial().substring(0, 1);
                    data.setName(letter.toUpperCase());
                    indextList.add(letter.toUpperCase());
                    list.add(data);
                }
                list.add(sortList.get(i));
            }
        }
        // For each index letter, every row whose name equals it is scanned and later matches
        // overwrite earlier ones, so the map keeps the last matching position. That position is a
        // data row if a data row's name equals the letter, or a later header if a letter repeats.
        selector = new HashMap<>();
        for (int j = 0; j < indextList.size(); j++) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().equals(indextList.get(j))) {
                    selector.put(indextList.get(j), i);
                }
            }
        }
        // Runs before the adapter is attached so the index bar's height and letters match the new
        // indextList.
        setLayout();//设置布局

        // A fresh adapter is built on every setData call over the same `list` instance.
        adapter = new AstAreaCommunityAdapter();
        adapter.setContext(AstCommunityActivity.this);
        adapter.setList(list);
        adapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... objects) {
                // The adapter passes an action code and the row's Data object; only code 0
                // triggers an application, and false is always returned.
                int state = (Integer) objects[0];
                final HttpRegionLocationRspBean.Data data = (HttpRegionLocationRspBean.Data) objects[1];
                switch (state) {
                    case 0:
                        applySerArea(data);
                        break;
                }
                return false;
            }
        });
        listView.setAdapter(adapter);

    }

    /**
     * Posts the row's id, name and position. On success the authorization dialog opens for that
     * id; a network error only logs and closes the progress dialog, with no toast.
     */
    private void applySerArea(final HttpRegionLocationRspBean.Data data) {
        HttpApplySerAreaReqBean httpApplySerAreaReqBean = new HttpApplySerAreaReqBean();
        httpApplySerAreaReqBean.setCommunityId(data.getId());
        httpApplySerAreaReqBean.setCommunityName(data.getName());
        httpApplySerAreaReqBean.setPosition(data.getPosition());

        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "申请中");
        progressDialogUtil.show();
        String url = HttpUrl.getApplySerAreaUrl();
        new JsonBeanRequestEngine.Builder<HttpCommonRspBean>(this, url, HttpCommonRspBean.class).setMethod(com.android.volley.Request.Method.POST).setReqEntity(httpApplySerAreaReqBean).create().asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this) {
            @Override
            public void onResponse(HttpCommonRspBean response) {
                try {
                    Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                    progressDialogUtil.dismiss();
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        createDialog(data.getId() + "");
                    } else {
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            Toast.makeText(AstCommunityActivity.this, response.getRspInf(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AstCommunityActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AstCommunityActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error.getCause());
                progressDialogUtil.dismiss();
            }
        });
    }

    /**
     * Each call shows its own progress dialog, which every callback branch dismisses.
     */
    private void getLocation() {
        final ProgressDialogUtil util = new ProgressDialogUtil(this);
        util.show();
        if(locationUitl==null) {
            locationUitl = new LocationUitl(this);
        }
        locationUitl.startGetLocation(new IGetLocationCallBack() {
            @Override
            public void getLocationSuccess(LocationBean locationBean) {
                util.dismiss();
                // The location request is cancelled as soon as one fix arrives, then the six
                // location fields are cached before getCommunity reads them back.
                locationUitl.cancelGetLoaction();
                SPCache.manager(AstCommunityActivity.this).save("GEOLAT", locationBean.getGeoLat());
                SPCache.manager(AstCommunityActivity.this).save("GEOLNG", locationBean.getGeoLng());
                SPCache.manager(AstCommunityActivity.this).save("POINAME", locationBean.getPoiName());
                SPCache.manager(AstCommunityActivity.this).save("CITYCODE", locationBean.getCityCode());
                SPCache.manager(AstCommunityActivity.this).save("CITYNAME", locationBean.getCityName());
                SPCache.manager(AstCommunityActivity.this).save("ADCODE", locationBean.getAdCode());
                getCommunity();
            }

            @Override
            public void getLocationFail(String erroinfo) {
                Log.i(TAG, "getLocationFail: " + erroinfo);
                util.dismiss();
                // A failed fix still runs getCommunity, which then uses whatever location is
                // already cached or shows the permission warning dialog.
                getCommunity();
                ToastUtils.showMessage(AstCommunityActivity.this, erroinfo);
            }

            @Override
            public void permissionRefuse() {
                util.dismiss();
                // Refused permission skips the server request entirely and shows the empty panel.
                hideList();

            }
        });

    }

    /**
     * Rebuilds the index bar with one fixed-height TextView per letter. The touch listener is set
     * on the whole bar inside the loop, so each pass replaces the previous one and only one
     * listener remains.
     */
    public void getIndexView() {
        layoutIndex.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        for (int i = 0; i < indextList.size(); i++) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(params);
            tv.setText(indextList.get(i));
            tv.setTextColor(getResources().getColor(R.color.txt_important));
            layoutIndex.addView(tv);
            //设置整个布局的触摸事件
            layoutIndex.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The letters are assumed centred in a column of 26 slots, so the touch y is
                    // shifted up by 30 px plus the empty slots above them. With height 69 and 10
                    // letters, the offset is 30 + 69 * 8 = 582, so a touch at y = 700 gives 118 /
                    // 69 = index 1. The (int) cast truncates toward zero, so a y between -69 and 0
                    // also maps to index 0.
                    float y = event.getY() - 30 - height * ((26 - indextList.size()) / 2);;
                    int index = (int) (y / height);
                    if (index > -1 && index < indextList.size()) {
                        String key = indextList.get(index);
                        if (selector.containsKey(key)) {
                            int pos = selector.get(key);
                            // Header views shift adapter positions, so their count is added to the
                            // position taken from `selector`.
                            if (listView.getHeaderViewsCount() > 0) {//列表有头部视图
                                listView.setSelectionFromTop(pos + listView.getHeaderViewsCount(), 0);
                            } else {//列表没有头部视图
                                listView.setSelectionFromTop(pos, 0);
                            }
                            // The large letter overlay stays visible while the finger moves and is
                            // hidden on ACTION_UP.
                            tv_show.setVisibility(View.VISIBLE);
                            tv_show.setText(indextList.get(index));


                        }
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            tv_show.setVisibility(View.GONE);
                            break;
                    }
                    // Consuming every event keeps the following MOVE and UP events coming to this
                    // listener.
                    return true;

                }
            });
        }
    }

    /**
     * Runs without a progress dialog. A success reply goes to showCallTeleDialog; other replies
     * and parsing failures only toast, and network errors only log.
     */
    private void getPropertyPhone(String communityId) {
        HttpPropertyPhoneReqBean httpPropertyPhoneReqBean=new HttpPropertyPhoneReqBean();
        httpPropertyPhoneReqBean.setCommunityId(communityId);
        String url = HttpUrl.getPropertyPhoneUrl();
        new JsonBeanRequestEngine.Builder<HttpPropertyPhoneRspBean>(this, url, HttpPropertyPhoneRspBean.class).setMethod(com.android.volley.Request.Method.POST).setReqEntity(httpPropertyPhoneReqBean).create().asyncRequest(new IJsonBeanListenerImpl<HttpPropertyPhoneRspBean>(this,"获取电话号码失败") {
            @Override
            public void onResponse(HttpPropertyPhoneRspBean response) {
                try {
                    Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                        showCallTeleDialog(response.getPropertyPhone());
                    } else {
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            Toast.makeText(AstCommunityActivity.this, response.getRspInf(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AstCommunityActivity.this, "获取电话号码失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("login parser data error", e.toString());
                    Toast.makeText(AstCommunityActivity.this, "获取电话号码失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error.getCause());
            }
        });
    }

    private void showCallTeleDialog(final String number) {
        // An empty number and the literal placeholder "暂无物业电话" are both treated as having no
        // phone, so only an apology dialog is shown.
        if (!StringUtil.isEmpty(number)&&!number.equalsIgnoreCase("暂无物业电话")){
            animationDialog = AnimationDialogFactory.creatSimpleSure(this,   number, "取消", "呼叫", new AnimationDialogFactory.AnimationDialogEventListener() {
                @Override
                public void clickAnimationView(View view, Object... parames) {
                    animationDialog.dismiss();
                    switch ((int) parames[0]) {
                        // Index 1 starts the call if CALL_PHONE is granted. Otherwise the
                        // permission is requested, and the call starts once it is granted.
                        case 1:
                            // The intent is built before the permission check so the same intent
                            // can be started either immediately or from the permission callback.
                            final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            if (ActivityCompat.checkSelfPermission(AstCommunityActivity.this,
                                    Manifest.permission.CALL_PHONE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                startActivity(intent);
                            } else {
                                new RxPermissions(AstCommunityActivity.this).request(Manifest.permission.CALL_PHONE).subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(@NonNull Boolean granted) throws Exception {
                                        if (granted) {
                                            startActivity(intent);
                                        } else {
                                            ToastUtils.showMessage(getApplication(), "没有拨打电话权限");
                                        }
                                    }
                                });
                            }
                            break;
                        case 0:
                            break;
                    }
                }
            });
            animationDialog.showDialog();
        }
        else{
            AnimationDialogFactory.showSimpleSure(this,"抱歉，暂无物业电话");
        }
    }

    /**
     * In the listener, case 0 has no break and falls through to case 1. Option 0 therefore fetches
     * the phone and also dismisses the dialog, while option 1 only dismisses it.
     */
    private void createDialog(final String communityId){
        authorizationDialog = AnimationDialogFactory.createAuthorizationView(this, new AnimationDialogFactory.AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View view, Object... parames) {
                Integer optStatus = (Integer) parames[0];
                switch (optStatus) {
                    case 0:
                        getPropertyPhone(communityId);
                    case 1:
                        authorizationDialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });
        authorizationDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_CENTER);
        authorizationDialog.showDialog();

    }

    /**
     * showList and hideList always set opposite visibilities, so exactly one of the list area and
     * the empty-location panel is shown.
     */
    private void showList(){
        fl_content_area.setVisibility(View.VISIBLE);
        emptyLocationLayout.setVisibility(View.GONE);
    }
    private void setLayout() {
        //通过DisplayMetircs拿到屏幕的高度
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int h = metric.heightPixels;
        // The screen height minus 104 px is split into 26 slots, one per possible letter; for
        // example, 1920 px gives (1920 - 104) / 26 = 69 px per letter after integer division.
        height = (h - 104) / 26;//设置字母的高度
        getIndexView();//生成字母索引栏
    }
    private void hideList(){
        fl_content_area.setVisibility(View.GONE);
        emptyLocationLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Releases the location helper only if getLocation ever created it.
        super.onDestroy();
        if (locationUitl != null) {
            locationUitl.destroyLocation();
        }
    }
}
