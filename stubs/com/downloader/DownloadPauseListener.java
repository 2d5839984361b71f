// Stand-in for the download manager's pause listener.
package com.downloader;

public interface DownloadPauseListener {
    void onPause();
}
