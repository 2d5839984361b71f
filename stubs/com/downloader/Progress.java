// Stand-in for the download manager's progress record: bytes so far and the total (known, > 0,
// whenever it is reported).
package com.downloader;

public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
