// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager, not served on Maven Central):
// downloads each added request on a worker thread with HttpURLConnection into the destination
// file (a file:// URI or a plain path) and reports progress, completion or failure to the
// request's listeners on the main thread. Requests wait in a priority queue.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {

    /** 下载失败的错误码：连接或读写出错；HTTP 错误时错误码为响应码 */
    public static final int ERROR_DOWNLOAD_FAILED = 1001;

    private static final AtomicInteger sequence = new AtomicInteger();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PriorityBlockingQueue<Queued> queue = new PriorityBlockingQueue<>();
    private Thread worker;

    /**
     * 加入下载队列，返回下载 id。
     */
    public int add(DownloadRequest request) {
        int id = sequence.incrementAndGet();
        request.setDownloadId(id);
        queue.add(new Queued(request, id));
        synchronized (this) {
            if (worker == null) {
                // Only this one worker thread downloads, so queued requests run one after another.
                // The library's queue instead runs several download threads at once.
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        work();
                    }
                }, "ThinDownloadManager");
                worker.start();
            }
        }
        return id;
    }

    /** 丢弃还在排队的请求；队列空后工作线程自行结束 */
    public void release() {
        // Only requests still waiting are dropped: a download already running goes on and reports
        // to its listeners. The library's release also cancels downloads in progress.
        queue.clear();
    }

    private void work() {
        while (true) {
            Queued queued;
            synchronized (this) {
                queued = queue.poll();
                if (queued == null) {
                    worker = null;
                    return;
                }
            }
            download(queued.request);
        }
    }

    private void download(DownloadRequest request) {
        int attempts = request.getRetryPolicy().getMaxRetries() + 1;
        int errorCode = ERROR_DOWNLOAD_FAILED;
        String errorMessage = null;
        for (int i = 0; i < attempts; i++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                connection.setConnectTimeout(request.getRetryPolicy().getTimeoutMs());
                connection.setReadTimeout(request.getRetryPolicy().getTimeoutMs());
                connection.setInstanceFollowRedirects(true);
                for (Map.Entry<String, String> header : request.getCustomHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    errorCode = code;
                    errorMessage = "HTTP " + code;
                    continue;
                }
                writeFile(request, connection);
                postComplete(request);
                return;
            } catch (IOException e) {
                errorCode = ERROR_DOWNLOAD_FAILED;
                errorMessage = e.toString();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        postFailed(request, errorCode, errorMessage);
    }

    private void writeFile(DownloadRequest request, HttpURLConnection connection) throws IOException {
        File dest = new File(request.getDestinationURI().getPath());
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long total = connection.getContentLength();
        long done = 0;
        int lastProgress = -1;
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    postProgress(request, total, done, progress);
                }
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private void postProgress(final DownloadRequest request, final long total, final long done, final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.getStatusListener() != null) {
                    request.getStatusListener().onProgress(request, total, done, progress);
                }
                if (request.getDownloadListener() != null) {
                    request.getDownloadListener().onProgress(request.getDownloadId(), total, done, progress);
                }
            }
        });
    }

    private void postComplete(final DownloadRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.getStatusListener() != null) {
                    request.getStatusListener().onDownloadComplete(request);
                }
                if (request.getDownloadListener() != null) {
                    request.getDownloadListener().onDownloadComplete(request.getDownloadId());
                }
            }
        });
    }

    private void postFailed(final DownloadRequest request, final int errorCode, final String errorMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.getStatusListener() != null) {
                    request.getStatusListener().onDownloadFailed(request, errorCode, errorMessage);
                }
                if (request.getDownloadListener() != null) {
                    request.getDownloadListener().onDownloadFailed(request.getDownloadId(), errorCode, errorMessage);
                }
            }
        });
    }

    /** 队列里的请求：优先级高的先下载，同优先级按加入顺序 */
    private static class Queued implements Comparable<Queued> {
        final DownloadRequest request;
        final int order;

        Queued(DownloadRequest request, int order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public int compareTo(Queued other) {
            int byPriority = other.request.getPriority().ordinal() - request.getPriority().ordinal();
            return byPriority != 0 ? byPriority : order - other.order;
        }
    }
}
