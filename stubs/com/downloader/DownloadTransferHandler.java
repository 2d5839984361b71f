// Stand-in for the download manager's transfer hook. The project's request only holds one.
package com.downloader;

public interface DownloadTransferHandler {
}
