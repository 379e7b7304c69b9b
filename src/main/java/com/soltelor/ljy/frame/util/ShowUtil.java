/*
 * Helpers for picking and showing images. They start the camera, album and crop intents, whose
 * results come back through the activity's onActivityResult with the given request code. They also
 * turn an album result into a readable file path and build keyword-highlighted text. The camera
 * output Uri comes from FileProviderUtil with the "<package>.fileprovider" authority.
 */
package com.soltelor.ljy.frame.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 界面相关操作：提示、拍照、相册、裁剪、关键字高亮
 */
public class ShowUtil {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开相机拍照，照片写入 outFile，结果回到 activity 的 onActivityResult(requestCode)
     */
    public static void selectTakingPictures(Activity activity, File outFile, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProviderUtil.getFileUri(activity, outFile, activity.getPackageName() + ".fileprovider"));
        // The grant flags let the camera app write into a content Uri that it does not own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相册选择一张图片，所选图片的Uri在结果Intent的data中
     */
    public static void selectAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 系统裁剪：把 inUri 的图片裁成 outputX*outputY 的正方形JPEG写入 outUri
     */
    public static void clipPic(Activity activity, int outputX, int outputY, int requestCode, Uri inUri, Uri outUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inUri, "image/*");
        intent.putExtra("crop", "true");
        // Sets a 1:1 aspect ratio with an output of outputX by outputY pixels; these extras are
        // read by whichever app handles the crop action.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false, the cropped image is written to outUri instead of coming back as
        // a bitmap in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Lets the crop app read inUri and write outUri when they are content Uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册返回的图片的本地路径；媒体库给不出路径时，把图片复制到应用缓存目录并返回副本的路径
     */
    public static String getAlbumPath(Activity activity, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path, which is returned without checking that the file
        // exists.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try {
            // Providers without the DATA column give index -1, and some providers throw; both
            // leave path null, so the copy below is used.
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (index >= 0) {
                            path = cursor.getString(index);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (RuntimeException e) {
            path = null;
        }
        // A recorded path that the app cannot read is also replaced by the copy.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(activity, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        // The copy is named with 32 hex digits plus .jpg whatever the source format, and it lives
        // in the cache directory, which the system may clear when space is low.
        File copy = new File(context.getCacheDir(), StringUtil.getFileNameByUIID() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null; the caller then gets null, as on any other failure.
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                // Both streams are closed even when the copy loop throws.
                out.close();
            }
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 文本中所有出现的关键字（不区分大小写）用 keyColor 显示，其余文字用 normalColor
     */
    public static SpannableStringBuilder getSpannableText(String text, String keyword, int keyColor, int normalColor) {
        // Null text becomes empty, so the result is never null.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        builder.setSpan(new ForegroundColorSpan(normalColor), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return builder;
        }
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerKey = keyword.toLowerCase(Locale.getDefault());
        // For example, outside Turkish locales "İ" lower-cases to two chars, so indexes in
        // lowerText would no longer line up with text.
        if (lowerText.length() != text.length()) {
            // lower-casing changed the length (rare letters): match exactly instead
            lowerText = text;
            lowerKey = keyword;
        }
        int start = lowerText.indexOf(lowerKey);
        while (start >= 0 && lowerKey.length() > 0) {
            builder.setSpan(new ForegroundColorSpan(keyColor), start, start + lowerKey.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching resumes after each match, so matches never overlap: the keyword "aa" in
            // "aaa" colors only the first two letters.
            start = lowerText.indexOf(lowerKey, start + lowerKey.length());
        }
        return builder;
    }
}
