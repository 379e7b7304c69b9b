/*
 * Provides a screen for creating a sales item or, when a detail bean arrives in the launching
 * intent under "data", editing that item. onCreate picks the mode, wires the form, builds two
 * picture grids that each end in an add placeholder, and registers on EventBus so that a
 * description string and a category bean can be posted back to it. A picture comes from the camera
 * or the album, passes the two permission checks, and is uploaded; the returned URL is inserted
 * into the grid named by isHead. confirm posts a full add request with every picture URL. edtSave
 * posts an edit that carries only newly uploaded pictures, while pictures already stored on the
 * server are deleted one at a time through deleteImage.
 */
package com.soltelor.ljy.astmct.activity.mc;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.activity.mc.event.GoodsDetailRefreshEvent;
import com.soltelor.ljy.astmct.adapter.PicAdapter;
import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityAddReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityDelGoodsImgReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityDetailRspBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityEditReqBean;
import com.soltelor.ljy.astmct.bean.mc.HttpCommodityTypeListRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.chat.common.GlideImageLoader;
import com.soltelor.ljy.chat.common.HttpIMApiUtil;
import com.soltelor.ljy.frame.base.BaseAdapter;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.OperationError;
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
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import com.soltelor.ljy.astmct.request.HttpRspCd;

public class AddGoodsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText introduceEdt;
    private GridView picsGv;
    private EditText priceEdt;
    private EditText stockEdt;
    private TextView categoryTxt;
    private LinearLayout categoryLy;
    private TextView descTxt;
    private LinearLayout descLy;
    /**
     * Mirrors the recommend toggle. It is sent as "YES" when true and "NO" otherwise, and in edit
     * mode it is preset from the item's recommend status.
     */
    private boolean toggleStatus;
    private GridView detailPicsGv;
    private TextView saveTxt;
    private TextView shelvesTxt;
    private ToggleButton openBtn;
    /**
     * Category whose id goes into both requests. selectCategory sets it from an EventBus post, and
     * in edit mode setEditDetail rebuilds it from the item's class id and name; in add mode it
     * stays null until a category arrives.
     */
    private HttpCommodityTypeListRspBean.Data currentCategory;
    private TextView save;
    /**
     * Item being edited; null means add mode. Its id, sales status and stored pictures feed
     * setEditDetail and edtSave.
     */
    private HttpCommodityDetailRspBean data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods);
        // A missing extras bundle or a value of another type throws here, and the catch turns
        // either case into add mode instead of a crash.
        try {
            this.data = (HttpCommodityDetailRspBean) getIntent().getExtras().getSerializable("data");
        } catch (Exception e) {
            this.data = null;
        }
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        save = findViewById(R.id.bar_save);
        introduceEdt = findViewById(R.id.add_goods_introduce_edt);
        picsGv = findViewById(R.id.add_goods_pics_gv);
        priceEdt = findViewById(R.id.add_goods_price_edt);
        stockEdt = findViewById(R.id.add_goods_stock_edt);
        categoryLy = findViewById(R.id.add_goods_category_ly);
        categoryTxt = findViewById(R.id.add_goods_category_txt);
        descLy = findViewById(R.id.add_goods_desc_ly);
        descTxt = findViewById(R.id.add_goods_desc_txt);
        detailPicsGv = findViewById(R.id.add_goods_detail_pics_gv);
        openBtn = findViewById(R.id.add_goods_recommend_status_open_toggle_btn);
        saveTxt = findViewById(R.id.add_goods_save_txt);
        shelvesTxt = findViewById(R.id.add_goods_shelves_txt);
        // In add mode the toolbar save is hidden and the bottom buttons submit. In edit mode the
        // toolbar save runs edtSave, and setEditDetail hides the bottom buttons.
        if (data == null) {
            toolbar.setTitle("新增商品");
            save.setVisibility(View.GONE);
        } else {
            toolbar.setTitle("商品编辑");
            save.setVisibility(View.VISIBLE);
            save.setText("保存");
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    edtSave();
                }
            });
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        categoryLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddGoodsActivity.this, GoodsCategoryActivity.class));
            }
        });
        descLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DescActivity.startDesc(AddGoodsActivity.this, "商品描述");
            }
        });
        openBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                toggleStatus = on;
            }
        });
        saveTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                justSave();
            }
        });
        shelvesTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shelves();
            }
        });
