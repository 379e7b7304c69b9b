/*
 * Shows a merchant's shop profile and lets the user edit it. At start it fetches the shop record
 * with a GET, fills the views and copies each editable value into a field; each resume reloads the
 * product category label. A tap on an editable row hands the current value to a separate editor
 * screen, and the edited value comes back as a MessageManager message whose name equals the type
 * string that was sent. Each handler stores the new value and resends its whole group with a PUT,
 * either the profile group or the delivery-setting group. The shop icon has its own chain: pick or
 * shoot a photo, crop it, upload the file, register the URL, then update the cached user and the
 * IM icon.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeListReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeListRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpMcShopDataRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpShopDataReqBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRspBean;
import com.soltelor.ljy.chat.bean.HttpQueryIconListRsqBean;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.common.HttpIMApiUtil;
import com.soltelor.ljy.chat.widget.SelectPicDialog;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.upload.MultiPartStringRequest;
import com.soltelor.ljy.frame.permission.IAction;
import com.soltelor.ljy.frame.permission.IPermissionAction;
import com.soltelor.ljy.frame.util.FileProviderUtil;
import com.soltelor.ljy.frame.util.FileUtil;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.ShowUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.ToastUtils;
import com.soltelor.ljy.frame.view.dialog.AnimationDialog;
import com.soltelor.ljy.frame.view.dialog.DialogView;
import com.soltelor.ljy.frame.view.togglebutton.ToggleButton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@LAYOUT(R.layout.activity_shop_manage)
public class McShopDataActivity extends BaseActivity{
    //商铺头像
    @ID(R.id.img_shop_head)
    private ImageView img_shop_head;
    @ID(isBindListener = true, value = R.id.rl_img_shop_head)
    private RelativeLayout rl_img_head;
    //商铺名字
    @ID(R.id.tv_shop_name)
    private TextView tv_shop_name;
    //服务类型
    @ID(R.id.tv_shop_type)
    private TextView tv_shop_type;
    //商铺区域
    @ID(R.id.tv_shop_address)
    private TextView tv_shop_address;
    //商铺描述
    @ID(isBindListener = true, value = R.id.tv_shop_info)
    private TextView tv_shop_info;
    //商铺开关
    @ID(R.id.toggle_is_shop_open)
    private ToggleButton toggle_is_shop_open;
    //商铺状态
    @ID(R.id.tv_shop_status)
    private TextView tv_shop_status;
    //商品类目
    @ID(isBindListener = true, value = R.id.tv_shop_category)
    private TextView tv_shop_category;
    //服务区域
    @ID(R.id.tv_service_area)
    private TextView tv_service_area;
    //客服电话
    @ID(isBindListener = true, value = R.id.tv_service_phone)
    private TextView tv_service_phone;
    /**
     * Mobile number row; it opens the same editor as the service phone row, with the type
     * service_mobile_tel.
     */
    @ID(isBindListener = true, value = R.id.tv_service_mobile_phone)
    private TextView tv_service_mobile_phone;
    /**
     * Opening hours row; it shows start and end joined by " - " and is edited as one pair.
     */
    @ID(isBindListener = true, value = R.id.tv_open_time)
    private TextView tv_open_time;
    //商铺二维码
    @ID(isBindListener = true, value = R.id.tv_open_scan)
    private TextView tv_open_scan;
    /**
     * Shared argument bundle for the editor screens; putString overwrites its content and type
     * keys on every tap, so it only ever carries the latest request.
     */
    private Bundle bundle;
    private AnimationDialog picAnimationDialog;
    /**
     * Request codes for the photo chain: TAKINH_PICTURES and ALUM lead to a crop in
     * onActivityResult, and CLIP marks the crop result that starts the upload.
     */
    public static final int TAKINH_PICTURES = 0;
    public static final int ALUM = 1;
    public static final int CLIP = 2;
    /**
     * Used only as the request code of the runtime camera permission prompt in takePhoto.
     */
    private static final int CAMERA_QRCODE = 100;
    /**
     * Camera output file, kept in a field because the camera result arrives later in
     * onActivityResult, which hands this file to the cropper.
     */
    private File picTempFile;
    /**
     * Crop output file, created just before each crop and uploaded once the CLIP result returns
     * OK.
     */
    private File cropTempFile;
    //运输信息
    @ID(isBindListener = true, value = R.id.tv_send_price)
    private TextView tv_send_price;
    @ID(isBindListener = true, value = R.id.tv_send_total_price)
    private TextView tv_send_total_price;
    @ID(isBindListener = true, value = R.id.tv_send_spend_time)
    private TextView tv_send_spend_time;
    @ID(R.id.toggle_is_surppor_home)
    private ToggleButton toggle_is_surpport_home;
    @ID(R.id.ll_setting_outdoor_area)
    private LinearLayout ll_setting_outdoor_area;
    private boolean isToDoor;
    /**
     * Merchant id set in layout(). It is the key of the category query, is turned into an int for
     * the icon and business-state bodies, and is the lookup key for the IM icon.
     */
    private String currentMcId;
    /**
     * Local copies of the editable values, first filled from the server record in
     * setShopData(data). Each update PUT sends its whole group from these fields, so a single edit
     * resends the other values unchanged.
     */
    private String desc;
    private String shopHead;
    private String startBusyTime;
    private String endBusyTime;
    private String phone;
    private String telephone;
    private String startPrice;
    private String transPrice;
    private String spentTime;
    private String tagCode;
    /**
     * Shop name from the last load, used as the IM nickname when the icon changes.
     */
    private String getShopName;
    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("商铺管理");
    }

    @Override
    protected void initFrontLayoutInflater() {
        super.initFrontLayoutInflater();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_img_shop_head:
                //商铺头像
                clickShopIcon();
                break;
            case R.id.tv_shop_info:
                //商铺描述
                putString("refreshProdDesc", "暂无".equals(tv_shop_info.getText().toString())?"":tv_shop_info.getText().toString());
                openActivity(McCommodityDescActivity.class, bundle);
                break;
            case R.id.tv_shop_category:
                //商品类目
                Intent intent = new Intent(this, McCommodityTypeActivity.class);
                intent.putExtra("from", "shopdata");
                startActivity(intent);
                break;
            case R.id.tv_service_phone:
                //客服电话
                putString("service_tel", telephone);
                openActivity(McShopDataSetActivity.class, bundle);
                break;
            case R.id.tv_service_mobile_phone:
                //手机号
                putString("service_mobile_tel", phone);
                openActivity(McShopDataSetActivity.class, bundle);
                break;
            case R.id.tv_open_time:
                //营业时间
                Bundle bundleTime = new Bundle();
                bundleTime.putString("type", "shop_open_time");
                bundleTime.putString("content", startBusyTime + " - " + endBusyTime);
                bundleTime.putString("from", startBusyTime);
                bundleTime.putString("to", endBusyTime);
                openActivity(McShopDataSetActivity.class, bundleTime);
                break;
            case R.id.tv_send_price:
                //起送价
                putString("send_start_price", startPrice);
                openActivity(McShopDataSetActivity.class, bundle);
                break;
            case R.id.tv_send_total_price:
                //运输价格
                putString("send_price", transPrice);
                openActivity(McShopDataSetActivity.class, bundle);
                break;
            case R.id.tv_send_spend_time:
                //运输时间
                putString("send_time", spentTime);
                openActivity(McShopDataSetActivity.class, bundle);
                break;
            case R.id.tv_open_scan:
                // The QR code screen gets the current icon URL; this row is visible only when
                // layout() found code payment enabled.
                Intent intent1 = new Intent(this, ShopQrcodeActivity.class);
                intent1.putExtra("type","shop");
                intent1.putExtra("shopHead", shopHead);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the shared bundle on first use and then replaces both keys. Example: tapping the
     * service phone row stores type=service_tel and content=the current telephone value.
     */
    public void putString(String type, String content) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("content", content);
        bundle.putString("type", type);
    }

    /**
     * 设置商铺ICON
     */
    private void clickShopIcon() {
        // Opens the picture-source dialog. The album and photo choices both go through the storage
        // permission step, and cancel just closes the dialog.
        picAnimationDialog = SelectPicDialog.build(this, new DialogView.DialogViewListener() {
            @Override
            public void dialogViewOptEvent(Object... parames) {

                // The dialog reports the chosen option as the string form of its first argument.
                switch (parames[0].toString()) {
                    case "ALUM":
                        picAnimationDialog.dismiss();
                        getWritePermission(ALUM);
                        break;

                    case "PHOTO":
                        picAnimationDialog.dismiss();
                        getWritePermission(TAKINH_PICTURES);
                        break;

                    case "CANCLE":
                        picAnimationDialog.closeDialog();
                        break;
                }
            }
        });
        picAnimationDialog.showDialog();
    }

    /**
     * Puts the picture action under an IPermissionAction for WRITE_EXTERNAL_STORAGE and then calls
     * run(). TAKINH_PICTURES shoots a photo; any other opType opens the album with request code
     * ALUM.
     */
    private void getWritePermission(int opType) {
        new IAction() {
            @Override
            public boolean call() {
                if (opType == TAKINH_PICTURES) {
                    takePhoto();
                } else {
                    ShowUtil.selectAlbum(McShopDataActivity.this, ALUM);
                }
                return false;
            }

        }.setParent(new IPermissionAction(this) {
            @Override
            public String getRequestPermission() {
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }

            @Override
            protected void onPermissionAlwaysDenied() {
                super.onPermissionAlwaysDenied();
                // When storage permission is refused for good, a toast tells the user to enable
                // read and write access in the security settings.
                ToastUtils.showMessage(McShopDataActivity.this, "请在安全设置中打开应用的内存卡读写权限");
            }

            @Override
            protected void onPermissionDenied() {

                super.onPermissionDenied();
            }

        }).run();
    }

    private void takePhoto() {
        // The target file is created before the permission check, so even a later retry gets a
        // fresh path.
        picTempFile = FileUtil.creatPathByUIID("bjsf");
        // On Android M and up, the camera opens only if CAMERA is already granted; otherwise the
        // permission is requested and nothing is launched. Below M, MyUtils.checkCameraDevice
        // gates the launch and a toast asks the user to enable the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有相机权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                ShowUtil.selectTakingPictures(this, picTempFile, TAKINH_PICTURES);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}
                        , CAMERA_QRCODE);
            }
        } else {
            if (MyUtils.checkCameraDevice(this)) {
                ShowUtil.selectTakingPictures(this, picTempFile, TAKINH_PICTURES);
            } else {
                ShowUtil.showShortToast(this, "请开启摄像头权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKINH_PICTURES:
                // The camera result is checked only for RESULT_OK, because the picture is read
                // from picTempFile and not from data.
                if (resultCode == RESULT_OK) {
                    cropTempFile = FileUtil.creatPathByUIID("bjsf");
                    // The camera file is turned into a content Uri for the cropper; the album
                    // branch uses the Uri that the picker returned.
                    ShowUtil.clipPic(this, MathUtil.diptopx(this, 60),
                            MathUtil.diptopx(this, 60), CLIP,
                            FileProviderUtil.getImageContentUri(this, picTempFile),
                            Uri.fromFile(cropTempFile));
                }
                break;
            case ALUM:
                if (data != null && resultCode == RESULT_OK) {
                    cropTempFile = FileUtil.creatPathByUIID("bjsf");
                    ShowUtil.clipPic(this, MathUtil.diptopx(this, 60), MathUtil.diptopx(this, 60), CLIP,
                            data.getData(), Uri.fromFile(cropTempFile));
                }
                break;
            case CLIP:
                if (data != null && resultCode == RESULT_OK) {
                    upLoadImg(cropTempFile);
                }
                break;
        }
    }

    /**
     * 图片上传
     */
    private void upLoadImg(File file) {
        // Uploads the cropped file to the shopsimgs folder. The reply's data array holds URLs, and
        // only the first one goes on to setShopIcon, if it is not empty. A parse error or a
        // network error shows 修改失败.
        HttpIMApiUtil.updateFile(this, file, "shopsimgs", new MultiPartStringRequest.FileUpLoadResult() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject rspo = new JSONObject(response);
                    org.json.JSONArray jsonArray = rspo.getJSONArray("data");
                    // The loop body runs at most once: it reads element 0 and breaks, so an empty
                    // array skips setShopIcon without an error.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String imgUrl = jsonArray.getString(0);
                        if (StringUtil.isNotEmpty(imgUrl)) {
                            Log.i(TAG, "updateFile: " + imgUrl);
                            //设置商铺ICON
                            setShopIcon(imgUrl);
                        }
                        //只取第一张
                        break;
                    }

                } catch (Exception ex) {
                    Log.e(TAG, "updateFile: ", ex);
                    showShortToast("修改失败");
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                Log.e(TAG, "updateFile: ", volleyError.getCause());
                showShortToast("修改失败");
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloads the category label each time the screen resumes, which is how changes made in
        // the category editor become visible.
        super.onResume();
        getProdCategory();
    }

    /**
     * Request body for addShopImg: genusId carries the shop id, and imgUrls holds the single
     * uploaded URL.
     */
    private class AddImg implements Serializable {
        private int genusId;
        private ArrayList<String> imgUrls;

        public int getGenusId() {
            return genusId;
        }

        public void setGenusId(int genusId) {
            this.genusId = genusId;
        }

        public ArrayList<String> getImgUrls() {
            return imgUrls;
        }

        public void setImgUrls(ArrayList<String> imgUrls) {
            this.imgUrls = imgUrls;
        }
    }

    /**
     * Log tag used by the upload callbacks.
     */
    private static final String TAG = McShopDataActivity.class.getSimpleName();

    /**
     * 设置商铺Icon
     */
    private void setShopIcon(final String icon) {
        // Registers the uploaded URL as the shop image with a POST. Only on success does it update
        // the image view, shopHead, the cached user's merchant image and the local IM icon, and
        // send refreshLeft with 1.
        final AddImg req = new AddImg();
        req.setGenusId(MyUtils.StringToInt(currentMcId));
        ArrayList<String> list = new ArrayList<>();
        list.add(icon);
        req.setImgUrls(list);
        // The progress dialog is dismissed on both error and response, so it never outlives the
        // request.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "修改中");
        progressDialogUtil.show();
        String url = HttpUrl.addShopImg();
        JsonBeanRequestEngine<HttpCommonRspBean> engine = new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class)
                .setMethod(Request.Method.POST).setReqEntity(req).create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "修改失败") {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                progressDialogUtil.dismiss();
                try {
                    // req.getImgUrls().get(0) is the icon passed in, so every update below uses
                    // the same URL.
                    shopHead = req.getImgUrls().get(0);
                    Picasso.with(McShopDataActivity.this).load(req.getImgUrls().get(0))
                            .resize(MathUtil.diptopx(McShopDataActivity.this, 40),
                                    MathUtil.diptopx(McShopDataActivity.this, 40))
                            .error(R.mipmap.cells_shop_order_pic)
                            .into(img_shop_head);
                    // The merchant image is written back through UserManager.saveUser, so later
                    // reads of the cached user see the new icon.
                    UserManager.User user = UserManager.getUser(McShopDataActivity.this);
                    user.getUserControl().getMerchant().setMerchantImage(req.getImgUrls().get(0));
                    UserManager.saveUser(McShopDataActivity.this, user);
                    showShortToast("修改成功");
                    // getShopName comes from the last shop load and becomes the IM nickname stored
                    // with the new icon.
                    saveIMIcon(McShopDataActivity.this, req.getImgUrls().get(0), getShopName);
                    MessageManager.manager().sendMessageCommon("refreshLeft", 1);
                } catch (Exception ex) {
                    Log.e("login parser data error", ex.toString());
                    showShortToast("修改失败");
                }

            }
        });
    }

    @Override
    protected void event() {
        // Starts the shop load and registers one handler per editable value. Each handler stores
        // the returned value, shows it, and resends its group: profile values through
        // setShopData(), delivery values through setShopSetting().
        super.event();
        getShopData();
        MessageManager.manager().registMessage("refreshProdDesc",new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                // The new description is shown as it is, even when empty; only setShopData(data)
                // substitutes 暂无.
                desc = (String)objects[0];
                tv_shop_info.setText(desc);
                setShopData();
            }
        }));
        MessageManager.manager().registMessage("service_tel",new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                telephone = (String) objects[0];
                tv_service_phone.setText(telephone);
                setShopData();
            }
        }));
        MessageManager.manager().registMessage("service_mobile_tel",new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                phone = (String) objects[0];
                tv_service_mobile_phone.setText(phone);
                setShopData();
            }
        }));
        MessageManager.manager().registMessage("shop_open_time",new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                // shop_open_time carries two objects: the start at index 0 and the end at index 1.
                startBusyTime = (String) objects[0];
                endBusyTime = (String) objects[1];
                tv_open_time.setText(startBusyTime + " - " + endBusyTime);
                setShopData();
            }
        }));
        MessageManager.manager().registMessage("send_time",new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                spentTime = (String) objects[0];
                // The delivery time is shown in minutes.
                tv_send_spend_time.setText(spentTime+"分钟");
                setShopSetting();
            }
        }));
        MessageManager.manager().registMessage("send_price",new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                transPrice = (String) objects[0];
                tv_send_total_price.setText(MyUtils.intToMoney(transPrice,true)+"元");
                setShopSetting();
            }
        }));
        MessageManager.manager().registMessage("send_start_price",new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
            @Override
            public void actionMessage(Object... objects) {
                startPrice = (String) objects[0];
                tv_send_price.setText(MyUtils.intToMoney(startPrice,true)+"元");
                setShopSetting();
            }
        }));
    }

    /**
     * 获取商品类目
     */
    private void getProdCategory() {
        // Asks for this merchant's product categories with a POST and writes their names into the
        // category row.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "加载中");
        progressDialogUtil.show();
        HttpCommodityTypeListReqBean httpCommodityTypeListReqBean = new HttpCommodityTypeListReqBean();
        httpCommodityTypeListReqBean.setMerchantId(currentMcId);
        String url = HttpUrl.getCommodityTpyeListUrl();
        JsonBeanRequestEngine<HttpCommodityTypeListRspBean> engine = new JsonBeanRequestEngine.Builder<>(this, url, HttpCommodityTypeListRspBean.class)
                .setMethod(Request.Method.POST).setReqEntity(httpCommodityTypeListReqBean).create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommodityTypeListRspBean>(this) {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommodityTypeListRspBean response) {
                progressDialogUtil.dismiss();
                if (response != null) {
                    try {
                        List<HttpCommodityTypeListRspBean.Data> items = response.getItems();
                        // Names are joined with a trailing comma, which is then cut. For items
                        // Fruit and Tea the string grows to "Fruit,Tea," and ends as "Fruit,Tea".
                        // An empty list leaves an empty string, and the label shows 暂无.
                        String prod_category = "";
                        for (int i = 0; i < items.size(); i++) {
                            prod_category += items.get(i).getClsName() + ",";
                        }
                        if (prod_category.endsWith(",")) {
                            prod_category = prod_category.substring(0, prod_category.length() - 1);
                        }
                        tv_shop_category.setText(TextUtils.isEmpty(prod_category) ? "暂无" : prod_category);
                    } catch (Exception ex) {
                        Log.e("parser data error", ex.toString());
                        showShortToast("加载失败");
                    }
                }
            }
        });
    }

    /**
     * 商铺基本信息
     */
    private void getShopData() {
        //加载商铺信息
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "加载中");
        // Fetches the current shop record with a GET and no body. A response without data shows a
        // failure toast and leaves the local value fields as they were.
        progressDialogUtil.show();
        String url = HttpUrl.getMyShopContent();
        JsonBeanRequestEngine<HttpMcShopDataRspBean> engine = new JsonBeanRequestEngine.Builder<>(this, url, HttpMcShopDataRspBean.class)
                .setMethod(Request.Method.GET).setReqEntity(null).create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpMcShopDataRspBean>(this) {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpMcShopDataRspBean response) {
                progressDialogUtil.dismiss();
                // Success is judged only by a non-null data object.
                if (response.getData() != null) {
                    //加载成功
                    String shopName = response.getData().getShopName();
                    setShopData(response.getData());
                } else {
                    //加载失败
                    showShortToast("获取商铺数据失败!");
                }
            }
        });
    }

    /**
     * Sends the profile group (description, mobile number, opening times, service phone) with a
     * PUT, built from the local fields. It depends on setShopData(data) having filled the values
     * that were not just edited; fields never filled go out as null.
     */
    public void setShopData() {
        HttpShopDataReqBean req = new HttpShopDataReqBean();
        req.setDesc(desc);
        req.setPhone(phone);
        req.setStartBusyTime(startBusyTime);
        req.setEndBusyTime(endBusyTime);
        req.setTelephone(telephone);
        String url = HttpUrl.upDataShopContent();
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this);
        progressDialogUtil.show();
        JsonBeanRequestEngine<HttpCommonRspBean> engine = new JsonBeanRequestEngine.Builder<>(this, url,
                HttpCommonRspBean.class).setMethod(Request.Method.PUT).setReqEntity(req).create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this) {

            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                progressDialogUtil.dismiss();
                showShortToast("更改成功");
            }
        });
    }

    /**
     * Chooses the icon: the first image flagged as default wins, and until one is found imgUrl
     * holds the first image's URL. Flags false, true give the second image; false, false give the
     * first. An empty array keeps the empty string, so the icon and shopHead are left unchanged.
     */
    private void setShopData(HttpMcShopDataRspBean.Data data) {
        String imgUrl = "";
        if (data != null && data.getImages() != null) {
            for (int i = 0; i < data.getImages().length; i++) {
                if (data.getImages()[i].isDefaultImg() == true) {
                    imgUrl = data.getImages()[i].getImgUrl();
                    break;
                } else {
                    imgUrl = data.getImages()[0].getImgUrl();
                }
            }
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            Picasso.with(this).load(imgUrl).resize(MathUtil.diptopx(this, 40), MathUtil.diptopx(this, 40))
                    .into(img_shop_head);
            shopHead = imgUrl;
        }
        getShopName = data.getShopName();
        //商铺名字
        tv_shop_name.setText(data.getShopName());
        //商铺服务类型
        tv_shop_type.setText(data.getTag());
        //商铺区域
        tv_shop_address.setText(data.getShopAddress());
        //服务区域
        tv_service_area.setText(data.getAreaName());
        //商铺描述
        tv_shop_info.setText(TextUtils.isEmpty(data.getDescript()) ? "暂无" : data.getDescript());
        // The stored description stays raw even when the view shows 暂无, so resending it never
        // saves the placeholder.
        desc = data.getDescript();
        //客服电话
        tv_service_phone.setText(data.getTelephone());
        telephone = data.getTelephone();
        //手机号
        tv_service_mobile_phone.setText(data.getPhone());
        phone = data.getPhone();
        //营业时间
        tv_open_time.setText(data.getStartBusinessTime() + " - " + data.getEndBusinessTime());
        startBusyTime = data.getStartBusinessTime();
        endBusyTime = data.getEndBusinessTime();
        // The opening toggle's listener sends the new state through changeStateOpenShop and
        // updates the status text right away.
        toggle_is_shop_open.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                changeStateOpenShop(on);
                if (on == true) {
                    tv_shop_status.setText("商铺营业中");
                } else {
                    tv_shop_status.setText("商铺休业中");
                }
            }
        });
        //判断是否在营业
        if (data.getIsDoBusiness().equals("Yes")) {
            toggle_is_shop_open.setToggleOn();
        } else {
            toggle_is_shop_open.setToggleOff();
        }
        //是否支持上门
        if (data.getSetting().getToDoor() == 1) {
            toggle_is_surpport_home.setToggleOn();
            ll_setting_outdoor_area.setVisibility(View.VISIBLE);
            isToDoor = true;
        } else {
            toggle_is_surpport_home.setToggleOff();
            ll_setting_outdoor_area.setVisibility(View.GONE);
            isToDoor = false;
        }
        // Changing delivery support resends the whole setting group; the section's visibility
        // changes only after the server accepts it.
        toggle_is_surpport_home.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                isToDoor = on;
                setShopSetting();
            }
        });
        // Prices and time are shown as returned, with a unit suffix, and copied as strings into
        // the setting fields.
        tv_send_price.setText(data.getSetting().getStartPrice()+"元");
        startPrice = data.getSetting().getStartPrice();
        tv_send_total_price.setText(data.getSetting().getTransportPrice()+"元");
        transPrice = data.getSetting().getTransportPrice();
        tv_send_spend_time.setText(data.getSetting().getLengthTime()+"分钟");
        spentTime = data.getSetting().getLengthTime();
    }

    public void setShopSetting(){
        // ShopSetting is a non-static inner class, so an outer HttpMcShopDataRspBean instance is
        // created only to construct it; the body is filled from isToDoor, spentTime, startPrice
        // and transPrice and sent with a PUT.
        HttpMcShopDataRspBean rsp = new HttpMcShopDataRspBean();
        HttpMcShopDataRspBean.ShopSetting shopSetting = rsp.new ShopSetting();
        shopSetting.setToDoor(isToDoor?1:0);
        shopSetting.setLengthTime(spentTime);
        shopSetting.setStartPrice(startPrice);
        shopSetting.setTransportPrice(transPrice);
        final ProgressDialogUtil progress = new ProgressDialogUtil(this);
        progress.show();
        String url = HttpUrl.upDataShopSetting();
        JsonBeanRequestEngine<HttpCommonRspBean> engine = new JsonBeanRequestEngine.Builder<>(this,url,HttpCommonRspBean.class)
                .setMethod(Request.Method.PUT).setReqEntity(shopSetting).create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this) {
            @Override
            public void onError(VolleyError error) {
                progress.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                progress.dismiss();
                // Visibility follows isToDoor as it stands when the response arrives.
                if (isToDoor) {
                    ll_setting_outdoor_area.setVisibility(View.VISIBLE);
                } else {
                    ll_setting_outdoor_area.setVisibility(View.GONE);
                }
                showShortToast("设置成功");
            }
        });
    }

    /**
     * Sends Yes or No for this shop id with a PUT. On a network error, the toggle and status text
     * are set back to the opposite of isOpen, the state before the tap. A null response only shows
     * 设置失败 and leaves the toggle as it is.
     */
    public void changeStateOpenShop(final boolean isOpen) {
        DoBussiness doBussiness = new DoBussiness();
        doBussiness.setShopsId(MyUtils.StringToInt(currentMcId));
        doBussiness.setIsDoBusiness(isOpen == true ? "Yes" : "No");
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this);
        progressDialogUtil.show();
        String url = HttpUrl.getShopDoBussiness();
        JsonBeanRequestEngine<HttpCommonRspBean> engine = new JsonBeanRequestEngine.Builder<>(this,url,HttpCommonRspBean.class)
                .setMethod(Request.Method.PUT).setReqEntity(doBussiness).create();
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this) {
            @Override
            public void onError(VolleyError error) {
                progressDialogUtil.dismiss();
                if (isOpen) {
                    toggle_is_shop_open.setToggleOff();
                    tv_shop_status.setText("商铺休业中");
                } else {
                    toggle_is_shop_open.setToggleOn();
                    tv_shop_status.setText("商铺营业中");
                }
            }

            @Override
            public void onResponse(HttpCommonRspBean response) {
                progressDialogUtil.dismiss();
                if (response != null) {
                    showShortToast("设置成功");
                } else {
                    showShortToast("设置失败");
                }
            }
        });
    }

    /**
     * Request body for the business-state PUT; isDoBusiness uses the same Yes and No strings that
     * setShopData reads.
     */
    private class DoBussiness implements Serializable {
        private int shopsId;
        private String isDoBusiness;

        public int getShopsId() {
            return shopsId;
        }

        public void setShopsId(int shopsId) {
            this.shopsId = shopsId;
        }

        public String getIsDoBusiness() {
            return isDoBusiness;
        }

        public void setIsDoBusiness(String isDoBusiness) {
            this.isDoBusiness = isDoBusiness;
        }
    }

    @Override
    protected void layout() {
        // Sets currentMcId from the cached MC_ID without its first character, then replaces it
        // with the merchant id when the cached user has a merchant.
        super.layout();
        currentMcId = SPCache.manager(getApplicationContext()).get("MC_ID").substring(1);
        UserManager.User.Merchant merchant = UserManager.getUser(this).getUserControl().getMerchant();
        if (merchant != null) {
            currentMcId = merchant.getMerchantId();
            String codePaymentEnable = merchant.getCodePaymentEnable();
            // The QR code row is hidden first and shown only when codePaymentEnable is exactly
            // "1"; without a merchant it stays hidden.
            tv_open_scan.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(codePaymentEnable) && "1".equals(codePaymentEnable)) {
                tv_open_scan.setVisibility(View.VISIBLE);
            }
        } else {
            tv_open_scan.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the locally stored IM icon of type Merchant for this shop id and updates its URL
     * and nickname; if none is stored, nothing is written.
     */
    private void saveIMIcon(Context context, String iconUrl, String name) {
        String merchantId = currentMcId;
        HttpQueryIconListRspBean.IMIcon imIcon = DBIMUtil.findIMIcon(context, merchantId, HttpQueryIconListRsqBean.IMIcon.IconRequestType.Merchant.toString());
        if (imIcon != null) {
            imIcon.setIconUrl(iconUrl);
            imIcon.setNickname(name);
            DBIMUtil.updateIMIcon(context, imIcon);
        }
    }
}
