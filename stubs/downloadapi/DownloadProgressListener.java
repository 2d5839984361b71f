// Stand-in for the download manager library (PRDownloader is not served here): only what
// app.download.DownloadRequest names (it only holds the listener).
package downloadapi;

public interface DownloadProgressListener {
}
