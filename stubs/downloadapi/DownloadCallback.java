// Stand-in for the download manager library (PRDownloader is not served here): only what
// app.download.DownloadRequest calls.
package downloadapi;

/** Told when a download ends. */
public interface DownloadCallback {
    void onDownloadComplete();

    void onError(DownloadError error);
}
