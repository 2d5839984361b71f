/*
 * Holds one download's parameters and progress state, registers it with the shared download queue,
 * and relays lifecycle events to listeners on the main thread. The package-private constructor
 * copies a builder's values and replaces zero timeouts with the global settings. start() stores
 * the completion callback, derives the id and enqueues the request. The setters update bytes,
 * status and future, and the notify methods report each event. Error and completion set the final
 * status, deliver the callback on the main thread and then release the request, which drops its
 * listeners and tells the queue it is finished.
 */
package app.download;

import com.downloader.DownloadCallback;
import com.downloader.DownloadError;
import com.downloader.DownloadPauseListener;
import com.downloader.DownloadProgressListener;
import com.downloader.DownloadStartListener;
import com.downloader.DownloadTransferHandler;

import com.downloader.core.DownloadCore;

import com.downloader.internal.DownloadQueue;
import com.downloader.internal.DownloadSettings;

import com.downloader.internal.DownloadUtils;

import com.downloader.Priority;
import com.downloader.Status;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

public class DownloadRequest {

    private String url;
    private String dirPath;
    private String fileName;
    private int sequenceNumber;
    private long totalBytes;
    private long downloadedBytes;
    private Priority priority;
    private Object tag;
    private Future future;
    private Status status;
    private int readTimeout;
    private int downloadId;
    private HashMap<String, List<String>> headers;
    private DownloadProgressListener listener;
    private DownloadStartListener startListener;
    private DownloadCallback callback;
    private DownloadTransferHandler transferHandler;
    private DownloadPauseListener pauseListener;
    private int connectTimeout;
    private String folderName;

    /**
     * Copies the builder's fields by reference, so the headers map is the same object the builder
     * holds. A timeout of 0 means unset: a builder connectTimeout of 0 becomes whatever
     * DownloadSettings returns at construction, while 5000 is kept as is.
     */
    DownloadRequest(DownloadRequestBuilder builder) {
        this.url = builder.url;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
        this.headers = builder.headers;
        this.priority = builder.priority;
        this.tag = builder.tag;
        this.connectTimeout = builder.connectTimeout;
        if (connectTimeout == 0) {
            this.connectTimeout = defaultConnectTimeout();
        }
        this.readTimeout = builder.readTimeout;
        if (this.readTimeout == 0) {
            this.readTimeout = defaultReadTimeout();
        }
        this.folderName = builder.folderName;
    }

    /**
     * Nulls every listener so the request stops referring to them once it is finished; runnables
     * already posted check for null and then do nothing.
     */
    private void clearListeners() {
        this.listener = null;
        this.callback = null;
        this.startListener = null;
        this.pauseListener = null;
        this.transferHandler = null;
    }

    /**
     * Called on the main thread from the error and completion paths, after the user callback has
     * run; listeners are cleared before the queue is told the request is finished.
     */
    private void release() {
        clearListeners();
        DownloadQueue.getInstance().finish(this);
    }

    private int defaultReadTimeout() {
        return DownloadSettings.getInstance().getReadTimeout();
    }

    private int defaultConnectTimeout() {
        return DownloadSettings.getInstance().getConnectTimeout();
    }


    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }


    public void setFuture(Future future) {
        this.future = future;
    }


    public DownloadRequest setListener(DownloadProgressListener listener) {
        this.listener = listener;
        return this;
    }


    public DownloadRequest setStartListener(DownloadStartListener startListener) {
        this.startListener = startListener;
        return this;
    }


    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }


    public void setStatus(Status status) {
        this.status = status;
    }


    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }


    public void setUrl(String s) {
        this.url = s;
    }


    /**
     * The id is computed from url, dirPath and fileName before enqueuing, so two requests with the
     * same three values get the same id. The callback must be set before enqueuing because the
     * error and completion handlers read it.
     */
    public int start(DownloadCallback callback) {
        this.callback = callback;
        downloadId = DownloadUtils.generateId(url, dirPath, fileName);
        DownloadQueue.getInstance().addRequest(this);
        return downloadId;
    }


    /**
     * A cancelled request gets no error callback and is not released here. Otherwise status
     * becomes FAILED on the calling thread at once, while onError and release run later on the
     * main-thread executor.
     */
    public void notifyError(final DownloadError error) {
        if (status != Status.CANCELLED) {
            setStatus(Status.FAILED);
            DownloadCore.getInstance().getExecutors().forMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(error);
                    }
                    release();
                }
            });
        }
    }


    /**
     * Status is left unchanged; only the pause listener is notified, on the main thread, and only
     * if the request was not cancelled.
     */
    public void notifyPaused() {
        if (status != Status.CANCELLED) {
            DownloadCore.getInstance().getExecutors().forMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (pauseListener != null) {
                        pauseListener.onPause();
                    }
                }
            });
        }
    }


    /**
     * Like notifyPaused, this does not touch status; the start listener runs on the main thread
     * unless the request was cancelled.
     */
    public void notifyStarted() {
        if (status != Status.CANCELLED) {
            DownloadCore.getInstance().getExecutors().forMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (startListener != null) {
                        startListener.onStart();
                    }
                }
            });
        }
    }


    /**
     * Mirrors notifyError: status becomes COMPLETED immediately, then onDownloadComplete and
     * release run on the main thread; a cancelled request is skipped entirely.
     */
    public void notifyComplete() {
        if (status != Status.CANCELLED) {
            setStatus(Status.COMPLETED);
            DownloadCore.getInstance().getExecutors().forMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onDownloadComplete();
                    }
                    release();
                }
            });
        }
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getDirPath() {
        return dirPath;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public String getFileName() {
        return fileName;
    }

    public HashMap<String, List<String>> getHeaders() {
        return headers;
    }

    public DownloadProgressListener getListener() {
        return listener;
    }

    public Priority getPriority() {
        return priority;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public Status getStatus() {
        return status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Resolved lazily: a null folder name is replaced by the settings value on the first call and
     * then cached, so later settings changes do not affect this request.
     */
    public String getFolderName() {
        if (folderName == null) {
            folderName = DownloadSettings.getInstance().getFolderName();
        }
        return folderName;
    }
}
