// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager, not served on Maven Central):
// connect/read timeout and how many times a failed download is tried again.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {

    private final int timeoutMs;
    private final int maxRetries;

    public DefaultRetryPolicy() {
        this(5000, 1);
    }

    public DefaultRetryPolicy(int timeoutMs, int maxRetries) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getMaxRetries() {
        return maxRetries;
    }
}
