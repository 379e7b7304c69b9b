/*
 * Provides a chat screen's text input bar: an edit field whose content switches between a send
 * button and a media button, plus a picture chooser. Typed text goes through sendInput to the host
 * activity's OnPlainTextListener, which is captured in onAttach, so the host must implement it
 * before the fragment attaches. The media button opens a SelectPicDialog. Choosing album or photo
 * first passes a write-permission request, then starts either the image grid picker or takePhoto.
 * takePhoto may ask for camera permission and then resumes in onRequestPermissionsResult. The
 * capture target is kept in the public static tempFile.
 */
package com.soltelor.ljy.chat.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.ljy.chat.R;
import com.soltelor.ljy.chat.widget.SelectPicDialog;
import com.soltelor.ljy.frame.base.BaseFragment;
import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.permission.IRequestPermissionResult;
import com.soltelor.ljy.frame.permission.utils.PermissionUtils;
import com.soltelor.ljy.frame.util.FileProviderUtil;
import com.soltelor.ljy.frame.util.FileUtil;
import com.soltelor.ljy.frame.util.ShowUtil;
import com.soltelor.ljy.frame.util.StringUtil;
import com.soltelor.ljy.frame.view.dialog.DialogView;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;

public class PlainInputFragment extends BaseFragment implements View.OnClickListener {

    private EditText inputEdt;
    private View diver;
    private ImageView faceImg;
    private ImageView mediaImg;
    private TextView sendTxt;
    private OnPlainTextListener mOnPlainTextListener;

