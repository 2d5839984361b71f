// Stand-in for the download manager's global defaults (timeouts in ms, default folder name).
package com.downloader.internal;

public class DownloadSettings {
    private static DownloadSettings instance;

    private int readTimeout = 20_000;
    private int connectTimeout = 20_000;
    private String folderName = "download";

    public static synchronized DownloadSettings getInstance() {
        if (instance == null) {
            instance = new DownloadSettings();
        }
        return instance;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public String getFolderName() {
        return folderName;
    }
}
