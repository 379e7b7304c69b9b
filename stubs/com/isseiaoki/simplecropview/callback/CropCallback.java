/*
 * Stand-in for com.isseiaoki.simplecropview.callback.CropCallback (SimpleCropView 1.1.x API, not
 * served): receives the cropped bitmap of CropImageView.startCrop.
 */
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
