/*
 * Shows the signed-in user's profile and lets the user replace the avatar. Each time the screen
 * resumes, initUser reloads the cached user and fills in the avatar, the real-name rows, the
 * masked phone and the staff id. Tapping the avatar row opens a picker. After the storage
 * permission step, the camera or album result returns to onActivityResult, is cropped, and is
 * uploaded through HttpIMApiUtil. The returned URL is then written to the user record by a PUT
 * request before the local copy and the avatar are updated. Tapping the real-name row opens one of
 * two bank card screens, chosen by two cached flags.
 */
package com.soltelor.ljy.astmct.activity.assistant;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltelor.ljy.astmct.R;
import com.soltelor.ljy.astmct.base.BaseActivity;
import com.soltelor.ljy.astmct.bean.ast.HttpQueryUserRspBean;
import com.soltelor.ljy.astmct.bean.ast.HttpUserIconBean;
import com.soltelor.ljy.astmct.bean.ast.HttpUserIconReqBean;
import com.soltelor.ljy.astmct.common.UserManager;
import com.soltelor.ljy.astmct.request.HttpUrl;
import com.soltelor.ljy.astmct.util.Constant;
import com.soltelor.ljy.astmct.util.ProgressDialogUtil;
import com.soltelor.ljy.astmct.widget.CircleImageView;
import com.soltelor.ljy.astmct.widget.MessageDialog;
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
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import com.soltelor.ljy.astmct.request.HttpRspCd;

