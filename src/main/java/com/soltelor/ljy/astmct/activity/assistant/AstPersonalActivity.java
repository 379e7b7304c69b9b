/*
 * Shows the signed-in assistant's profile from the cached user: the avatar with a blurred copy as
 * the background, nickname, rating, staff number, and a masked phone and ID number, or an
 * unverified state whose row requests the wallet balance and opens the bank list. Tapping the
 * avatar opens a bottom dialog to take a photo or pick one from the album, behind storage and
 * camera permission checks. The picked file comes back through onActivityResult and goes to
 * upLoadImg, and the URL the server returns reloads both the avatar and the background.
 * picTempFile carries the camera file between launching the camera and its result.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.ast.HttpAstWalletRspBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.widget.AnimationDialogFactory;
import com.soltelor.ljy.chat.common.GlideImageLoader;
import com.soltelor.ljy.chat.common.HttpIMApiUtil;
import com.soltelor.ljy.frame.base.annotation.ID;
import com.soltelor.ljy.frame.base.annotation.LAYOUT;
import com.soltelor.ljy.frame.net.IJsonBeanListenerImpl;
import com.soltelor.ljy.frame.net.JsonBeanRequestEngine;
import com.soltelor.ljy.frame.net.upload.MultiPartStringRequest;
import com.soltelor.ljy.frame.permission.IAction;
import com.soltelor.ljy.frame.permission.IPermissionAction;
import com.soltelor.ljy.frame.util.FileUtil;
import com.soltelor.ljy.frame.util.MathUtil;
import com.soltelor.ljy.frame.util.ShowUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.util.ToastUtils;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;
import com.qiushui.blurredview.BlurredView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@LAYOUT(R.layout.activity_ast_personal)
public class AstPersonalActivity extends BaseActivity {
    /**
     * Only the back image is bound with isBindListener; the avatar and the real-name row get this
     * activity as their click listener inside layout().
     */
    @ID(value = R.id.ast_personal_back_img ,isBindListener = true)
    private ImageView backImg;
    @ID(value = R.id.ast_personal_icon_img)
    private ImageView iconImg;
    @ID(value = R.id.ast_personal_nicname_txt)
    private TextView nicnameTxt;
    @ID(value = R.id.ast_personal_score_rb)
    private RatingBar ratingBar;
    @ID(value = R.id.ast_personal_work_number_txt)
    private TextView workNumberTxt;
    @ID(value = R.id.ast_personal_mobile_txt)
    private TextView mobileTxt;
    @ID(value = R.id.ast_personal_idcard_txt)
    private TextView idCardTxt;
    @ID(value = R.id.ast_personal_name_txt)
    private TextView nameTxt;
    @ID(value = R.id.ast_personal_isrealname_txt)
    private TextView isrealNameTxt;
    @ID(value = R.id.ast_personal_blurredview)
    private BlurredView blurredView;
    @ID(value = R.id.ast_personal_realname_ly)
    private LinearLayout realNameLy;

    /**
     * Kept in a field so the dialog's own listener can dismiss it; a new dialog is assigned on
     * every avatar tap.
     */
    private AnimationDialog picAnimationDialog;
    /**
     * Set just before the camera is launched and read again when the TAKINH_PICTURES result
     * arrives; that branch of onActivityResult uploads this file instead of reading the returned
     * intent.
     */
    private File picTempFile;
    /**
     * Request code of the onActivityResult case that reads the picked-image list under
     * extra_result_items.
     */
    private static final int CAMERA_QRCODE = 100;
    /**
     * TAKINH_PICTURES and ALUM serve both as the dialog option indices 0 and 1 and as the request
     * codes passed to ShowUtil, so onActivityResult can tell the camera result from the album
     * result.
     */
    public static final int TAKINH_PICTURES = 0;
    public static final int ALUM = 1;
    /**
     * Loaded from UserManager in layout() and read only there.
     */
    private UserManager.User user;


    @Override
    protected void layout() {
        super.layout();
        user = UserManager.getUser(this);

        // The blur level is set once here; both avatar loads below only supply new images to the
        // blurred view.
        blurredView.setBlurredLevel(95);

        iconImg.setOnClickListener(this);
        // With no icon URL, nothing is loaded and showBlurredView is never called from this
        // method.
        if (!TextUtils.isEmpty(user.getIconUrl())) {
            // The transformation serves only to get at the decoded bitmap. Picasso runs transform
            // off the main thread, so the blurred view is updated through runOnUiThread, and the
            // bitmap is returned unchanged so Picasso still shows it, resized to a 60dp square, in
            // iconImg.
            Picasso.with(this).load(user.getIconUrl()).transform(new Transformation() {
                @Override
                public Bitmap transform(final Bitmap bitmap) {
                    AstPersonalActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            blurredView.setBlurredImg(bitmap);
                            blurredView.showBlurredView();
                        }
                    });
                    return bitmap;
                }

                @Override
                public String key() {
                    // Picasso puts this key into the cache key of the transformed image; the
                    // reload in upLoadImg uses the same fixed string.
                    return "ast_icon";
                }
            }).resize(MathUtil.diptopx(this, 60), MathUtil.diptopx(this, 60)).into(iconImg);
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            nicnameTxt.setText(user.getNickname());
        }
        // The score is a string parsed with Float.valueOf, so it must be numeric text; for example
        // "4.5" sets a rating of 4.5.
        if (!TextUtils.isEmpty(user.getCurAvgScore())) {
            ratingBar.setRating(Float.valueOf(user.getCurAvgScore()));
        }

        if (!TextUtils.isEmpty(user.getStaffId())) {
            workNumberTxt.setText(user.getStaffId());
        }
        // Keeps the first 3 and the characters from index 7 onward, so the phone must have at
        // least 7 characters; for example 12345678901 shows as 123****8901.
        if (!TextUtils.isEmpty(user.getPhone())) {
            mobileTxt.setText(user.getPhone().substring(0,3)+"****"+user.getPhone().substring(7));
        }
        // A non-empty real name counts as verified: the name and ID rows are shown, the arrow is
        // hidden, and the row gets no click listener, so the wallet request can only start from
        // the unverified state.
        if (!TextUtils.isEmpty(user.getRealName())) {
            findViewById(R.id.layout_card_id).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_name).setVisibility(View.VISIBLE);
            findViewById(R.id.image_right_arrow).setVisibility(View.GONE);
            isrealNameTxt.setText("已实名");
            nameTxt.setText(user.getRealName());
            // The ID number must be non-null and at least 6 characters long; an 18-character value
            // ABCDEF12345678WXYZ shows as ABCDEF********WXYZ, the first 6 and the last 4.
            idCardTxt.setText(user.getIdCardNumber().substring(0,6)+"********"+user.getIdCardNumber().substring(user.getIdCardNumber().length()-4));
        }else{
            // The rows are made INVISIBLE, not GONE, so they keep their space in the layout.
            findViewById(R.id.image_right_arrow).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_card_id).setVisibility(View.INVISIBLE);
            findViewById(R.id.layout_name).setVisibility(View.INVISIBLE);
            isrealNameTxt.setText("未实名");
            realNameLy.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ast_personal_back_img:
                finishBase();
                break;
            case R.id.ast_personal_icon_img:
                clickCommodityIcon();
                break;
            // This case is reached only when layout() gave the row its listener, which happens in
            // the unverified branch.
            case R.id.ast_personal_realname_ly:
                getWalletMessage();
                break;
            default:
                break;
        }
    }
    /**
     * 请求钱包详情数据
     */
    private void getWalletMessage() {
        // Fetches the same balance bean that AstWalletActivity loads and passes it to the bank
        // list under "bankDetail", the same string as AstWalletActivity.BANKDETAIL.
        String url = HttpUrl.getUserBalUrl();
        new JsonBeanRequestEngine.Builder(this, url,
                HttpAstWalletRspBean.class).setMethod(1).setReqEntity(null).create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpAstWalletRspBean>(this, "获取余额失败") {
                    // The failure override is empty, so when the request fails no screen opens
                    // from here.
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onResponse(HttpAstWalletRspBean response) {
                        if (response != null) {
                            HttpAstWalletRspBean httpAstWalletRspBean = response;
                            Intent detailIntent = new Intent(AstPersonalActivity.this, AstWalletBankListActivity.class);
                            detailIntent.putExtra("bankDetail",httpAstWalletRspBean);
                            startActivity(detailIntent);
                        }
                    }
                });
    }


    /**
     * The dialog listener gets the chosen option as the first varargs element: 0 for the camera, 1
     * for the album, 2 to close without picking.
     */
    private void clickCommodityIcon() {
//弹出选择按钮
        picAnimationDialog = AnimationDialogFactory.creatSelectPicView(this, new AnimationDialogFactory.AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View view, Object... parames) {
                Integer optStatus = (Integer) parames[0];
                // Options 0 and 1 equal TAKINH_PICTURES and ALUM, so each is passed on unchanged
                // as the requested source.
                switch (optStatus) {
                    case 0:
                        picAnimationDialog.dismiss();
                        getWritePermission(TAKINH_PICTURES);
                        break;
                    case 1:
                        picAnimationDialog.dismiss();
                        getWritePermission(ALUM);
                        break;
                    case 2:
                        picAnimationDialog.closeDialog();
                        break;
                }
            }
        });
        picAnimationDialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_BOTTOM);
        picAnimationDialog.showDialog();
    }

    /**
     * Builds two nested actions. The outer one has a storage permission action as its parent, and
     * its call builds and runs the inner one, which has a camera permission action as its parent.
     * The camera check therefore sits inside the storage check.
     */
    private void getWritePermission(final int opType) {
        new IAction() {
            @Override
            public boolean call() {
                new IAction() {
                    @Override
                    public boolean call() {
                        // The camera path first stores a new file from FileUtil.creatPathByUIID in
                        // picTempFile and then launches capture into it; any other opType opens
                        // the album.
                        if (opType == TAKINH_PICTURES) {
                            picTempFile = FileUtil.creatPathByUIID("bjsf");
                            ShowUtil.selectTakingPictures(AstPersonalActivity.this, picTempFile, TAKINH_PICTURES);
                        } else {
                            ShowUtil.selectAlbum(AstPersonalActivity.this, ALUM);
                        }
                        return true;
                    }
                }.setParent(new IPermissionAction(AstPersonalActivity.this) {
                    @Override
                    public String getRequestPermission() {
                        return "android.permission.CAMERA";
                    }

                    @Override
                    protected void onPermissionAlwaysDenied() {
                        super.onPermissionAlwaysDenied();
                        ToastUtils.showMessage(AstPersonalActivity.this, "请在安全设置中打开应用的摄像权限");
                    }

                    @Override
                    protected void onPermissionDenied() {
                        super.onPermissionDenied();
                    }
                }).run();
                return true;
            }
        }.setParent(new IPermissionAction(this) {
            @Override
            public String getRequestPermission() {
                return "android.permission.WRITE_EXTERNAL_STORAGE";
            }

            @Override
            protected void onPermissionAlwaysDenied() {
                super.onPermissionAlwaysDenied();
                ToastUtils.showMessage(AstPersonalActivity.this, "请在安全设置中打开应用的内存卡读写权限");
            }

            @Override
            protected void onPermissionDenied() {
                super.onPermissionDenied();
            }
        }).run();
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setMultiMode(false);
        imagePicker.setSaveRectangle(true);//是否按矩形区域保存
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * Each handled branch turns its result into a File for upLoadImg; a cancelled camera or album
     * result uploads nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKINH_PICTURES:
                if (resultCode == RESULT_OK) {
                    upLoadImg(picTempFile);
                }
                break;
            case ALUM:
                if (data == null || resultCode != RESULT_OK) {
                    return;
                }
                // ShowUtil turns the returned album data into a file path, which must be non-null
                // for new File.
                String filePath = ShowUtil.getAlbumPath(this, data);
                upLoadImg(new File(filePath));
                break;
            case CAMERA_QRCODE:
                if (data != null) {
                    // Only the first picked item's path is uploaded, so the list must hold at
                    // least one entry.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    upLoadImg(new File(images.get(0).path));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the file under the "icons" category through HttpIMApiUtil. The reply must be JSON
     * whose "data" array has the new image URL as its first string, and that URL is then shown in
     * place.
     */
    private void upLoadImg(File file) {
        HttpIMApiUtil.updateFile(this, file, "icons", new MultiPartStringRequest.FileUpLoadResult() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Any JSON error, such as a missing "data" array, lands in the catch below and
                    // shows the failure toast; an empty array or an empty first string leaves the
                    // old avatar without a message.
                    JSONObject resule = new JSONObject(response);
                    JSONArray jsonArray = resule.getJSONArray("data");
                    int length = jsonArray.length();
                    if (length > 0) {
                        String  iconOrBgUrl = jsonArray.getString(0);
                        if (StringUtil.isNotEmpty(iconOrBgUrl)) {
                            Log.i("AstPersonalActivity", "updateFile: " + iconOrBgUrl);
                            iconImg.setImageURI(Uri.parse(iconOrBgUrl));
                            // Reloads the URL with the same blur hook used in layout(), so the
                            // avatar and the background change together.
                            Picasso.with(AstPersonalActivity.this).load(iconOrBgUrl).transform(new Transformation() {
                                @Override
                                public Bitmap transform(final Bitmap bitmap) {
                                    AstPersonalActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            blurredView.setBlurredImg(bitmap);
                                            blurredView.showBlurredView();
                                        }
                                    });

                                    return bitmap;
                                }

                                @Override
                                public String key() {
                                    return "ast_icon";
                                }
                            }).resize(MathUtil.diptopx(AstPersonalActivity.this, 60), MathUtil.diptopx(AstPersonalActivity.this, 60)).into(iconImg);
                        }
                    }
                } catch (Exception e) {
                    Log.e("AstPersonalActivity", "updateFile: ", e);
                    ToastUtils.showMessage(AstPersonalActivity.this, "头像上传失败");
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // The cause is logged and the user is told that the upload failed.
                Log.e("AstPersonalActivity", "updateFile: ", volleyError.getCause());
                ToastUtils.showMessage(AstPersonalActivity.this, "头像上传失败");
            }
        });
    }
}
