// Stand-in for the video-cache proxy's error.
package com.danikula.videocache;

public class ProxyCacheException extends Exception {
    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
