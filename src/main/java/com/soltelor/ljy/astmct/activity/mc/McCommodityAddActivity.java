/*
 * Collects a new commodity's name, price, stock, category, description, recommend flag and two
 * sets of pictures, then posts them as one add-goods request. The category and description are
 * filled in by the "refreshCommodityType" and "refreshCommodityDesc" message handlers registered
 * in event() and cleared in onDestroy(). Each picture goes from the option dialog through the
 * storage and camera permission steps to the camera or album. It is uploaded in onActivityResult,
 * and the returned address goes into one of two PicAdapter grids, chosen by the shared isHead
 * flag. On submit, confirm() checks the fields in order, gathers the image addresses from both
 * grids and, on success, sends which goods page to show and closes the screen.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityAddReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeListRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.chat.common.GlideImageLoader;
import com.soltelor.ljy.chat.common.HttpIMApiUtil;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.upload.MultiPartStringRequest;
import com.soltelor.ljy.frame.permission.IAction;
import com.soltelor.ljy.frame.permission.IPermissionAction;
import com.soltelor.ljy.frame.util.FileUtil;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.MyUtils;
import com.soltelor.ljy.frame.util.ShowUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.ToastUtils;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.soltelor.ljy.frame.view.togglebutton.ToggleButton;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.activity_mc_add_commodity)
public class McCommodityAddActivity extends BaseActivity
{
    /**
     * Log tag used for the request, upload and error output of this screen.
     */
    private String TAG = McCommodityAddActivity.class.getSimpleName();

    //编辑框:名称
    @ID(R.id.editText_name)
    private EditText editText_name;

    //编辑框:价格
    @ID(R.id.editText_press)
    private EditText editText_press;

    @ID(isBindListener = true, value = R.id.linearLayout_isUpLoad)
    private RelativeLayout linearLayout_isUpLoad;

    //编辑框:库存
    @ID(R.id.edit_num)
    private EditText edit_num;

    //分类选择
    @ID(isBindListener = true, value = R.id.linearLayout_types)
    private RelativeLayout typeLayout;
    /**
     * Chosen category. It stays null until a "refreshCommodityType" message delivers one. Its id
     * is sent as the goods class id and passed back when the category screen is reopened.
     */
    private HttpCommodityTypeListRspBean.Data type;

    //编辑框:分类选择值
    @ID(R.id.type_value)
    private TextView typeValue;
    /**
     * Description text. Only the "refreshCommodityDesc" message sets it, and confirm() refuses to
     * submit while it is empty.
     */
    private String desc;

    //上传
    @ID(R.id.mv_add_commondity_good_pic_gv)
    private GridView goodPicGv;
    /**
     * Adapter for the main pictures grid, created in event() with a limit of six items.
     */
    private PicAdapter goodPicAdapter;

    // 描述
    @ID(R.id.mv_add_commondity_good_desc_pic_gv)
    private GridView goodDescPicGv;
    /**
     * Adapter for the description pictures grid, also limited to six items.
     */
    private PicAdapter goodDescPicAdapter;

    //保存数据:仓库
    @ID(value = R.id.save_btn, isBindListener = true)
    private Button save_btn;

    //保存数据: 立即发布
    @ID(value = R.id.confirm_btn, isBindListener = true)
    private Button confirm_btn;

    //描述选择layout
    @ID(value = R.id.linearLayout_desc, isBindListener = true)
    private RelativeLayout descLayout;

    //描述内容
    @ID(R.id.desc_value)
    private TextView descValue;

    //推荐状态
    @ID(R.id.toggle_is_recommend_open)
    private ToggleButton toggle_is_recommend_open;
    /**
     * Mirrors the toggle state and is sent as "YES" or "NO" in the recommend status.
     */
    private boolean remomandStatus = false;

    /**
     * Titles the screen and routes the title bar actions, such as back, to this activity.
     */
    @Override
    public void initTitleManager()
    {
        super.initTitleManager();
        getTitleManager().setTitle("新增商品");
        getTitleManager().setActionImp(this);
    }


    @Override
    protected void event()
    {
        super.event();

        //刷新类型
        MessageManager.manager().registMessage("refreshCommodityType", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener()
        {
            @Override
            public void actionMessage(Object... objects)
            {
                // objects[0] may be null. The label is then cleared and stays empty, so confirm()
                // asks for a category.
                type = (HttpCommodityTypeListRspBean.Data) objects[0];
                typeValue.setText("");
                if (type != null)
                {
                    typeValue.setText(type.getClsName());
                }
            }
        }));

        //刷新描述
        MessageManager.manager().registMessage("refreshCommodityDesc", new MessageManager.MessageAction(new MessageManager.MessageAction.MessageActionListener()
        {
            @Override
            public void actionMessage(Object... objects)
            {
                // The text is kept in desc, which is what confirm() sends; the label is only for
                // display.
                desc = (String) objects[0];
                descValue.setText(desc);
            }
        }));

        // confirm() reads no value from the toggle itself, so this listener copies each change
        // into remomandStatus.
        toggle_is_recommend_open.setOnToggleChanged(new ToggleButton.OnToggleChanged()
        {
            @Override
            public void onToggle(boolean on)
            {
                remomandStatus = on;
            }
        });
        editText_press.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable edt)
            {
                // Limits the price to two decimal places. With "12.345" the dot is at 2 and three
                // digits follow, so the character at 5 is deleted, leaving "12.34". Editing the
                // Editable here runs this method again on the shorter text, so a pasted "1.2345"
                // loses one digit per pass, giving "1.234" and then "1.23", with a toast each
                // time. A dot at position 0, as in ".125", is not trimmed.
                String temp = edt.toString();
                if (temp.contains("."))
                {
                    int posDot = temp.indexOf(".");
                    if (posDot > 0)
                    {
                        if (temp.length() - posDot - 1 > 2)
                        {
                            edt.delete(posDot + 3, posDot + 4);
                            ToastUtils.showMessage(McCommodityAddActivity.this, "金额最多2位小数");
                        }
                    }
                }

            }
        });


        // Tapping a grid's add tile records that grid in isHead before opening the picture source
        // dialog, so the upload result later lands in the right grid.
        goodPicAdapter = new PicAdapter(6, goodPicGv);
        goodPicAdapter.setContext(this);
        goodPicAdapter.setListener(new BaseAdapter.AdapterItemListener()
        {
            @Override
            public boolean onAdapterItemListener(Object... objects)
            {
                isHead = true;
                clickCommodityIcon();
                return true;
            }
        });
        //添加初始数据
        AddImges addImges = new AddImges();
        // Each grid starts with a single add tile. It carries no image address, so confirm() skips
        // it when gathering addresses.
        addImges.setType(AddImges.ADD_PIC);
        goodPicAdapter.addEnd(addImges);
        goodPicGv.setAdapter(goodPicAdapter);

        // 增加描述
        goodDescPicAdapter = new PicAdapter(6, goodDescPicGv);
        goodDescPicAdapter.setContext(this);
        goodDescPicAdapter.setListener(new BaseAdapter.AdapterItemListener()
        {
            @Override
            public boolean onAdapterItemListener(Object... objects)
            {
                // Same flow as the main grid, but it marks the description grid as the target.
                isHead = false;
                clickCommodityIcon();
                return true;
            }
        });
        //添加初始数据
        AddImges descAddImges = new AddImges();
        descAddImges.setType(AddImges.ADD_PIC);
        goodDescPicAdapter.addEnd(descAddImges);
        goodDescPicGv.setAdapter(goodDescPicAdapter);


        // The CAMERA_QRCODE branch of onActivityResult reads results in this picker's format.
        initImagePicker();

    }

    @Override
    public void backAction()
    {
        super.backAction();
        finishBase();
    }

    @Override
    protected void initData()
    {
        super.initData();

    }

    /**
     * Row clicks open the description or category screen with startActivity and no request code,
     * so nothing from them reaches onActivityResult; the labels change only through the message
     * handlers in event(). Both buttons run the same submission and differ only in the sold flag.
     */
    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.linearLayout_desc:
                // The current description text is handed over as "content" so the editor can start
                // from it.
                Intent descIntent = new Intent(this, McCommodityDescActivity.class);
                descIntent.putExtra("content", descValue.getText().toString());
                startActivity(descIntent);
                break;
            case R.id.linearLayout_types:
                // classGoodsId is added only when a category has already been chosen.
                Intent intent = new Intent(this, McCommodityTypeActivity.class);
                if (type != null)
                    intent.putExtra("classGoodsId", type.getId());
                startActivity(intent);
                break;
            case R.id.confirm_btn: //立即发布
                confirm(true);
                break;
            case R.id.save_btn: //仓库
                confirm(false);
                break;
        }
    }

    /**
     * 发布
     */
    private void confirm(final boolean isSold)
    {
        // Checks stop at the first failure with a toast, in this order: name, price present, price
        // above zero, stock, category label, description.
        if (MyUtils.isEmpty(editText_name.getText().toString()))
        {
            showShortToast("请输入商品名称");
            return;
        }
        if (MyUtils.isEmpty(editText_press.getText().toString()))
        {
            showShortToast("请输入商品价格");
            return;
        }
        // The price must parse to more than zero, so "0" and "0.00" are rejected here.
        if (!(MyUtils.StringToDouble(editText_press.getText().toString()) > 0))
        {
            showShortToast("商品价格必须大于0");
            return;
        }
        if (MyUtils.isEmpty(edit_num.getText().toString()))
        {
            showShortToast("请输入商品库存");
            return;
        }
        // The category is checked through its label text, which the message handler fills only
        // when it receives a non-null category.
        if (MyUtils.isEmpty(typeValue.getText().toString()))
        {
            showShortToast("请选择商品分类");
            return;
        }
        if (MyUtils.isEmpty(desc))
        {
            showShortToast("请选择商品描述");
            return;
        }

        // The publish button sends "Sold" and the warehouse button "Unsold". The big type is
        // always "SalesGoods", and the merchant id comes from the stored user.
        HttpCommodityAddReqBean httpCommodityAddReqBean = new HttpCommodityAddReqBean();
        httpCommodityAddReqBean.setShId(UserManager.getUser(this).getMerchantId());
        httpCommodityAddReqBean.setSalesStatus(isSold ? "Sold" : "Unsold"); //发布状态
        httpCommodityAddReqBean.setTotal(edit_num.getText().toString()); //库存
        httpCommodityAddReqBean.setDescript(desc); //描述
        httpCommodityAddReqBean.setBigType("SalesGoods"); // 大分类
        httpCommodityAddReqBean.setRecommandStatus(remomandStatus ? "YES" : "NO");
        httpCommodityAddReqBean.setGdName(editText_name.getText().toString());
        httpCommodityAddReqBean.setPrice(editText_press.getText().toString()); // 商品价格
        httpCommodityAddReqBean.setGoodsClassId(type.getId()); // 分类id


        // Only items with an address are collected, which leaves out the add tile. The order
        // follows the grid, so the first main picture comes first in the list.
        List<String> headList = new ArrayList<>();
        for (AddImges addImages : goodPicAdapter.getList())
        {
            if (StringUtil.isNotEmpty(addImages.getImgUrl()))
            {
                headList.add(addImages.getImgUrl());
            }

        }

        // Same gathering for the description grid.
        List<String> detailList = new ArrayList<>();
        for (AddImges addImages : goodDescPicAdapter.getList())
        {
            if (StringUtil.isNotEmpty(addImages.getImgUrl()))
            {
                detailList.add(addImages.getImgUrl());
            }
        }

        httpCommodityAddReqBean.setFirstImageUrlList(headList);
        httpCommodityAddReqBean.setDetailImageUrlList(detailList);


        // 调用接口
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "提交中");
        // The dialog is dismissed in both onError and onResponse before any other handling.
        progressDialogUtil.show();
        String url = HttpUrl.getAddGoodsUrl();
        JsonBeanRequestEngine<HttpCommonRspBean> engine = new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(httpCommodityAddReqBean)
                .create();
        // Posts the bean as the request body and parses the reply into HttpCommonRspBean.
        engine.asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this)
        {

            @Override
            public void onError(VolleyError error)
            {
                // Only the dialog is closed here; the screen stays open with its input.
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpCommonRspBean response)
            {
                try
                {
                    Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                    progressDialogUtil.dismiss();
                    // The code is compared to HttpRspCd.SUCCESS ignoring case. A null code throws,
                    // and the catch below treats it as a failure.
                    if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS))
                    {
                        // "transgoodpage" carries 0 after publishing and 1 after saving to the
                        // warehouse.
                        if (isSold)
                        {
                            MessageManager.manager().sendMessageCommon("transgoodpage", 0);
                        } else
                        {
                            MessageManager.manager().sendMessageCommon("transgoodpage", 1);
                        }

                        showShortToast("添加成功");
                        finishBase();
                    } else
                    {
                        // Shows the server message when there is one, otherwise a fixed failure
                        // text.
                        if (StringUtil.isNotEmpty(response.getRspInf()))
                        {
                            showShortToast(response.getRspInf());
                        } else
                        {
                            showShortToast("添加失败");
                        }

                    }
                } catch (Exception e)
                {
                    // Any exception while reading the reply ends in the same failure toast, and
                    // the screen stays open.
                    Log.e("login parser data error", e.toString());
                    showShortToast("添加失败");
                }
            }
        });

    }


    /**
     * Clears both message names so later messages no longer reach the handlers of this destroyed
     * screen.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        MessageManager.manager().clearMessage("refreshCommodityDesc");
        MessageManager.manager().clearMessage("refreshCommodityType");
    }

    //------------------------------------拍照上传-------------------------------------------

    /**
     *  是否是上传商品主图
     */
    private boolean isHead = true;


    /**
     * 提示框
     */
    private AnimationDialog picAnimationDialog;


    /**
     * Builds the source dialog: option 0 takes a photo, 1 opens the album and 2 cancels. The first
     * two dismiss the dialog and start the permission chain with the matching request code; cancel
     * closes it with closeDialog instead.
     */
    private void clickCommodityIcon()
    {
        picAnimationDialog = AnimationDialogFactory.creatSelectPicView(this, new AnimationDialogFactory.AnimationDialogEventListener()
        {
            @Override
            public void clickAnimationView(View view, Object... parames)
            {
                Integer optStatus = (Integer) parames[0];
                switch (optStatus)
                {
                    case 0: //拍照
                        picAnimationDialog.dismiss();
                        getWritePermission(TAKINH_PICTURES);
                        break;
                    case 1: //相册
                        picAnimationDialog.dismiss();
                        getWritePermission(ALUM);
                        break;
                    case 2: //取消按钮
                        picAnimationDialog.closeDialog();
                        break;
                }

            }
        });
        // The dialog slides up from the bottom.
        picAnimationDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_BOTTOM);
        picAnimationDialog.showDialog();
    }

    /**
     * These values serve both as the operation type for getWritePermission and as request codes
     * checked in onActivityResult.
     */
    public static final int TAKINH_PICTURES = 0x00;
    public static final int ALUM = 0x01;
    /**
     * Target file for the camera. It is set just before the camera starts and read when its result
     * arrives, so it must hold until onActivityResult.
     */
    private File picTempFile;

    /**
     * 获取存储权限
     */
    private void getWritePermission(final int opType)
    {
        // The outer action is bound to the write-storage permission. Its call builds a second
        // action bound to the camera permission, whose call opens the camera or the album. Both
        // the photo and album paths pass through the camera permission step. If a permission is
        // denied for good, a toast names the missing permission.
        new IAction()
        {
            @Override
            public boolean call()
            {
                //获取相机权限
                new IAction()
                {
                    //定义函数体
                    public boolean call()
                    {

                        if (opType == TAKINH_PICTURES)
                        {
                            //拍照
                            picTempFile = FileUtil.creatPathByUIID("bjsf");
                            // The temp file gets a generated name and is passed to the camera,
                            // which runs under request code TAKINH_PICTURES.
                            ShowUtil.selectTakingPictures(McCommodityAddActivity.this, picTempFile, TAKINH_PICTURES);
                        } else
                        {
                            //相册
                            ShowUtil.selectAlbum(McCommodityAddActivity.this, ALUM);
                        }
                        return true;
                    }
                    //设置参数
                }.setParent(new IPermissionAction(McCommodityAddActivity.this)
                {
                    @Override
                    public String getRequestPermission()
                    {
                        return Manifest.permission.CAMERA;
                    }

                    @Override
                    protected void onPermissionAlwaysDenied()
                    {
                        super.onPermissionAlwaysDenied();
                        ToastUtils.showMessage(McCommodityAddActivity.this, "请在安全设置中打开应用的摄像权限");
                    }

                    @Override
                    protected void onPermissionDenied()
                    {
                        super.onPermissionDenied();
                    }
                }).run();
                return true;
            }
        }.setParent(new IPermissionAction(this)
        {

            @Override
            public String getRequestPermission()
            {
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }

            @Override
            protected void onPermissionAlwaysDenied()
            {
                super.onPermissionAlwaysDenied();
                ToastUtils.showMessage(McCommodityAddActivity.this, "请在安全设置中打开应用的内存卡读写权限");
            }

            @Override
            protected void onPermissionDenied()
            {
                super.onPermissionDenied();
            }
        }).run();

    }

    /**
     * Request code for image picker results, handled in onActivityResult.
     */
    private static final int CAMERA_QRCODE = 100;

    /**
     * 初始化图片选择器
     */
    private void initImagePicker()
    {
        // Single selection with a rectangular crop: the crop frame is 800 by 800 and the saved
        // output 1000 by 1000.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader()); //设置图片加载器
        imagePicker.setShowCamera(true); //使用相机Activity
        imagePicker.setCrop(true); //设置裁剪
        imagePicker.setMultiMode(false); //单选模式
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE); //框矩形
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);

    }


    /**
     * Each branch turns its result into a File and hands it to upLoadImg, which decides the target
     * grid from isHead. Camera and album results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case TAKINH_PICTURES:
            {
                // Only RESULT_OK is checked, because the photo is read from picTempFile, not from
                // data.
                if (resultCode == RESULT_OK)
                {
                    upLoadImg(picTempFile);
                }
            }
            break;
            case ALUM: //相册
            {
                // The album branch needs both data and RESULT_OK, and ShowUtil resolves the file
                // path from data.
                if (data != null && resultCode == RESULT_OK)
                {
                    upLoadImg(new File(ShowUtil.getAlbumPath(McCommodityAddActivity.this, data)));
                }
            }
            break;
            case CAMERA_QRCODE: //图片选择器返回
            {
                if (data != null)
                {
                    // Only the first selected item is uploaded, matching the single-selection
                    // limit set in initImagePicker.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    upLoadImg(new File(images.get(0).path));
                }
            }
            break;
        }
    }

    /**
     * 上传图片
     */
    private void upLoadImg(File file)
    {
        // isHead is copied now because the user may open the other grid's dialog before this
        // upload answers. The callback then uses the grid chosen at this moment.
        final boolean head = isHead;
        HttpIMApiUtil.updateFile(this, file, "goodsimgs", new MultiPartStringRequest.FileUpLoadResult()
        {
            @Override
            public void onSuccess(String response)
            {
                try
                {
                    JSONObject json = new JSONObject(response);
                    // Only the first non-empty address in "data" is used. Parse errors and upload
                    // errors are logged and reported to the user, and no tile is added.
                    JSONArray dataArray = json.getJSONArray("data");

                    // 只取返回的第一个地址
                    if (dataArray.length() > 0)
                    {
                        String str = dataArray.getString(0);
                        if (StringUtil.isNotEmpty(str))
                        {
                            Log.i(TAG, "updateFile: " + str);
                            // isHead is switched to the saved value only for the call to
                            // initItemImage and then restored, so a grid picked in the meantime
                            // stays selected for its own upload.
                            boolean current = isHead;
                            isHead = head;
                            initItemImage(str);
                            isHead = current;
                        }


                    }

                } catch (Exception e)
                {
                    Log.e(TAG, "updateFile: ", e);
                    showShortToast("上传失败");
                }

            }

            @Override
            public void onError(VolleyError error)
            {
                Log.e(TAG, "updateFile: ", error.getCause());
                showShortToast("上传失败");
            }
        });

    }

    /**
     * Wraps the uploaded address in a SHOW_PIC item and inserts it into the grid picked by isHead.
     */
    private void initItemImage(String url)
    {
        AddImges addImges = new AddImges();
        addImges.setType(AddImges.SHOW_PIC);
        addImges.setImgUrl(url);
        // isHead is shared by both grids. Only the grid selected by isHead receives
        // the image.
        if (isHead)
        {
            // Inserts just before the last item, the add tile. [A, B, ADD] has size 3, so the new
            // image goes to index 2, giving [A, B, new, ADD]. The caller sets isHead to the grid
            // that was chosen when the upload started.
            goodPicAdapter.add(addImges, goodPicAdapter.getList().size() - 1);
        } else
        {
            // Same insertion before the add tile, in the description grid.
            goodDescPicAdapter.add(addImges, goodDescPicAdapter.getList().size() - 1);
        }

    }

    /**
     * One grid cell: either the add tile (ADD_PIC, no address) or an uploaded picture (SHOW_PIC
     * with its address). PicAdapter switches on the type to draw it, and confirm() collects imgUrl
     * from each item that has one.
     */
    public static class AddImges
    {
        public static final String ADD_PIC = "ADD_PIC";
        public static final String SHOW_PIC = "SHOW_PIC";

        private String imgUrl;


        /**
         * Holds ADD_PIC or SHOW_PIC. PicAdapter compares it ignoring case when looking for the add
         * tile.
         */
        private String type;
        private int storageId;
        private int index; //下标


        public String getImgUrl()
        {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl)
        {
            this.imgUrl = imgUrl;
        }

        public String getType()
        {
            return type;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public int getStorageId()
        {
            return storageId;
        }

        public void setStorageId(int storageId)
        {
            this.storageId = storageId;
        }

        public int getIndex()
        {
            return index;
        }

        public void setIndex(int index)
        {
            this.index = index;
        }
    }

    /**
     * Grid adapter that keeps at most showCount items, the add tile included. After each change it
     * drops or restores the add tile, refreshes, and re-measures the grid through
     * MathUtil.setListViewHeightBasedOnChildren.
     */
    public static class PicAdapter extends BaseAdapter<AddImges>
    {

        /**
         * Item cap. The constructor replaces the default 3 with its argument, which is 6 for both
         * grids here.
         */
        private int showCount = 3;

        private GridView gridView;

        public PicAdapter(int showCount, GridView gridView)
        {
            this.showCount = showCount;
            this.gridView = gridView;
        }


        /**
         * Reuses row views through Holder and binds each one according to its item type.
         */
        @Override
        public View view(final int position, View convertView, ViewGroup parent)
        {
            Holder holder;
            if (convertView == null)
            {
                convertView = View.inflate(getContext(), R.layout.item_commodity_item_add_image, null);
                holder = new Holder();
                holder.addImageView = (ImageView) convertView.findViewById(R.id.imageView_item);
                holder.deleteImageView = (ImageView) convertView.findViewById(R.id.image_delete);
                convertView.setTag(holder);
            } else
            {
                holder = (Holder) convertView.getTag();
            }
            final AddImges imges = getData(position);
            switch (imges.getType())
            {
                case AddImges.ADD_PIC:

                    // On the add tile the delete icon is hidden, and tapping the image calls the
                    // adapter listener, which opens the picture source dialog.
                    holder.deleteImageView.setVisibility(View.GONE);
                    Picasso.with(getContext()).load(R.mipmap.cells_add_pic_button)
                            .resize(MathUtil.diptopx(getContext(), 50), MathUtil.diptopx(getContext(), 50))
                            .into(holder.addImageView);


                    holder.addImageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (getListener() != null)
                            {
                                getListener().onAdapterItemListener();
                            }
                        }
                    });
                    break;
                case AddImges.SHOW_PIC:
                    // A reused view may still carry the add tile's click listener, so it is
                    // removed for picture items.
                    holder.addImageView.setOnClickListener(null);
                    holder.deleteImageView.setVisibility(View.VISIBLE);
                    // position is captured when the row is bound. Deleting refreshes the grid,
                    // which rebinds every row with its new position.
                    holder.deleteImageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            delectData(position);
                            notifyDataSetChanged();
                        }
                    });

                    // Items without an address, or whose address fails to load, show the
                    // placeholder order picture. Both cases are drawn 50 dp square.
                    if (StringUtil.isNotEmpty(imges.getImgUrl()))
                    {
                        Picasso.with(getContext()).load(imges.getImgUrl())
                                .error(R.mipmap.cells_shop_order_pic)
                                .resize(MathUtil.diptopx(getContext(), 50), MathUtil.diptopx(getContext(), 50))
                                .into(holder.addImageView);
                    } else
                    {
                        Picasso.with(getContext()).load(R.mipmap.cells_shop_order_pic)
                                .resize(MathUtil.diptopx(getContext(), 50), MathUtil.diptopx(getContext(), 50))
                                .into(holder.addImageView);
                    }


                    break;
            }

            return convertView;
        }

        /**
         * Removes the item, then appends an add tile if the grid is below the cap and has none.
         * With six pictures and no add tile, deleting one leaves five, so an add tile is appended
         * to make six cells again.
         */
        @Override
        public void delectData(int index)
        {
            super.delectData(index);
            if (getList().size() < showCount && !havaAddPic())
            {
                AddImges addImges = new AddImges();
                addImges.setType(AddImges.ADD_PIC);
                addEnd(addImges);
            }
            notifyDataSetChanged();
            MathUtil.setListViewHeightBasedOnChildren(gridView);
        }

        /**
         * Does the same removal and add tile restore as delectData through the base removal.
         */
        public void delete(int index)
        {
            super.delectData(index);
            if (getList().size() < showCount && !havaAddPic())
            {
                AddImges addImges = new AddImges();
                addImges.setType(AddImges.ADD_PIC);
                addEnd(addImges);
            }
            notifyDataSetChanged();
            MathUtil.setListViewHeightBasedOnChildren(gridView);
        }

        @Override
        public void addEnd(AddImges addImges)
        {
            super.addEnd(addImges);
            // Growing past the cap drops the add tile, so the grid never shows more than showCount
            // cells.
            if (getList().size() > showCount)
            {
                deleteAddPic();
            }
            notifyDataSetChanged();
            MathUtil.setListViewHeightBasedOnChildren(gridView);
        }

        @Override
        public void add(AddImges addImges, int index)
        {
            super.add(addImges, index);
            // Pictures arrive at index size - 1, just before the add tile. With five pictures plus
            // the add tile (six items), a new picture makes seven, above the cap of six. The add
            // tile is then removed, leaving six pictures, and no more can be added until one is
            // deleted.
            if (getList().size() > showCount)
            {
                deleteAddPic();
            }
            notifyDataSetChanged();
            MathUtil.setListViewHeightBasedOnChildren(gridView);
        }

        /**
         * Scans for an item whose type is ADD_PIC, ignoring case.
         */
        private boolean havaAddPic()
        {
            for (int i = 0; i < getList().size(); i++)
            {
                if (getList().get(i).getType().equalsIgnoreCase(AddImges.ADD_PIC))
                    return true;
            }

            return false;
        }

        /**
         * Removes only the first add tile found and stops.
         */
        private void deleteAddPic()
        {
            for (int i = 0; i < getList().size(); i++)
            {
                if (getList().get(i).getType().equalsIgnoreCase(AddImges.ADD_PIC))
                {
                    getList().remove(i);
                    return;
                }
            }
        }

        /**
         * Caches the picture and delete views of a reused row.
         */
        private class Holder
        {
            ImageView addImageView;
            ImageView deleteImageView;
        }
    }
}
