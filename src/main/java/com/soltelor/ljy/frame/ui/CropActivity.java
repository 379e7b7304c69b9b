/*
 * Loads the image named by the launching intent's data URI into a crop view, then crops it to a
 * JPEG file in external storage and returns that file's URI with RESULT_OK. A missing URI, a load
 * failure or the cancel button each finish the activity without setting a result. The bottom bar
 * and the button listeners are only attached after a successful load, so apply can't run before an
 * image is in the view. A ProgressDialogUtil is created at start and dismissed on every exit path
 * from loading.
 */
package com.soltelor.ljy.frame.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.soltelor.ljy.frame.R;
import com.soltelor.ljy.frame.util.FileProviderUtil;
import com.soltelor.ljy.frame.util.ProgressDialogUtil;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;

public class CropActivity extends Activity implements View.OnClickListener {
    public static final int CROP_REQ = 170;
    private static final String TAG = CropActivity.class.getSimpleName();

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this,"正在加载");
        Uri uri = getIntent().getData();
        // Without a data URI there is nothing to crop, so the activity returns before touching the
        // crop view.
        if(uri == null){
            progressDialogUtil.dismiss();
            finish();
            return;
        }
        cropImageView = ((CropImageView) findViewById(R.id.cropImageView));
        // Output is a JPEG at quality 65, scaled to fit within 900 by 900 pixels.
        cropImageView.setCompressFormat(Bitmap.CompressFormat.JPEG);
        cropImageView.setCompressQuality(65);
        cropImageView.setOutputMaxSize(900, 900);

        cropImageView.startLoad(uri, new LoadCallback() {
            @Override
            public void onSuccess() {
                findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
                findViewById(R.id.apply_btn).setOnClickListener(CropActivity.this);
                findViewById(R.id.cancel_btn).setOnClickListener(CropActivity.this);
                progressDialogUtil.dismiss();
            }

            @Override
            public void onError() {
                Toast.makeText(CropActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                progressDialogUtil.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.apply_btn) {
            // The file name comes from the current time in milliseconds, for example
            // 1700000000000.jpg.
            String picname = System.currentTimeMillis() + ".jpg";
            File file = new File(Environment.getExternalStorageDirectory(), picname);
            // The save target is a content URI built by FileProviderUtil with the authority
            // "<package name>.fileprovider". The crop callback only logs, while the save callback
            // hands the saved URI back to the caller.
            cropImageView.startCrop(FileProviderUtil.getFileUri(this,file,getPackageName()+".fileprovider"), new CropCallback() {
                @Override public void onSuccess(Bitmap cropped) {
                    Log.i(TAG,"start Crop onSuccess:"+cropped.toString());
                }

                @Override public void onError() {
                    Toast.makeText(CropActivity.this, "处理失败", Toast.LENGTH_SHORT).show();
                }
            }, new SaveCallback() {
                @Override public void onSuccess(Uri outputUri) {
                    Intent data = new Intent();
                    // setData returns the same intent, so the result carries outputUri.
                    setResult(RESULT_OK,data.setData(outputUri));
                    finish();
                }

                // On a save error the activity stays open, so the user can press apply again.
                @Override public void onError() {
                    Toast.makeText(CropActivity.this, "处理失败", Toast.LENGTH_SHORT).show();

                }
            });
        } else if (id == R.id.cancel_btn) {
            finish();
        }
    }
}
