/*
 * Stand-in for top.zibin.luban.OnCompressListener (Luban 1.0.x API, not served): the steps of one
 * Luban compression, all told on the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
