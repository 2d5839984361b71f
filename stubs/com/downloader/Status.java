// Stand-in for the PRDownloader-style download manager's request states (com.downloader).
package com.downloader;

public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED, UNKNOWN
}
