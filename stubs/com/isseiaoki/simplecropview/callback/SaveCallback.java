/*
 * Stand-in for com.isseiaoki.simplecropview.callback.SaveCallback (SimpleCropView 1.1.x API, not
 * served): told where CropImageView.startCrop wrote the cropped picture.
 */
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
