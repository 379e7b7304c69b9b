/*
 * Lets a merchant edit an existing commodity that is loaded from the injected detail bean, then
 * posts the changes. event() fills the form and two picture grids (main and detail) from that
 * bean, and subscribes to messages from the type and description screens. The title's right button
 * runs confirm(), which validates the form and sends the edit. Adding a picture runs a chain:
 * option dialog, storage and camera permission actions, camera or album launch, onActivityResult,
 * upload, then insertion into the grid that started the pick. Removing a stored picture calls the
 * server at once, while confirm() sends only pictures with a URL and a storage id of 0.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.McCommodityAddActivity.PicAdapter;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityDelGoodsImgReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityDetailRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityEditReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeListRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.chat.common.HttpIMApiUtil;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.base.annotation.RESOURE;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.upload.MultiPartStringRequest;
import com.soltelor.ljy.frame.permission.IAction;
import com.soltelor.ljy.frame.permission.IPermissionAction;
import com.soltelor.ljy.frame.util.FileUtil;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.ShowUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.ToastUtils;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.soltelor.ljy.frame.view.togglebutton.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.activity_mc_edit_commodity)
public class McCommodityEditActivity extends BaseActivity {

    /**
     * Serves both as the dialog option code for the camera and as the request code that
     * onActivityResult matches; ALUM plays the same two roles for the album.
     */
    public static final int TAKINH_PICTURES = 0;
    public static final int ALUM = 1;
    @ID(value = R.id.editText_name)
    private EditText editText_name;
    @ID(value = R.id.editText_press)
    private EditText editText_press;
    @ID(value = R.id.type_value)
    private TextView typeValue;
    @ID(value = R.id.desc_value)
    private TextView descValue;

    @ID(value = R.id.linearLayout_types, isBindListener = true)
    private RelativeLayout typeLayout;
    @ID(value = R.id.linearLayout_desc, isBindListener = true)
    private RelativeLayout descLayout;
    @ID(value = R.id.linearLayout_isUpLoad, isBindListener = true)
    private RelativeLayout linearLayout_isUpLoad;

    //是否推荐
    @ID(value = R.id.toggle_is_recommend_open)
    private ToggleButton toggle_is_recommend_open;

    //商品库存
    @ID(value = R.id.edit_num)
    private EditText edit_num;

    /**
     * Mirrors the toggle. It is seeded from the loaded bean's recommend status and sent back as
     * YES or NO by confirm().
     */
    private boolean remomandStatus = false;

    /**
     * Selected class. event() seeds it with only the loaded class id, and the refreshCommodityType
     * message replaces it, possibly with null, which confirm() rejects.
     */
    private HttpCommodityTypeListRspBean.Data type;
    /**
     * Set by the description message, but confirm() reads the text shown in descValue, not this
     * field.
     */
    private String desc;

    /**
     * Adapters for the main-picture and detail-picture grids; each keeps an ADD_PIC placeholder
     * last, and new pictures are inserted at size() - 1 so they land before it.
     */
    private PicAdapter goodPicAdapter;
    private PicAdapter goodDescPicAdapter;
    @ID(value = R.id.mv_edt_commondity_good_pic_gv)
    private GridView goodPicGv;
    @ID(value = R.id.mv_edt_commondity_good_desc_pic_gv)
    private GridView goodDescPicGv;

    private String TAG = McCommodityEditActivity.class.getSimpleName();
    private AnimationDialog picAnimationDialog;
    /**
     * Target file for a camera shot; it is created just before the camera launches and read back
     * in onActivityResult.
     */
    private File picTempFile;
    /**
     * Records which grid started the current pick. It is captured when the upload starts, to
     * decide where the new picture goes.
     */
    private boolean isHead = true;

    /**
     * Commodity being edited, injected under the key Data. event() and confirm() dereference it
     * without a null check, so it must be present before event() runs.
     */
    @RESOURE(value = "Data")
    private HttpCommodityDetailRspBean data;
    /**
     * Next image index for pictures uploaded into the main grid; it starts at 0 and grows by one
     * per upload. detailIndex does the same for the detail grid.
     */
    private int headIndex;
    private int detailIndex;


    /**
     * Shows the right button labelled 完成 and registers this activity with the title manager; the
     * rightAction() override below runs confirm().
     */
    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("编辑商品");
        getTitleManager().getRightBtn().setText("完成");
        getTitleManager().getRightBtn().setVisibility(View.VISIBLE);
        getTitleManager().setActionImp(this);
    }

    @Override
    protected void event() {
        super.event();
        //监听选择商品分类和填写商品描述后发送的消息
        MessageManager.manager().registMessage("refreshCommodityType",
                new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
                    @Override
                    public void actionMessage(Object... objects) {
                        // The sender passes the chosen class as the first argument. A null clears
                        // the label and leaves type null, so confirm() will ask for a class again.
                        type = (HttpCommodityTypeListRspBean.Data) objects[0];
                        typeValue.setText("");
                        if (type != null) {
                            typeValue.setText(type.getClsName());
                        }
                    }
                }));
        MessageManager.manager().registMessage("refreshCommodityDesc",
                new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener() {
                    @Override
                    public void actionMessage(Object... objects) {
                        // Shows the new text at once; confirm() submits what descValue displays.
                        desc = (String) objects[0];
                        descValue.setText(desc);
                    }
                }));

        // Only the exact string YES turns recommendation on; any other value, including null,
        // leaves it off.
        if ("YES".equals(data.getRecommandStatus())) {
            remomandStatus = true;
        }else{
            remomandStatus = false;
        }

        //推荐状态
        if (remomandStatus) {
            toggle_is_recommend_open.setToggleOn();
        } else {
            toggle_is_recommend_open.setToggleOff();
        }
        toggle_is_recommend_open.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                remomandStatus = on;//选中为true，未选中为false
            }
        });

        /**
         * 限制价格最多两位小数
         */

        editText_press.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Trims the price to at most two decimals by deleting the third digit after the
                // dot.
                String temp = edt.toString();
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    // posDot > 0 skips a leading dot, so .123 is not trimmed. Example: in 12.345
                    // the dot is at 2 with three digits after it, so delete(5, 6) drops the 5 and
                    // leaves 12.34. Changing the Editable calls this method again, so a pasted
                    // 1.23456 loses one digit per pass until two remain, with a toast on each
                    // pass.
                    if (posDot > 0 && (temp.length() - posDot - 1) > 2) {
                        edt.delete(posDot + 3, posDot + 4);
                        ToastUtils.showMessage(McCommodityEditActivity.this, "金额小数点后最多2位小数");
                    }
                }
            }
        });

        goodPicAdapter = new PicAdapter(6, goodPicGv) {
            @Override
            public void delectData(int index) {
                // Deleting a main picture looks up its item and passes its storage id to
                // deleteImage, which chooses between local removal and a server call.
                McCommodityAddActivity.AddImges addImges = goodPicAdapter.getData(index);
                deleteImage(addImges.getStorageId(), index, goodPicAdapter);
            }
        };
        goodPicAdapter.setContext(this);
        //设置监听器
        goodPicAdapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... objects) {
                // Marks the main grid as the pick target before the source dialog opens; the
                // detail grid's listener sets false instead.
                isHead = true;
                clickCommodityIcon();
                return true;
            }
        });

        goodPicGv.setAdapter(goodPicAdapter);

        // ADD_PIC placeholder. It is added before any picture, so every later insert at size() - 1
        // lands before it and it stays last.
        McCommodityAddActivity.AddImges headAddImges = new McCommodityAddActivity.AddImges();
        headAddImges.setType("ADD_PIC");
        goodPicAdapter.addEnd(headAddImges);

        goodDescPicAdapter = new PicAdapter(6, goodDescPicGv) {
            @Override
            public void delectData(int index) {
                McCommodityAddActivity.AddImges addImges = goodDescPicAdapter.getData(index);
                deleteImage(addImges.getStorageId(), index, goodDescPicAdapter);
            }
        };
        goodDescPicAdapter.setContext(this);
        goodDescPicAdapter.setListener(new BaseAdapter.AdapterItemListener() {
            @Override
            public boolean onAdapterItemListener(Object... objects) {
                isHead = false;
                clickCommodityIcon();
                return true;
            }
        });
        goodDescPicGv.setAdapter(goodDescPicAdapter);

        McCommodityAddActivity.AddImges detailAddImges = new McCommodityAddActivity.AddImges();
        detailAddImges.setType("ADD_PIC");
        goodDescPicAdapter.addEnd(detailAddImges);

        // Loaded pictures keep their server id as storage id and their server index. A nonzero id
        // makes confirm() skip them and routes their deletion through the server. A null list is
        // skipped.
        if (data.getFirstImageUrlList() != null) {
            for (int i = 0; i < data.getFirstImageUrlList().size(); i++) {
                HttpCommodityDetailRspBean.Images images = data.getFirstImageUrlList().get(i);
                McCommodityAddActivity.AddImges addImges = new McCommodityAddActivity.AddImges();
                addImges.setImgUrl(images.getImgUrl());
                addImges.setStorageId(images.getId());
                addImges.setIndex(images.getImageIndex());
                addImges.setType("SHOW_PIC");
                goodPicAdapter.add(addImges, goodPicAdapter.getList().size() - 1);
            }
        }
        if (data.getDetailImageUrlList() != null) {
            for (int i = 0; i < data.getDetailImageUrlList().size(); i++) {
                HttpCommodityDetailRspBean.Images images = data.getDetailImageUrlList().get(i);
                McCommodityAddActivity.AddImges addImges = new McCommodityAddActivity.AddImges();
                addImges.setImgUrl(images.getImgUrl());
                addImges.setStorageId(images.getId());
                addImges.setIndex(images.getImageIndex());
                addImges.setType("SHOW_PIC");
                goodDescPicAdapter.add(addImges, goodDescPicAdapter.getList().size() - 1);
            }
        }

        // Name, price and stock are shown as returned; they are validated only when confirm()
        // runs.
        editText_name.setText(data.getGdName());
        editText_press.setText(data.getPrice());
        edit_num.setText(data.getTotal());

        // Rebuilds type with only the id, so confirm() can send the current class even if the type
        // screen is never opened. The label comes from the bean's class name.
        type = new HttpCommodityTypeListRspBean.Data();
        type.setId(data.getGoodsClassId());
        typeValue.setText(data.getGoodsClassName());
        descValue.setText(data.getDescript());

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The type screen gets the current class id and the description screen gets the shown
        // text. Their choices come back through the two messages registered in event().
        switch (v.getId()) {
            case R.id.linearLayout_types://分类
                Intent intent = new Intent(this, McCommodityTypeActivity.class);
                if (type != null){
                    intent.putExtra("classGoodsId",type.getId());
                }
                startActivity(intent);
                break;
            case R.id.linearLayout_desc://描述
                Bundle bundle = new Bundle();
                bundle.putString("content", descValue.getText().toString());
                openActivity(McCommodityDescActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    //验证并提交
    private void confirm() {

        // Checks run in this order: name, price, positive price, stock, class, description. The
        // first failure shows a toast and returns, so nothing is sent.
        if (MyUtils.isEmpty(editText_name.getText().toString())) {
            showShortToast("请输入商品名称");
            return;
        }
        if (MyUtils.isEmpty(editText_press.getText().toString())) {
            showShortToast("请输入商品价格");
            return;
        }
        if (!(MyUtils.StringToDouble(editText_press.getText().toString()) > 0)) {
            showShortToast("商品价格必须大于0");
            return;
        }
        if (MyUtils.isEmpty(edit_num.getText().toString())) {
            showShortToast("请输入商品库存");
            return;
        }
        if (type == null) {
            showShortToast("请选择商品分类");
            return;
        }
        if (MyUtils.isEmpty(descValue.getText().toString())) {
            showShortToast("请选择商品描述");
            return;
        }

        HttpCommodityEditReqBean httpCommodityEditReqBean = new HttpCommodityEditReqBean();
        // The bean's id string is parsed to an int; parseInt throws on a non-numeric id.
        httpCommodityEditReqBean.setId(Integer.parseInt(data.getId()));
        httpCommodityEditReqBean.setShId(UserManager.getUser(this).getMerchantId());
        httpCommodityEditReqBean.setTotal(edit_num.getText().toString());
        httpCommodityEditReqBean.setDescript(descValue.getText().toString());
        // Category and sales status are not edited here: bigType is fixed to SalesGoods and
        // salesStatus is copied from the loaded bean.
        httpCommodityEditReqBean.setBigType("SalesGoods");
        httpCommodityEditReqBean.setRecommandStatus(remomandStatus ? "YES" : "NO");
        httpCommodityEditReqBean.setSalesStatus(data.getSalesStatus());
        httpCommodityEditReqBean.setGdName(editText_name.getText().toString());
        httpCommodityEditReqBean.setPrice(editText_press.getText().toString());
        httpCommodityEditReqBean.setGoodsClassId(type.getId());

        // Collects only main pictures that have a URL and a storage id of 0. Loaded pictures,
        // which carry a server id, are left out. Each item gets the goods id, its index and the
        // type FirstGoodsImg.
        List<HttpCommodityEditReqBean.Image> headList = new ArrayList<HttpCommodityEditReqBean.Image>();
        for (McCommodityAddActivity.AddImges addImages : goodPicAdapter.getList()) {
            if (StringUtil.isNotEmpty(addImages.getImgUrl()) && addImages.getStorageId() == 0) {
                HttpCommodityEditReqBean.Image image = new HttpCommodityEditReqBean().new Image();
                image.setGdId(Integer.parseInt(data.getId()));
                image.setImageIndex(addImages.getIndex());
                image.setImageType("FirstGoodsImg");
                image.setImgUrl(addImages.getImgUrl());
                headList.add(image);
            }
        }
        // Applies the same filter to the detail grid, with the type GoodsImg.
        List<HttpCommodityEditReqBean.Image> detailList= new ArrayList<HttpCommodityEditReqBean.Image>();
        for (McCommodityAddActivity.AddImges addImages : goodDescPicAdapter.getList()) {
            if (StringUtil.isNotEmpty(addImages.getImgUrl()) && addImages.getStorageId() == 0) {
                HttpCommodityEditReqBean.Image image = new HttpCommodityEditReqBean().new Image();
                image.setGdId(Integer.parseInt(data.getId()));
                image.setImageIndex(addImages.getIndex());
                image.setImageType("GoodsImg");
                image.setImgUrl(addImages.getImgUrl());
                detailList.add(image);
            }
        }
        // An empty list is left unset rather than sent as an empty array.
        if (headList.size() != 0){
            httpCommodityEditReqBean.setFirstImageUrlList(headList);
        }
        if (detailList.size() != 0){
            httpCommodityEditReqBean.setDetailImageUrlList(detailList);
        }
        // The dialog stays up until the reply or the error callback dismisses it.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "提交中");
        progressDialogUtil.show();

        String url = HttpUrl.getEditGoodsUrl();
        new JsonBeanRequestEngine.Builder<>(this, url,
                HttpCommonRspBean.class)
                .setMethod(Request.Method.POST).setReqEntity(httpCommodityEditReqBean).create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this) {
                    @Override
                    public void onError(VolleyError error) {
                        progressDialogUtil.dismiss();
                    }

                    @Override
                    public void onResponse(HttpCommonRspBean response) {
                        try {
                            Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                            progressDialogUtil.dismiss();
                            // The SUCCESS code is matched ignoring case; on success the activity
                            // closes. Otherwise the server's message is shown, or a generic
                            // failure if there is none. A null code makes equalsIgnoreCase throw,
                            // and the catch below shows the generic failure.
                            if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                                McCommodityEditActivity.this.showShortToast("修改成功");
                                finishBase();
                            } else if (StringUtil.isNotEmpty(response.getRspInf())) {
                                McCommodityEditActivity.this.showShortToast(response.getRspInf());
                            } else {
                                McCommodityEditActivity.this.showShortToast("修改失败");
                            }
                        } catch (Exception e) {
                            Log.e("login parser data error", e.toString());
                            McCommodityEditActivity.this.showShortToast("修改失败");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both message handlers by name, so later messages from the type and description
        // screens no longer reach this finished activity.
        MessageManager.manager().clearMessage("refreshCommodityDesc");
        MessageManager.manager().clearMessage("refreshCommodityType");
    }

    //点击Icon相关
    private void clickCommodityIcon() {
        // The dialog listener receives the chosen option as an Integer in parames[0]: 0 for
        // camera, 1 for album, 2 for cancel.
        picAnimationDialog = AnimationDialogFactory.creatSelectPicView(this,
                new AnimationDialogFactory.AnimationDialogEventListener() {
                    @Override
                    public void clickAnimationView(View view, Object... parames) {
                        Integer optStatus = (Integer) parames[0];
                        switch (optStatus) {
                            case TAKINH_PICTURES:
                                // Camera and album dismiss the dialog before the permission chain
                                // starts; cancel calls closeDialog instead.
                                picAnimationDialog.dismiss();
                                //相机
                                getWritePermission(TAKINH_PICTURES);
                                break;
                            case ALUM:
                                picAnimationDialog.dismiss();
                                getWritePermission(ALUM);//相册
                                break;
                            case 2:
                                //取消
                                picAnimationDialog.closeDialog();
                                break;
                        }
                    }
                });
        picAnimationDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_BOTTOM);
        picAnimationDialog.showDialog();
    }

    /**
     * Nests two actions. The outer one is parented by a WRITE_EXTERNAL_STORAGE permission action,
     * and its call() runs an inner action parented by a CAMERA permission action. Both the camera
     * and album paths go through that inner action.
     */
    private void getWritePermission(final int opType) {
        IAction checkIO = new IAction() {
            @Override
            public boolean call() {
                IAction action = new IAction() {
                    @Override
                    public boolean call() {
                        //获取权限成功
                        if (opType == TAKINH_PICTURES) {
                            // A new file is made for each shot and kept in picTempFile for
                            // onActivityResult; opType is also used as the request code.
                            picTempFile = FileUtil.creatPathByUIID("bjsf");
                            ShowUtil.selectTakingPictures(McCommodityEditActivity.this, picTempFile, TAKINH_PICTURES);
                        } else {
                            ShowUtil.selectAlbum(McCommodityEditActivity.this, ALUM);
                        }
                        return true;
                    }
                };
                action.setParent(new IPermissionAction(McCommodityEditActivity.this) {
                    @Override
                    public String getRequestPermission() {
                        return Manifest.permission.CAMERA;
                    }

                    @Override
                    protected void onPermissionAlwaysDenied() {
                        super.onPermissionAlwaysDenied();
                        ToastUtils.showMessage(McCommodityEditActivity.this, "请在安全设置中打开应用的摄像权限");
                    }

                    @Override
                    protected void onPermissionDenied() {
                        super.onPermissionDenied();
                    }
                }).run();
                return true;
            }
        };
        checkIO.setParent(new IPermissionAction(this) {
            @Override
            public String getRequestPermission() {
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }

            @Override
            protected void onPermissionAlwaysDenied() {
                super.onPermissionAlwaysDenied();
                ToastUtils.showMessage(McCommodityEditActivity.this, "请在安全设置中打开应用的内存卡读写权限");
            }

            @Override
            protected void onPermissionDenied() {
                super.onPermissionDenied();
            }
        }).run();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK does nothing. Camera results upload picTempFile, while
        // album results also need a non-null Intent to resolve the picture path.
        switch (requestCode) {
            case TAKINH_PICTURES: {
                if (resultCode == RESULT_OK) {
                    upLoadImg(picTempFile);
                }
            }
            break;
            case ALUM: {
                if (data != null && resultCode == RESULT_OK) {
                    String picPath = ShowUtil.getAlbumPath(this, data);
                    upLoadImg(new File(picPath));
                }
            }
            break;
            default:
                break;
        }
    }

    //上传图片
    private void upLoadImg(File file) {
        final boolean head = isHead;
        HttpIMApiUtil.updateFile(this, file, new MultiPartStringRequest.FileUpLoadResult() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject js = new JSONObject(response);
                    // The upload reply must be JSON with a "data" array whose first element is the
                    // stored URL. A missing key or a failure is logged and reported to the user,
                    // an empty array is only logged, and no picture is added.
                    JSONArray ja = js.getJSONArray("data");
                    // An empty array or an empty URL adds nothing and shows no toast.
                    if (ja.length() > 0) {
                        String url = ja.getString(0);
                        if (StringUtil.isNotEmpty(url)) {
                            Log.i(TAG, "updateFile: " + url);
                            // Sets isHead to the snapshot only for the initItemImage call, then
                            // restores it, so a pick started in the other grid in the meantime
                            // keeps its own target.
                            boolean current = isHead;
                            isHead = head;
                            initItemImage(url);
                            isHead = current;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "updateFile: ", e);
                    showShortToast("上传失败");
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Transport failures show the same toast as reply parse failures.
                Log.e(TAG, "updateFile: ", error.getCause());
                showShortToast("上传失败");
            }
        });
    }

    //初始化图片
    private void initItemImage(String url) {
        // No storage id is set here; confirm() and deleteImage treat a storage id of 0 as a
        // picture not yet stored on the server.
        McCommodityAddActivity.AddImges addImges = new McCommodityAddActivity.AddImges();
        addImges.setType("SHOW_PIC");
        addImges.setImgUrl(url);
        // Example: the second upload into the main grid gets index 1 and is inserted just before
        // the placeholder.
        if (isHead) {
            addImges.setIndex(headIndex++);
            goodPicAdapter.add(addImges, goodPicAdapter.getList().size() - 1);
        } else {
            addImges.setIndex(detailIndex++);
            goodDescPicAdapter.add(addImges, goodDescPicAdapter.getList().size() - 1);
        }
    }

    /**
     * A storage id of 0 is removed from the grid at once. Any other id sends a server delete for
     * that image, and the item is removed only after a SUCCESS reply, at the index captured when
     * delete was tapped.
     */
    private void deleteImage(int storageId, final int index, final PicAdapter picAdapter) {

        if (storageId == 0) {
            picAdapter.delete(index);
        } else {
            HttpCommodityDelGoodsImgReqBean httpCommodityDelGoodsImgReqBean = new HttpCommodityDelGoodsImgReqBean();
            httpCommodityDelGoodsImgReqBean.setGoodsImagesId(storageId);
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "加载中");
            progressDialogUtil.show();

            String url = HttpUrl.getDelGoodsImageUrl();
            new JsonBeanRequestEngine.Builder<>(this, url,
                    HttpCommonRspBean.class)
                    .setMethod(Request.Method.POST).setReqEntity(httpCommodityDelGoodsImgReqBean).create()
                    .asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "删除图片失败") {
                        @Override
                        public void onError(VolleyError error) {
                            progressDialogUtil.dismiss();
                        }

                        @Override
                        public void onResponse(HttpCommonRspBean response) {
                            try {
                                Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                                progressDialogUtil.dismiss();
                                // On a non-success reply the picture stays in the grid and the
                                // server's message, or a generic failure, is shown.
                                if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                                    picAdapter.delete(index);
                                    McCommodityEditActivity.this.showShortToast("删除成功");
                                } else if (StringUtil.isNotEmpty(response.getRspInf())) {
                                    McCommodityEditActivity.this.showShortToast(response.getRspInf());
                                } else {
                                    McCommodityEditActivity.this.showShortToast("删除图片失败");
                                }
                            } catch (Exception e) {
                                Log.e("parser data error", e.toString());
                                McCommodityEditActivity.this.showShortToast("删除图片失败");
                            }
                        }
                    });
        }

    }

    /**
     * Leaves without saving; unsaved edits and picture uploads that were not confirmed are not
     * sent.
     */
    @Override
    public void backAction() {
        super.backAction();
        finishBase();
    }

    @Override
    public void rightAction() {
        // The title's right button submits through confirm(), which may stop early on a validation
        // toast.
        super.rightAction();
        confirm();
    }
}
