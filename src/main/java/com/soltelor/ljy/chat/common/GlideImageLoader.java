/*
 * Implements the image picker's ImageLoader with Glide. Each call loads a local file path into the
 * view at the requested width and height, center-cropped, and caches only the resized result on
 * disk.
 */
package com.soltelor.ljy.chat.common;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片选择器（ImagePicker）使用的图片加载器：用 Glide 把本地图片文件按格子大小显示到 ImageView。
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(new File(path))
                .override(width, height)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }
}
