// Stand-in for the download manager library (PRDownloader is not served here): only what
// app.download.DownloadRequest names.
package downloadapi;

/** Why a download failed. */
public class DownloadError {
}
