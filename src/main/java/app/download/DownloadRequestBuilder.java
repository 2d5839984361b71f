package app.download;

import com.downloader.Priority;

import java.util.HashMap;
import java.util.List;

/**
 * The settings a DownloadRequest is built from.
 */
public class DownloadRequestBuilder {
    String url;
    String dirPath;
    String fileName;
    HashMap<String, List<String>> headers;
    Priority priority;
    Object tag;
    int connectTimeout;
    int readTimeout;
    String folderName;
}