//      初始化选择图片
        picAdapter = new PicAdapter(6, picsGv);
        picAdapter.setContext(this);
        // A tap passed up by the head grid's adapter opens the picture source sheet with isHead
        // true, so the upload that follows lands in this grid.
        picAdapter.setListener(new BaseAdapter.AdapterItemListener(){

            @Override
            public boolean onAdapterItemListener(Object... params) {
                addPic(true);
                return false;
            }
        });
        // The ADD_PIC placeholder is appended once and stays last, because every later insert uses
        // index size - 1. It is never given a URL in this class, so the URL loops in confirm and
        // edtSave skip it.
        PicAdapter.AddImges addImges = new PicAdapter.AddImges();
        addImges.setType("ADD_PIC");
        picAdapter.addEnd(addImges);
        picsGv.setAdapter(picAdapter);
        // Detail picture grid, set up the same way as the head grid but with isHead false.
        detailAdapter = new PicAdapter(6, detailPicsGv);
        detailAdapter.setContext(this);
        detailAdapter.setListener(new BaseAdapter.AdapterItemListener(){

            @Override
            public boolean onAdapterItemListener(Object... params) {
                addPic(false);
                return false;
            }
        });
        PicAdapter.AddImges detailAddImges = new PicAdapter.AddImges();
        detailAddImges.setType("ADD_PIC");
        detailAdapter.addEnd(detailAddImges);
        detailPicsGv.setAdapter(detailAdapter);
        // The title equals 商品编辑 only when data was non-null, so delete listeners are attached only
        // in edit mode. Each listener passes the tapped entry's storage id and position to
        // deleteImage, together with its own adapter.
        if (TextUtils.equals("商品编辑", toolbar.getTitle().toString())) {
            picAdapter.setOnImageDeleteListener(new PicAdapter.onImageDeleteListener() {
                @Override
                public void delete(PicAdapter.AddImges addImges, int position) {
                    deleteImage(addImges.getStorageId(), position, picAdapter);
                }
            });
            detailAdapter.setOnImageDeleteListener(new PicAdapter.onImageDeleteListener() {
                @Override
                public void delete(PicAdapter.AddImges addImges, int position) {
                    deleteImage(addImges.getStorageId(), position, detailAdapter);
                }
            });
        }
        // setEditDetail runs after both placeholders exist, because it inserts each stored picture
        // at size - 1, just before them.
        initImagePicker();
        EventBus.getDefault().register(this);
        setEditDetail();
    }

    /**
     * Fills the form and both grids from data in edit mode, and does nothing in add mode.
     */
    private void setEditDetail() {
        if (data != null) {
            saveTxt.setVisibility(View.GONE);
            shelvesTxt.setVisibility(View.GONE);
            introduceEdt.setText(data.getGdName());
            priceEdt.setText(data.getPrice());
            stockEdt.setText(data.getTotal());
            // Class id "0" is shown as 未分类. currentCategory still gets id "0", so an edit keeps
            // the item unclassified unless another category is posted.
            if (data.getGoodsClassId().equalsIgnoreCase("0")) {
                categoryTxt.setText("未分类");
            } else {
                categoryTxt.setText(data.getGoodsClassName());
            }
            currentCategory = new HttpCommodityTypeListRspBean.Data();
            currentCategory.setId(data.getGoodsClassId());
            currentCategory.setClsName(data.getGoodsClassName());
            descTxt.setText(data.getDescript());
            // Only "YES", in any letter case, turns the toggle on; any other value turns it off.
            // toggleStatus is set alongside so that the request agrees with what the toggle shows.
            if (data.getRecommandStatus().equalsIgnoreCase("YES")) {
                openBtn.setToggleOn();
                toggleStatus = true;
            } else {
                openBtn.setToggleOff();
                toggleStatus = false;
            }
            if (data.getFirstImageUrlList() != null) {
                // The server id of each stored picture becomes its storage id, and a non-zero
                // storage id is what makes edtSave leave the picture out and deleteImage delete it
                // on the server. Example: starting from [ADD_PIC], two pictures are inserted at 0
                // and then at 1, giving [p1, p2, ADD_PIC].
                for (int i=0;i<data.getFirstImageUrlList().size();i++) {
                    HttpCommodityDetailRspBean.Images images = data.getFirstImageUrlList().get(i);
                    PicAdapter.AddImges addImges = new PicAdapter.AddImges();
                    addImges.setType("SHOW_PIC");
                    addImges.setImgUrl(images.getImgUrl());
                    addImges.setStorageId(images.getId());
                    addImges.setIndex(images.getImageIndex());
                    picAdapter.add(addImges, picAdapter.getList().size() - 1);
                }
                picAdapter.notifyDataSetChanged();
            }
            if (data.getDetailImageUrlList() != null) {
                for (int i=0;i<data.getDetailImageUrlList().size();i++) {
                    HttpCommodityDetailRspBean.Images images = data.getDetailImageUrlList().get(i);
                    PicAdapter.AddImges addImges = new PicAdapter.AddImges();
                    addImges.setType("SHOW_PIC");
                    addImges.setImgUrl(images.getImgUrl());
                    addImges.setStorageId(images.getId());
                    addImges.setIndex(images.getImageIndex());
                    detailAdapter.add(addImges, detailAdapter.getList().size() - 1);
                }
                detailAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Writes its settings into the object returned by ImagePicker.getInstance(), for one cropped
     * rectangular picture at a time.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setMultiMode(false);                      //是否多选
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(1);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    /**
     * Submits the new item with sales status "Unsold" through confirm.
     */
    private void justSave() {
        confirm(false);
    }

    /**
     * Submits the new item with sales status "Sold" through confirm.
     */
    private void shelves() {
        confirm(true);
    }

    /**
     * Checks the fields in order, and the first check that fails shows its toast and sends
     * nothing. Once every check passes, it posts an add request; isSold picks both the sales
     * status and the flag posted after success.
     */
    private void confirm(final boolean isSold) {
        //检查信息填写完整性
        if (TextUtils.isEmpty(introduceEdt.getText().toString())) {
            Toast.makeText(AddGoodsActivity.this, "请输入商品名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(priceEdt.getText().toString())) {
            Toast.makeText(AddGoodsActivity.this, "请输入商品价格", Toast.LENGTH_SHORT).show();
        } else if (!(MyUtils.StringToDouble(priceEdt.getText().toString()) > 0)) {
            Toast.makeText(AddGoodsActivity.this, "商品价格必须大于0", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(stockEdt.getText().toString())) {
            Toast.makeText(AddGoodsActivity.this, "请输入商品库存", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(categoryTxt.getText().toString())) {
            Toast.makeText(AddGoodsActivity.this, "请选择商品分类", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(descTxt.getText().toString())) {
            Toast.makeText(AddGoodsActivity.this, "请选择商品描述", Toast.LENGTH_SHORT).show();
        } else {
            // Request values are taken from the field text as typed, and the shop id comes from
            // the stored user.
            HttpCommodityAddReqBean httpCommodityAddReqBean = new HttpCommodityAddReqBean();
            //获取本地商户id
            httpCommodityAddReqBean.setShId(UserManager.getUser(this).getMerchantId());
            httpCommodityAddReqBean.setSalesStatus(isSold ? "Sold" : "Unsold");
            httpCommodityAddReqBean.setTotal(stockEdt.getText().toString());
            httpCommodityAddReqBean.setDescript(descTxt.getText().toString());
            httpCommodityAddReqBean.setBigType("SalesGoods");
            httpCommodityAddReqBean.setRecommandStatus(toggleStatus ? "YES" : "NO");
            httpCommodityAddReqBean.setGdName(introduceEdt.getText().toString());
            httpCommodityAddReqBean.setPrice(priceEdt.getText().toString());
            httpCommodityAddReqBean.setGoodsClassId(currentCategory.getId());
            // Picture URLs are collected in grid order. Entries without a URL, such as the
            // placeholder, are skipped.
            List<String> headList = new ArrayList<>();
            for (PicAdapter.AddImges addImages: picAdapter.getList()) {
                if (StringUtil.isNotEmpty(addImages.getImgUrl())) {
                    headList.add(addImages.getImgUrl());
                }
            }
            List<String> detailList = new ArrayList<>();
            for (PicAdapter.AddImges addImages: detailAdapter.getList()) {
                if (StringUtil.isNotEmpty(addImages.getImgUrl())) {
                    detailList.add(addImages.getImgUrl());
                }
            }
            httpCommodityAddReqBean.setFirstImageUrlList(headList);
            httpCommodityAddReqBean.setDetailImageUrlList(detailList);
            // create dialog
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "提交中");
            progressDialogUtil.show();
            String url = HttpUrl.getAddGoodsUrl();
            // The progress dialog is dismissed in both callbacks. On success the screen closes and
            // posts "true" for a sold item or "false" otherwise.
            new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class)
                    .setMethod(Request.Method.POST)
                    .setReqEntity(httpCommodityAddReqBean)
                    .create()
                    .asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(AddGoodsActivity.this) {
                        @Override
                        public void onError(VolleyError error) {
                            progressDialogUtil.dismiss();
                            Toast.makeText(AddGoodsActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(HttpCommonRspBean response) {
                            progressDialogUtil.dismiss();
                            Toast.makeText(AddGoodsActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            finish();
                            EventBus.getDefault().post(isSold?"true":"false");
                        }
                    });
        }
    }

    /**
     * Runs the same checks as confirm, in the same order, and then posts an edit request for
     * data's id. It is reachable only from the toolbar save, which is wired only when data is
     * non-null.
     */
    private void edtSave() {
        //检查信息填写完整性
        if (TextUtils.isEmpty(introduceEdt.getText().toString())) {
            Toast.makeText(AddGoodsActivity.this, "请输入商品名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(priceEdt.getText().toString())) {
            Toast.makeText(AddGoodsActivity.this, "请输入商品价格", Toast.LENGTH_SHORT).show();
        } else if (!(MyUtils.StringToDouble(priceEdt.getText().toString()) > 0)) {
            Toast.makeText(AddGoodsActivity.this, "商品价格必须大于0", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(stockEdt.getText().toString())) {
            Toast.makeText(AddGoodsActivity.this, "请输入商品库存", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(categoryTxt.getText().toString())) {
            Toast.makeText(AddGoodsActivity.this, "请选择商品分类", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(descTxt.getText().toString())) {
            Toast.makeText(AddGoodsActivity.this, "请选择商品描述", Toast.LENGTH_SHORT).show();
        } else {
            HttpCommodityEditReqBean httpCommodityEditReqBean = new HttpCommodityEditReqBean();
            httpCommodityEditReqBean.setId(Integer.parseInt(data.getId()));
            //获取本地商户id
            httpCommodityEditReqBean.setShId(UserManager.getUser(this).getMerchantId());
            httpCommodityEditReqBean.setTotal(stockEdt.getText().toString());
            httpCommodityEditReqBean.setDescript(descTxt.getText().toString());
            httpCommodityEditReqBean.setBigType("SalesGoods");
            httpCommodityEditReqBean.setRecommandStatus(toggleStatus ? "YES" : "NO");
            // The sales status is copied from the loaded item, so this edit never moves the item
            // on or off the shelf.
            httpCommodityEditReqBean.setSalesStatus(data.getSalesStatus());
            httpCommodityEditReqBean.setGdName(introduceEdt.getText().toString());
            httpCommodityEditReqBean.setPrice(priceEdt.getText().toString());
            httpCommodityEditReqBean.setGoodsClassId(currentCategory.getId());
            // Only entries that have a URL and storage id 0 are sent, which are the pictures
            // uploaded on this screen. Stored pictures already exist on the server and are removed
            // through deleteImage instead. Head pictures are tagged FirstGoodsImg and detail
            // pictures GoodsImg.
            List<HttpCommodityEditReqBean.Image> headList = new ArrayList<>();
            for (PicAdapter.AddImges addImages: picAdapter.getList()) {
                if (!TextUtils.isEmpty(addImages.getImgUrl()) && addImages.getStorageId() == 0) {
                    // Image is an inner class, so a throwaway outer request object is created only
                    // to construct it.
                    HttpCommodityEditReqBean.Image image = new HttpCommodityEditReqBean().new Image();
                    image.setGdId(Integer.parseInt(data.getId()));
                    // initItemImage never sets an index, so newly uploaded entries carry whatever
                    // index AddImges holds by default.
                    image.setImageIndex(addImages.getIndex());
                    image.setImageType("FirstGoodsImg");
                    image.setImgUrl(addImages.getImgUrl());
                    headList.add(image);
                }
            }
            List<HttpCommodityEditReqBean.Image> detailList = new ArrayList<>();
            for (PicAdapter.AddImges addImages: detailAdapter.getList()) {
                if (!TextUtils.isEmpty(addImages.getImgUrl()) && addImages.getStorageId() == 0) {
                    HttpCommodityEditReqBean.Image image = new HttpCommodityEditReqBean().new Image();
                    image.setGdId(Integer.parseInt(data.getId()));
                    image.setImageIndex(addImages.getIndex());
                    image.setImageType("GoodsImg");
                    image.setImgUrl(addImages.getImgUrl());
                    detailList.add(image);
                }
            }
            // Each list is set only when it is non-empty; when there are no new pictures, the
            // request leaves both lists unset.
            if (headList.size() != 0) {
                httpCommodityEditReqBean.setFirstImageUrlList(headList);
            }
            if (detailList.size() != 0) {
                httpCommodityEditReqBean.setDetailImageUrlList(detailList);
            }
            // create dialog
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "修改中");
            progressDialogUtil.show();
            String url = HttpUrl.getEditGoodsUrl();
            new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class)
                    .setMethod(Request.Method.POST)
                    .setReqEntity(httpCommodityEditReqBean)
                    .create()
                    .asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(AddGoodsActivity.this) {
                        @Override
                        public void onError(VolleyError error) {
                            progressDialogUtil.dismiss();
                            // A server failure that arrives as OperationError shows the server's
                            // rspInf text when there is any. Every other failure shows 修改失败.
                            if (error instanceof OperationError) {
                                OperationError operationError = (OperationError)error;
                                if (!TextUtils.isEmpty(operationError.getOperationInfo().getRspInf())) {
                                    Toast.makeText(AddGoodsActivity.this, operationError.getOperationInfo().getRspInf(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AddGoodsActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AddGoodsActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onResponse(HttpCommonRspBean response) {
                            progressDialogUtil.dismiss();
                            Toast.makeText(AddGoodsActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                            // The posted flag follows the item's original sales status, since the
                            // edit request copies that status unchanged.
                            EventBus.getDefault().post(data.getSalesStatus().equalsIgnoreCase("Sold")?"true":"false");
                        }
                    });
        }
    }

    /**
     * Request codes for the camera and the album. onActivityResult switches on the same values,
     * and the picture sheet maps its first two options to them.
     */
    public static final int TAKINH_PICTURES = 0;
    public static final int ALUM = 1;
    private AnimationDialog picAnimationDialog;
    private PicAdapter picAdapter;
    private PicAdapter detailAdapter;
    /**
     * Camera output file. It is created just before the camera starts and is read back when the
     * camera result arrives.
     */
    private File picTempFile;
    /**
     * Target grid for the next upload: true is the head grid and false the detail grid.
     * initItemImage reads this field only when an upload finishes, so the field holds whatever
     * value the latest addPic set.
     */
    private boolean isHead;
    /**
     * Records the target grid and shows a sheet that slides up from the bottom. Option 0 leads to
     * the camera, option 1 to the album, and option 2 closes the sheet.
     */
    private void addPic(final boolean isHead) {
        this.isHead = isHead;
        picAnimationDialog = AnimationDialogFactory.creatSelectPicView(this, new AnimationDialogFactory.AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View view, Object... parames) {
                Integer optStatus = (Integer) parames[0];
                switch (optStatus) {
                    /* 照相 */
                    case 0:
                        picAnimationDialog.dismiss();
                        getWritePermission(TAKINH_PICTURES);
                        break;
                    /* 相册 */
                    case 1:
                        picAnimationDialog.dismiss();
                        getWritePermission(ALUM);
                        break;
                    /* 取消 */
                    case 2:
                        picAnimationDialog.closeDialog();
                        break;
                    default:
                        break;
                }
            }

        });
        picAnimationDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_BOTTOM);
        picAnimationDialog.showDialog();
    }

    /**
     * The launch code sits inside a camera-permission action, which in turn sits inside a
     * storage-permission action, so the album path also goes through both checks. For
     * TAKINH_PICTURES a new file is stored in picTempFile and handed to the camera; any other code
     * opens the album.
     */
    private void getWritePermission(final int opType) {
        /* SDCard写入权限 */
        new IAction() {
            @Override
            public boolean call() {
                /** 摄像权限 */
                new IAction() {
                    @Override
                    public boolean call() {
                        if (opType == TAKINH_PICTURES) {
                            picTempFile = FileUtil.creatPathByUIID("bjsf");
                            ShowUtil.selectTakingPictures(AddGoodsActivity.this, picTempFile, TAKINH_PICTURES);
                        }else {
                            ShowUtil.selectAlbum(AddGoodsActivity.this, ALUM);
                        }
                        
                        
                        return true;
                    }
                }.setParent(new IPermissionAction(AddGoodsActivity.this) {

                    @Override
                    public String getRequestPermission() {
                        return Manifest.permission.CAMERA;
                    }

                    @Override
                    protected void onPermissionAlwaysDenied() {
                        super.onPermissionAlwaysDenied();
                        // When the permission is denied for good, the user sees a hint to enable
                        // it in the security settings. A plain denial runs only the parent
                        // behaviour.
                        ToastUtils.showMessage(AddGoodsActivity.this, "请在安全设置中打开应用的摄像权限");
                    }

                    @Override
                    protected void onPermissionDenied() {
                        super.onPermissionDenied();
                    }
                }).run();
                return true;
            }
        }.setParent(new IPermissionAction(AddGoodsActivity.this) {

            @Override
            public String getRequestPermission() {
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }

            @Override
            protected void onPermissionAlwaysDenied() {
                super.onPermissionAlwaysDenied();
                ToastUtils.showMessage(AddGoodsActivity.this, "请在安全设置中打开应用的内存卡读写权限");
            }

            @Override
            protected void onPermissionDenied() {
                super.onPermissionDenied();
            }
        }).run();
    }

    /**
     * 上传商品图片
     */
    private void upLoadImg(File file) {
        // Uploads under the goodsimgs type and takes the first string of the response's data array
        // as the image URL. Example: {"data":["u1","u2"]} adds only u1. An empty array or an empty
        // URL adds nothing and shows no message.
        HttpIMApiUtil.updateFile(AddGoodsActivity.this, file, "goodsimgs", new MultiPartStringRequest.FileUpLoadResult() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        String url = jsonArray.getString(0);
                        if (StringUtil.isNotEmpty(url)) {
                            Log.i(TAG, "updateFile: " + url);
                            initItemImage(url);
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing data array lands here and shows 上传图片失败.
                    Log.e(TAG, "updateFile: ", e);
                    showShortToast("上传图片失败");
                }
            }
            @Override
            public void onError(VolleyError error) {
                // Upload failures are logged and reported to the user with a short message.
                Log.e(TAG, "updateFile: ", error.getCause());
                showShortToast("上传图片失败");
            }
        });
    }

    /**
     * Wraps an uploaded URL as a shown picture and sets no storage id on it, which is how edtSave
     * and deleteImage tell it apart from a stored picture. The entry is inserted just before the
     * placeholder of the grid chosen by isHead.
     */
    private void initItemImage(String imgUrl) {
        PicAdapter.AddImges addImges = new PicAdapter.AddImges();
        addImges.setType("SHOW_PIC");
        addImges.setImgUrl(imgUrl);
        if (isHead) {
            picAdapter.add(addImges, picAdapter.getList().size() - 1);
        } else {
            detailAdapter.add(addImges, detailAdapter.getList().size() - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // 拍照
            case TAKINH_PICTURES:
                if (resultCode == RESULT_OK) {
                    upLoadImg(picTempFile);
                }
                break;

            // 相册选图
            case ALUM:
                if (data != null && resultCode == RESULT_OK) {
                    upLoadImg(new File(ShowUtil.getAlbumPath(this, data)));
                }
                break;

            // Code 100 reads a list of ImageItem stored under extra_result_items and uploads the
            // path of the first item. This branch depends only on the intent being non-null.
            case 100: //图片选择
                if (data != null){
                    ArrayList<ImageItem> rets = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    upLoadImg(new File(rets.get(0).path));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every String posted on EventBus, on the main thread, and shows it as the
     * description that confirm and edtSave send.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGoodsDesc(String desc) {
        descTxt.setText(desc);
    }

    /**
     * Receives a category bean posted on EventBus. The whole bean becomes currentCategory, so its
     * id goes into the next request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectCategory(HttpCommodityTypeListRspBean.Data data) {
        currentCategory = data;
        categoryTxt.setText(currentCategory.getClsName());
    }

    /**
     * Storage id 0 means the picture was never stored, so it is only removed from the grid.
     * Otherwise the server delete runs first, and the entry is removed only when the response code
     * equals HttpRspCd.SUCCESS; after that a GoodsDetailRefreshEvent is posted.
     */
    public void deleteImage(int imgId, final int adapterPosition, final PicAdapter infoAdapter) {
        if (imgId == 0) {
            infoAdapter.delete(adapterPosition);
        } else {
            HttpCommodityDelGoodsImgReqBean adminReqBean = new HttpCommodityDelGoodsImgReqBean();
            adminReqBean.setGoodsImagesId(imgId);
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(AddGoodsActivity.this, "加载中");
            progressDialogUtil.show();
            String url = HttpUrl.getDelGoodsImageUrl();
            new JsonBeanRequestEngine.Builder<>(this, url, HttpCommonRspBean.class)
                    .setMethod(Request.Method.POST)
                    .setReqEntity(adminReqBean)
                    .create()
                    .asyncRequest(new IJsonBeanListenerImpl<HttpCommonRspBean>(this, "删除图片失败") {
                        @Override
                        public void onError(VolleyError error) {
                            // A transport error only closes the dialog, and the entry stays in the
                            // grid.
                            progressDialogUtil.dismiss();
                        }

                        @Override
                        public void onResponse(HttpCommonRspBean response) {

                            try {
                                Log.i(TAG, "onResponse: " + response.getRspCd() + ":" + response.getRspInf());
                                progressDialogUtil.dismiss();
                                if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS)) {
                                    infoAdapter.delete(adapterPosition);
                                    showShortToast("删除成功");
                                    EventBus.getDefault().post(new GoodsDetailRefreshEvent());
                                } else {
                                    // A non-success code shows the server's rspInf text, or 删除图片失败
                                    // when that text is empty.
                                    if (StringUtil.isNotEmpty(response.getRspInf())) {
                                        showShortToast(response.getRspInf());
                                    } else {
                                        showShortToast("删除图片失败");
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while handling the response, such as a null
                                // response code, leaves the entry in place and shows 删除图片失败.
                                Log.e("parser data error", e.toString());
                                showShortToast("删除图片失败");
                            }
                        }
                    });
        }
    }

    /**
     * Log tag for the upload and delete messages.
     */
    private static final String TAG = "AddGoodsActivity";

    /**
     * Shows short messages through ToastUtils with the application context rather than this
     * activity.
     */
    public void showShortToast(String s) {
        ToastUtils.showMessage(getApplication(), s);
    }
}
