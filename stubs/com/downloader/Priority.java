// Stand-in for the download manager library (PRDownloader is not served here): the priority type
// app.download.DownloadRequest holds; no constant is named by the code.
package com.downloader;

public enum Priority {
}