    private SelectPicDialog selectPicDialog;
    /**
     * Request types passed to getWritePerssion: ALUM opens the image grid picker and PHOTO goes to
     * the camera flow.
     */
    public static final int ALUM = 0;
    public static final int PHOTO = 1;
    /**
     * Request code for the camera permission that takePhoto asks for; onRequestPermissionsResult
     * acts only on this code.
     */
    private static final int REQUEST_TAKE_PHOTO_PERMISSION = 10;
    /**
     * Static, so one path is shared by every instance and visible outside the class; each
     * takePhoto call replaces it before the camera is started with it.
     */
    public static File tempFile;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The listener is the host activity itself, not a parent fragment; a host without the
            // interface fails here at attach time, with a message naming it, instead of later when
            // sending.
            mOnPlainTextListener = (OnPlainTextListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnPlainTextListener");
        }
    }

    public interface OnPlainTextListener{
        void onPlainText(String inputText);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_plain_input, container, false);

        initView(contentView);

        return contentView;
    }

    private void initView(View contentView){
        inputEdt = (EditText)contentView.findViewById(R.id.input_edt);
        diver = contentView.findViewById(R.id.diver);
        faceImg = (ImageView)contentView.findViewById(R.id.face_img);
        faceImg.setOnClickListener(this);
        mediaImg = (ImageView)contentView.findViewById(R.id.media_img);
        mediaImg.setOnClickListener(this);
        sendTxt = (TextView)contentView.findViewById(R.id.send_txt);

        // A stored role of "U", in any letter case, gets one send-button background and every
        // other role gets the other; the same test picks the divider color while typing.
        if (SPCache.manager(getContext()).get("USER_ROLE").equalsIgnoreCase("U")){
            sendTxt.setBackgroundResource(R.drawable.shape_fill_green);
        }else{
            sendTxt.setBackgroundResource(R.drawable.shape_fill_yellow);
        }
        sendTxt.setOnClickListener(this);

        inputEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the send button in place of the media button and tints the
                // divider by role. Clearing the field reverses this, so after each edit only one
                // of the two buttons is visible.
                String inputext = inputEdt.getText().toString();

                if (StringUtil.isNotEmpty(inputext)){
                    if (SPCache.manager(getContext()).get("USER_ROLE").equalsIgnoreCase("U")) {
                        diver.setBackgroundColor(0xFF29C985);
                    }else{
                        diver.setBackgroundColor(0xFFF5A623);
                    }
                    sendTxt.setVisibility(View.VISIBLE);
                    mediaImg.setVisibility(View.GONE);
                }else{
                    diver.setBackgroundColor(0xFF9AA0A1);
                    sendTxt.setVisibility(View.GONE);
                    mediaImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.face_img) {

        }else if (v.getId() == R.id.media_img){
            // A new dialog is built on each tap and kept in the field so the callback can close
            // it; the callback's first argument names the chosen option.
            selectPicDialog = SelectPicDialog.build(getContext(), new DialogView.DialogViewListener() {
                @Override
                public void dialogViewOptEvent(Object... parames) {
                    String state = parames[0].toString();

                    // Any value other than these three strings does nothing and leaves the dialog
                    // open.
                    switch (state){
                        case "ALUM" :
                            getWritePerssion(ALUM);
                            selectPicDialog.closeDialog();
                            break;
                        case "PHOTO" :
                            getWritePerssion(PHOTO);
                            selectPicDialog.closeDialog();
                            break;
                        case "CANCLE" :
                            selectPicDialog.closeDialog();
                            break;
                    }
                }
            });
            selectPicDialog.showDialog();
        }else if (v.getId() == R.id.send_txt){
            sendInput();
        }
    }

    /**
     * Runs the chosen action only once write permission is granted; both denial callbacks are
     * empty, so a refusal leaves the screen unchanged.
     */
    private void getWritePerssion(final int type){
        PermissionUtils.getWritePerssion(getActivity(), new IRequestPermissionResult() {
            @Override
            public void onPermissionDenied() {

            }

            @Override
            public void onPermissionAlwaysDenied() {

            }

            @Override
            public void doAllowpermission() {
                if (type == ALUM){
                    // The picker is started from the activity with request code 100, so its result
                    // goes to the activity's onActivityResult rather than to this fragment; the
                    // takePhoto extra is set to false.
                    Intent intent = new Intent(getActivity() == null?(Activity)getContext(): getActivity(), ImageGridActivity.class);
                    intent.putExtra("takePhoto", false);
                    getActivity().startActivityForResult(intent, 100);
                }else{
                    takePhoto();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results arrive here because takePhoto asks through the fragment's own
        // requestPermissions; any other request code is ignored.
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO_PERMISSION:
                // An empty result array, as on a cancelled request, counts as a refusal and shows
                // the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ShowUtil.selectTakingPictures(getActivity(), tempFile, 1);
                } else {
                    Toast.makeText(getContext(), "无法进行拍照，请授权", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void takePhoto(){
        // The assignment below replaces this one, so the camera always writes to the fixed
        // chatimg.jpg in the app folder and each capture overwrites the previous file.
        tempFile = new File(FileUtil.getSDPath()+StringUtil.getFileNameByUIID()+".png");
        File dirPic = new File(Environment.getExternalStorageDirectory() + "/LeHomeApp");
        // mkdir creates only this one directory level, so it relies on the external storage root
        // already existing.
        if (!dirPic.exists()) {
            dirPic.mkdir();
        }
        tempFile = new File(dirPic,"chatimg.jpg");

        // If camera permission is already granted, capture starts at once. Otherwise the optional
        // rationale toast is shown, the request is made, and capture resumes in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            ShowUtil.selectTakingPictures(getActivity(), tempFile, 1);
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Toast.makeText(getContext(), "请授权拍照权限，否则无法进行拍照。", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_TAKE_PHOTO_PERMISSION);
        }
    }

    private void useCamera(File file,int type){
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProviderUtil.getFileUri(getActivity(), file, getContext().getPackageName()+".fileprovider"));// 传递路径

        startActivityForResult(intentFromCapture,type);
    }

    private void sendInput(){
        String inputext = inputEdt.getText().toString();

        // Empty text or a missing listener makes the send a no-op. The field is cleared before the
        // callback, which fires afterTextChanged and swaps the send button back to the media
        // button; the local copy still holds the text for the listener.
        if(mOnPlainTextListener != null && StringUtil.isNotEmpty(inputext)){
            inputEdt.setText("");
            mOnPlainTextListener.onPlainText(inputext);
        }
    }
}
