// Stand-in for the IM cloud SDK (io.rong.imlib.model.MediaMessageContent), which is not served.
package io.rong.imlib.model;

import android.net.Uri;

/** A message body with a file: a local path before sending, a media URL after upload. */
public abstract class MediaMessageContent extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;

    protected MediaMessageContent() {
    }

    protected MediaMessageContent(byte[] data) {
        super(data);
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
