// Stand-in for the download manager's error: a connection failure, or the server's answer.
package com.downloader;

public class DownloadError {
    private final boolean connectionError;
    private final int responseCode;
    private final String message;

    public DownloadError(boolean connectionError, int responseCode, String message) {
        this.connectionError = connectionError;
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }
}
