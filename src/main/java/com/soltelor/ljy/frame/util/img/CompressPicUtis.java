/*
 * Compresses image files with one of two libraries. compressWithLb runs Luban at gear 3 and relays
 * Luban's start, success and error callbacks to the caller's OnOwnCompressListener.
 * compressWithCompressor runs Compressor inside the call itself and returns the compressed file.
 * If Compressor throws IOException, it returns the input file unchanged.
 */
package com.soltelor.ljy.frame.util.img;

import android.content.Context;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CompressPicUtis {

    private OnOwnCompressListener listener;

    public interface OnOwnCompressListener {
        void onStart();

        void onSuccess(File file);

        void onFail(Throwable throwable);
    }

    /**
     * 使用luban 压缩图片
     */
    public static void compressWithLb(Context context, File photo, final OnOwnCompressListener listener) {
        // Without a listener the compression is not started at all, since its result would have
        // nowhere to go.
        if (listener == null) {
            return;
        }
        // The output name is System.currentTimeMillis() taken at call time. launch() starts the
        // work, and each Luban callback is passed straight to the matching listener method.
        Luban.get(context)
                .load(photo)
                .setFilename("" + System.currentTimeMillis())
                .putGear(3)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onSuccess(File file) {
                        listener.onSuccess(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFail(e);
                    }
                }).launch();
    }

    /**
     * 使用 luban 时的压缩监听器
     */
    private void setOnOwnCompressListener(OnOwnCompressListener listener) {
        this.listener = listener;
    }

    /**
     * 使用 Compressor 压缩图片
     */
    public static File compressWithCompressor(Context context, File file) {
        try {
            return new Compressor(context).compressToFile(file);
        } catch (IOException e) {
            // Compression failed: the original file is uploaded.
            return file;
        }
    }
}
