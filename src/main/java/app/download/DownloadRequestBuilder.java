/*
 * Gathers one download's settings in package-private fields, and build hands the whole builder to
 * DownloadRequest. Only url, dirPath and fileName come from the constructor. Priority starts at
 * MEDIUM, and the other fields stay null or 0 unless code in this package sets them.
 */
package app.download;

import com.downloader.Priority;

import java.util.HashMap;
import java.util.List;

/**
 * Collects one download's settings; build() makes the DownloadRequest. Timeouts left at 0 take the
 * global defaults.
 */
public class DownloadRequestBuilder {
    String url;
    String dirPath;
    String fileName;
    HashMap<String, List<String>> headers;
    Priority priority = Priority.MEDIUM;
    Object tag;
    int connectTimeout;
    int readTimeout;
    String folderName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
