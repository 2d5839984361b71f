// Stand-in for the download manager's queue: runs each added request on the download pool (an
// HTTP GET written to dirPath/fileName, through a ".temp" file that is renamed when complete),
// reporting start, progress and the result through the request; keeps requests until finished.
package com.downloader.internal;

import com.downloader.DownloadError;
import com.downloader.DownloadProgressListener;
import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.core.DownloadCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.download.DownloadRequest;

public class DownloadQueue {
    private static DownloadQueue instance;

    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();

    public static synchronized DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
        }
        return instance;
    }

    public void addRequest(DownloadRequest request) {
        requests.put(request.getDownloadId(), request);
        request.setStatus(Status.QUEUED);
        request.setSequenceNumber(sequence.incrementAndGet());
        request.setFuture(DownloadCore.getInstance().getExecutors().forDownloadTasks().submit(() -> run(request)));
    }

    public void finish(DownloadRequest request) {
        requests.remove(request.getDownloadId());
    }

    public Status getStatus(int id) {
        DownloadRequest request = requests.get(id);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }

    public DownloadRequest getRequest(int id) {
        return requests.get(id);
    }

    private void run(DownloadRequest request) {
        if (request.getStatus() == Status.CANCELLED) {
            return;
        }
        request.setStatus(Status.RUNNING);
        request.notifyStarted();
        File dir = new File(request.getDirPath());
        File target = new File(dir, request.getFileName());
        File temp = new File(dir, request.getFileName() + ".temp");
        HttpURLConnection connection = null;
        try {
            dir.mkdirs();
            long existing = temp.isFile() ? temp.length() : 0L;
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            if (request.getHeaders() != null) {
                for (Map.Entry<String, List<String>> e : request.getHeaders().entrySet()) {
                    for (String v : e.getValue()) {
                        connection.addRequestProperty(e.getKey(), v);
                    }
                }
            }
            if (existing > 0) {
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                request.notifyError(new DownloadError(false, code, connection.getResponseMessage()));
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long downloaded = append ? existing : 0L;
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : downloaded + length;
            request.setTotalBytes(total);
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (request.getStatus() == Status.CANCELLED || request.getStatus() == Status.PAUSED) {
                        request.setDownloadedBytes(downloaded);
                        if (request.getStatus() == Status.PAUSED) {
                            request.notifyPaused();
                        }
                        return;
                    }
                    out.write(buf, 0, n);
                    downloaded += n;
                    request.setDownloadedBytes(downloaded);
                    reportProgress(request, downloaded, total);
                }
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                request.notifyError(new DownloadError(false, 0, "could not move the file into place"));
                return;
            }
            request.notifyComplete();
        } catch (IOException e) {
            request.notifyError(new DownloadError(true, 0, e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Progress goes out only when the total size is known. */
    private static void reportProgress(DownloadRequest request, long current, long total) {
        DownloadProgressListener listener = request.getListener();
        if (listener == null || total <= 0) {
            return;
        }
        Progress progress = new Progress(current, total);
        DownloadCore.getInstance().getExecutors().forMainThread().execute(() -> {
            DownloadProgressListener l = request.getListener();
            if (l != null) {
                l.onProgress(progress);
            }
        });
    }
}
