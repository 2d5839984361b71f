// Stand-in for the download manager's progress listener.
package com.downloader;

public interface DownloadProgressListener {
    void onProgress(Progress progress);
}
