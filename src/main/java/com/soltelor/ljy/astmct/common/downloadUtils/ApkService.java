/*
 * Downloads an APK through one shared ThinDownloadManager into the app's external Downloads folder
 * as apkName plus ".apk", then opens the system installer on that file. download deletes any
 * same-named file, shows a toast and queues the request. The listener calls install on success, or
 * logs and toasts on failure. install chooses a FileProvider content URI or a file URI by API
 * level and starts the package-archive view.
 */
package com.soltelor.ljy.astmct.common.downloadUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.soltelor.ljy.frame.util.FileProviderUtil;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;

/**
 * 下载新版本apk，下载完成后打开安装界面
 */
public class ApkService {
    private static final String TAG = "ApkService";
    /**
     * Created once per process; every download call adds its request to this same manager.
     */
    private static final ThinDownloadManager DOWNLOAD_MANAGER = new ThinDownloadManager();

    /**
     * @param context
     * @param url     apk下载地址
     * @param apkName 保存的文件名（不含.apk）
     */
    public static void download(Context context, String url, String apkName) {
        // The application context is kept because the listener runs after download has returned,
        // when the calling screen may already be gone.
        final Context appContext = context.getApplicationContext();
        File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        final File apkFile = new File(dir, apkName + ".apk");
        if (apkFile.exists()) {
            apkFile.delete();
        }
        Toast.makeText(appContext, "正在下载新版本", Toast.LENGTH_SHORT).show();

        DownloadRequest downloadRequest = new DownloadRequest(Uri.parse(url))
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(Uri.parse(apkFile.getAbsolutePath()))
                .setPriority(DownloadRequest.Priority.HIGH)
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id) {
                        install(appContext, apkFile);
                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                        Log.e(TAG, "download failed " + errorCode + ":" + errorMessage);
                        Toast.makeText(appContext, "新版本下载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(int id, long totalBytes, long downlaodedBytes, int progress) {
                        Log.i(TAG, "progress=" + progress);
                    }
                });
        // add returns at once; the transfer and the listener calls happen later.
        DOWNLOAD_MANAGER.add(downloadRequest);
    }

    private static void install(Context context, File apkFile) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProviderUtil.getFileUri(context, apkFile, context.getPackageName() + ".fileprovider");
        } else {
            uri = Uri.fromFile(apkFile);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because this context is not an Activity; the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
