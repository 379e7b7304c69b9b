// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager, not served on Maven Central):
// download callbacks by request id, called on the main thread.
package com.thin.downloadmanager;

public interface DownloadStatusListener {

    void onDownloadComplete(int id);

    void onDownloadFailed(int id, int errorCode, String errorMessage);

    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
