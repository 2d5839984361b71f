// Stand-in for the download manager's completion callback (finished, or failed).
package com.downloader;

public interface DownloadCallback {
    void onDownloadComplete();

    void onError(DownloadError error);
}