@LAYOUT(R.layout.activity_ast_person_information)
public class AstPersonInforActivity extends BaseActivity {
    /**
     * Only this row and the real-name row set isBindListener to true, and they are the two ids
     * that onClick handles.
     */
    @ID(value = R.id.head_portrait_layout,isBindListener = true)
    private RelativeLayout headPortraitLayout;
    @ID(value = R.id.head_portrait)
    private CircleImageView headPortrait;
    @ID(value = R.id.user_name_layout)
    private RelativeLayout usernameLayout;
    @ID(value = R.id.user_name_value)
    private TextView userName;
    @ID(value = R.id.id_layout)
    private RelativeLayout idLayout;
    @ID(value = R.id.id_value)
    private TextView id;
    @ID(value = R.id.real_name_status_layout,isBindListener = true)
    private View realStatusView;
    @ID(value = R.id.real_name_status_left_icon)
    private View view;
    @ID(value = R.id.real_name_status_value)
    private TextView realName;
    @ID(value = R.id.login_account_value)
    private TextView accountValue;
    @ID(value = R.id.job_number_value)
    private TextView jobNumber;
    /**
     * Set by initUser in onResume and null until then. setUserIcon and queryUserInfo read it
     * without a null check.
     */
    private UserManager.User user;
    private String TAG = "AstPersonInforActivity";
    private AnimationDialog picAnimationDialog;
    /**
     * These three values are request codes for startActivityForResult and are matched in
     * onActivityResult, so they must stay distinct from each other. TAKINH_PICTURES and ALUM are
     * also the opType values passed to getWritePermission.
     */
    public static final int TAKINH_PICTURES = 0x00;
    public static final int ALUM = 0x01;
    public static final int CLIP = 0x02;
    /**
     * Kept in fields because the camera writes into picTempFile, and the crop writes into
     * cropTempFile, in an earlier step than the callback that reads them. cropTempFile is the file
     * that is finally uploaded.
     */
    private File picTempFile;
    private File cropTempFile;
    /**
     * The only request code that doNext reacts to. It differs from CAMERA_QRCODE (100), so the two
     * permission results can be told apart.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 110;
    private ProgressDialogUtil progressDialogUtil;

    @Override
    public void initTitleManager() {
        super.initTitleManager();
        getTitleManager().setTitle("个人信息");
    }
    @Override
    protected void layout() {
        super.layout();
    }
    /**
     * Fills the screen from the locally saved user. If there is no saved user, every view keeps
     * its layout default.
     */
    private void initUser() {
        user = UserManager.getUser(this);
        if (user != null) {
            if (StringUtil.isNotEmpty(user.getIconUrl())){
                // Picasso resizes the avatar to a 40dp square in pixels, the same size used after
                // a successful change in setUserIcon.
                Picasso.with(this).load(user.getIconUrl()).resize(MathUtil.diptopx(this,40),MathUtil.diptopx(this,40)).into(headPortrait);
            }
            // A non-empty real name counts as verified. In that case the name and ID rows are
            // shown, the status arrow is removed, and the status row stops taking clicks.
            // Otherwise the row stays clickable and shows the bind-card prompt.
            if (StringUtil.isNotEmpty(user.getRealName())){
                usernameLayout.setVisibility(View.VISIBLE);
                idLayout.setVisibility(View.VISIBLE);
                userName.setText(user.getRealName());
                id.setText(user.getIdNo());
                realName.setText("已实名");
                view.setVisibility(View.GONE);
                realStatusView.setClickable(false);
            }else {
                realName.setText("去绑卡实名");
                realStatusView.setClickable(true);
            }
            // Keeps the first three and the last characters from index 7 on, so 13812345678
            // becomes 138****5678. A phone shorter than seven characters would make substring
            // throw.
            accountValue.setText(user.getPhone().substring(0,3)+"****"+user.getPhone().substring(7));
            jobNumber.setText(user.getStaffId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_portrait_layout:
                clickUserIcon();
                break;
            case R.id.real_name_status_layout:
                // The compliance flag is checked first. Only a compliant user reaches the bank
                // screens: the bank list if a card is cached as bound, otherwise the add-card
                // screen.
                if (!SPCache.manager(this).getBoolean(Constant.isComplianceState)){
                    showNameDialog("提示","您不符合帮手认证条件：18-65周岁，具有完全民事行为能力的个人!");
                }else if (SPCache.manager(this).getBoolean(Constant.isHaveBank)){
                    Intent intentSetBank = new Intent(this,AstWalletBankListActivity.class);
                    startActivity(intentSetBank);
                }else {
                    Intent intentSetBank = new Intent(this,AstWalletAddCardNoActivity.class);
                    startActivity(intentSetBank);
                }
                break;
            default:
                break;
        }
    }
    /**
     * The picker dialog reports the chosen option as a string in parames[0]. For photo and album
     * it is dismissed before the permission step starts. Cancel uses closeDialog instead, and any
     * other key is ignored.
     */
    private void clickUserIcon() {
        picAnimationDialog = SelectPicDialog.build(this, new DialogView.DialogViewListener() {
            @Override
            public void dialogViewOptEvent(Object... parames) {
                switch (parames[0].toString()) {
                    case "PHOTO":
                        picAnimationDialog.dismiss();
                        getWritePermission(TAKINH_PICTURES);
                        break;
                    case "ALUM":
                        picAnimationDialog.dismiss();
                        getWritePermission(ALUM);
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
     * The IAction is chained under an IPermissionAction for WRITE_EXTERNAL_STORAGE and started
     * with run(), so the camera or album step goes through that permission action. An opType equal
     * to TAKINH_PICTURES opens the camera, and any other value opens the album with request code
     * ALUM. call() returns false in both branches.
     */
    private void getWritePermission(final int opType) {
        new IAction() {
            @Override
            public boolean call() {
                if (opType == TAKINH_PICTURES) {
                    takePhoto();
                } else {
                    ShowUtil.selectAlbum(AstPersonInforActivity.this, ALUM);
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
                // On a permanent denial, the user is also told by toast to enable storage access
                // in the system settings.
                ToastUtils.showMessage(AstPersonInforActivity.this, "请在安全设置中打开应用的内存卡读写权限");
            }

            @Override
            protected void onPermissionDenied() {
                super.onPermissionDenied();
            }
        }).run();
    }
    /**
     * The temp file is created before any camera check, so picTempFile is already set when the
     * capture result arrives. On API 23 and above the CAMERA runtime permission is checked, and if
     * it is missing it is requested with CAMERA_QRCODE. Below 23, MyUtils.checkCameraDevice
     * decides whether to open the camera or show a toast.
     */
    private void takePhoto() {
        picTempFile = FileUtil.creatPathByUIID("bjsf");
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                ShowUtil.selectTakingPictures(this, picTempFile, TAKINH_PICTURES);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_QRCODE);
            }
        } else if (MyUtils.checkCameraDevice(this)) {
            ShowUtil.selectTakingPictures(this, picTempFile, TAKINH_PICTURES);
        } else {
            ShowUtil.showShortToast(this, "请开启摄像头权限");
        }
    }
    private static final int CAMERA_QRCODE = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }
    /**
     * Reads only grantResults[0], since each request here asks for a single permission. A denied
     * storage request with code 110 shows a warning toast, and results with any other code pass
     * through without action.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showMessage(this, "您拒绝了内存卡的读写权限,将会导致上传图片功能不可用");
                return;
            }
        }
    }

    /**
     * Drives the chain camera or album, then crop, then upload. Each step starts the next one with
     * a new request code, so the order of codes matters.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKINH_PICTURES:
                // The camera result is not checked for data because the image is already in
                // picTempFile. The album branch needs data.getData() as its source Uri.
                if (resultCode == Activity.RESULT_OK) {
                    cropTempFile = FileUtil.creatPathByUIID("bjsf");
                    // The captured file is passed to the cropper as a content Uri from
                    // FileProviderUtil. The output goes to a file Uri, and the crop size is a 60dp
                    // square in pixels.
                    ShowUtil.clipPic(this, MathUtil.diptopx(this, 60), MathUtil.diptopx(this, 60), CLIP, FileProviderUtil.getImageContentUri(this, picTempFile), Uri.fromFile(cropTempFile));
                }
                break;
            case ALUM:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    cropTempFile = FileUtil.creatPathByUIID("bjsf");
                    ShowUtil.clipPic(this, MathUtil.diptopx(this, 60), MathUtil.diptopx(this, 60), CLIP, data.getData(), Uri.fromFile(cropTempFile));
                }
                break;
            case CLIP:
                // The crop result still requires non-null data, but the upload reads cropTempFile,
                // not the returned intent.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    upLoadImg(cropTempFile);
                }
                break;
        }
    }
    /**
     * Expects a JSON reply whose "data" array holds the uploaded URLs. An empty array, or an empty
     * first URL, ends silently without a toast. A missing key or malformed JSON is caught and
     * reported as a failure.
     */
    private void upLoadImg(final File file) {
        HttpIMApiUtil.updateFile(this,file, new MultiPartStringRequest.FileUpLoadResult() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // only the first uploaded url is used as the new icon
                    if (jsonArray.length() > 0){
                        String iconUrl = jsonArray.getString(0);
                        if (StringUtil.isNotEmpty(iconUrl)){
                            Log.i(TAG, "updateFile: " + iconUrl);
                            setUserIcon(iconUrl);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "updateFile: ", e);
                    showShortToast("修改头像失败");
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e(TAG, "updateFile: ", error.getCause());
                showShortToast("修改头像失败");
            }
        });
    }

    /**
     * Sends the new icon URL with a PUT to the user's info URL, built from user.getUserId(). The
     * progress dialog is a local variable, so it does not replace the field used by queryUserInfo,
     * and both callbacks dismiss it.
     */
    private void setUserIcon(final String icon) {
        HttpUserIconReqBean httpUserIconReqBean = new HttpUserIconReqBean();
        httpUserIconReqBean.setIconUrl(icon);
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this, "修改中");
        progressDialogUtil.show();
        String url = HttpUrl.userInfo(user.getUserId());
        new JsonBeanRequestEngine.Builder<>(this, url, HttpUserIconBean.class)
                .setMethod(Request.Method.PUT)
                .setReqEntity(httpUserIconReqBean)
                .create().asyncRequest(new IJsonBeanListenerImpl<HttpUserIconBean>(this, "修改头像失败") {
            @Override
            public void onError(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error.getCause());
                progressDialogUtil.dismiss();
            }

            @Override
            public void onResponse(HttpUserIconBean response) {
                try {
                    Log.i(TAG, "onResponse: " + (response.getData() != null ? response.getData().getIconUrl() : null));
                    progressDialogUtil.dismiss();
                    if (response.getData() != null) {
                        // The response's icon URL is checked only for non-emptiness. The avatar,
                        // the saved user and the cache all take the URL that was sent in the
                        // request.
                        if (StringUtil.isNotEmpty(response.getData().getIconUrl())) {
                            Picasso.with(AstPersonInforActivity.this).load(icon).resize(MathUtil.diptopx(AstPersonInforActivity.this,40),MathUtil.diptopx(AstPersonInforActivity.this,40)).into(headPortrait);
                            user.setIconUrl(icon);
                            UserManager.saveUser(AstPersonInforActivity.this,user);
                            showShortToast("修改头像成功");
                            // Broadcasts "refreshLeft" with 0 so that other screens listening
                            // through MessageManager can reload the avatar.
                            MessageManager.manager().sendMessageCommon("refreshLeft", 0);
                        }
                    } else {
                        // A reply without data shows the server's rspInf message if there is one,
                        // otherwise the generic failure text.
                        if (StringUtil.isNotEmpty(response.getRspInf())) {
                            showShortToast(response.getRspInf());
                        } else {
                            showShortToast("修改头像失败");
                        }
                    }
                } catch (Exception e) {
                    // The dialog is already dismissed above, so a parsing exception here only logs
                    // and shows no toast.
                    Log.e("login parser data error", e.toString());
                }
            }
        });
    }

    /**
     * POSTs with no body and merges the server's real-name data into the cached user. The dialog
     * is stored in the field so that both callbacks dismiss the same instance.
     */
    private void queryUserInfo() {
        progressDialogUtil = new ProgressDialogUtil(this, "加载中");
        progressDialogUtil.show();
        String url = HttpUrl.getQueryUserInfoUrl();
        new JsonBeanRequestEngine.Builder<>(this,url, HttpQueryUserRspBean.class)
                .setMethod(Request.Method.POST)
                .setReqEntity(null)
                .create()
                .asyncRequest(new IJsonBeanListenerImpl<HttpQueryUserRspBean>(this) {
                    @Override
                    public void onError(VolleyError error) {
                        progressDialogUtil.dismiss();
                        Log.e(TAG, "onErrorResponse: ", error.getCause());
                    }

                    @Override
                    public void onResponse(HttpQueryUserRspBean response) {
                        progressDialogUtil.dismiss();
                        try {
                            // realNameStatus "0" means not yet verified
                            if (response.getRspCd().equalsIgnoreCase(HttpRspCd.SUCCESS) && !"0".equals(response.getRealNameStatus())) {
                                user.setRealName(response.getAstName());
                                user.setIdNo(response.getIdNo());
                                if (!MyUtils.isEmpty(user.getRealName())){
                                    usernameLayout.setVisibility(View.VISIBLE);
                                    idLayout.setVisibility(View.VISIBLE);
                                    userName.setText(user.getRealName());
                                    id.setText(user.getIdNo());
                                    realName.setText("已实名");
                                    // INVISIBLE keeps the arrow's space in the row, unlike the
                                    // GONE used in initUser.
                                    view.setVisibility(View.INVISIBLE);
                                    realStatusView.setClickable(false);
                                }
                                // The user is saved even when the name is empty, so the ID number
                                // from the server is still kept.
                                UserManager.saveUser(AstPersonInforActivity.this,user);
                            }
                        } catch (Exception e) {
                            Log.e("parser data error", e.toString());
                        }
					}
		});
	}
    /**
     * Shows a one-button notice dialog, used for the compliance message in onClick.
     */
    private void showNameDialog(String title,String content){
        MessageDialog dialog = new MessageDialog(this,title,content,"知道了", null, true);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initUser();
    }
}
