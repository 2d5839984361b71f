// Stand-in for the download manager library (PRDownloader is not served here): only what
// app.download.DownloadRequest calls.
package downloadutils;

import java.io.File;

public class DownloadUtils {

    /** The same url, folder and file name always give the same id. */
    public static int generateId(String url, String dirPath, String fileName) {
        return (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }
}
