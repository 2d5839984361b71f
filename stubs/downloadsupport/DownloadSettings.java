// Stand-in for the download manager library (PRDownloader is not served here): only what
// app.download.DownloadRequest reads: the default timeouts and folder.
package downloadsupport;

public class DownloadSettings {

    private static final DownloadSettings INSTANCE = new DownloadSettings();

    public static DownloadSettings getInstance() {
        return INSTANCE;
    }

    public int getReadTimeout() {
        return 20_000;
    }

    public int getConnectTimeout() {
        return 20_000;
    }

    public String getFolderName() {
        return "download";
    }
}
