// Stand-in for the download manager's start listener (the transfer began).
package com.downloader;

public interface DownloadStartListener {
    void onStart();
}
