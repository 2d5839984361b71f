// Stand-in for the download manager library (PRDownloader is not served here): only what
// app.download.DownloadRequest calls. It keeps the queued requests; it transfers nothing.
package downloadsupport;

import app.download.DownloadRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadQueue {

    private static final DownloadQueue INSTANCE = new DownloadQueue();

    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();

    public static DownloadQueue getInstance() {
        return INSTANCE;
    }

    public void addRequest(DownloadRequest request) {
        requests.put(request.getResultCode(), request);
    }

    public void finish(DownloadRequest request) {
        requests.remove(request.getResultCode());
    }
}
