// Stand-in for the download manager's entry point, under the name the app calls it by: the state
// of a request by id, resuming a paused one, and a builder for a new download.
package com.downloader;

import com.downloader.internal.DownloadQueue;

import app.download.DownloadRequest;
import app.download.DownloadRequestBuilder;

public final class StatsInitializer {
    private StatsInitializer() {
    }

    public static Status getStatus(int downloadId) {
        return DownloadQueue.getInstance().getStatus(downloadId);
    }

    public static void resume(int downloadId) {
        DownloadRequest request = DownloadQueue.getInstance().getRequest(downloadId);
        if (request != null && request.getStatus() == Status.PAUSED) {
            DownloadQueue.getInstance().addRequest(request);
        }
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
