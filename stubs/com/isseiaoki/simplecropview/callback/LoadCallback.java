/*
 * Stand-in for com.isseiaoki.simplecropview.callback.LoadCallback (SimpleCropView 1.1.x API, not
 * served): told when CropImageView.startLoad has the picture, or could not read it.
 */
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
