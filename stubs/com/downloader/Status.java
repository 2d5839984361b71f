// Stand-in for the download manager library (PRDownloader is not served here): the download states
// named by app.download.DownloadRequest, LoginActivity and MainActivity.
package com.downloader;

public enum Status {
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED
}
