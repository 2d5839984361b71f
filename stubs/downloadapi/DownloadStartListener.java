// Stand-in for the download manager library (PRDownloader is not served here): only what
// app.download.DownloadRequest calls.
package downloadapi;

public interface DownloadStartListener {
    void onStart();
}
