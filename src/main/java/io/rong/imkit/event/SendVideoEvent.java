/*
 * Holds the data for a video send request: path, an optional second Uri videoPth, a time value and
 * a private flag. The three-argument constructor leaves videoPth null, so callers must check
 * getVideoPth before using it; the four-argument one sets every field.
 */
package io.rong.imkit.event;

import android.net.Uri;

/**
 * 发送 短视频 事件
 */
public class SendVideoEvent {
    Uri videoPth;
    Uri path;
    //是否为阅后即焚
    boolean isPrivate;
    long time;

    /**
     * Leaves both Uris null, time at 0 and isPrivate false until the setters run.
     */
    public SendVideoEvent() {
    }

    public SendVideoEvent(Uri path, long time, boolean isPrivate) {
        this.path = path;
        this.time = time;
        this.isPrivate = isPrivate;
    }

    public SendVideoEvent(Uri path, Uri videoPth, long time, boolean isPrivate) {
        this.path = path;
        this.time = time;
        this.isPrivate = isPrivate;
        this.videoPth = videoPth;
    }

    public Uri getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPath(Uri path) {
        this.path = path;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Uri getVideoPth() {
        return videoPth;
    }

    public void setVideoPth(Uri videoPth) {
        this.videoPth = videoPth;
    }
}
