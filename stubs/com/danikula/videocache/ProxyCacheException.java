// Stand-in for the video cache proxy library (com.danikula videocache is not served here):
// the error its cache sources throw, as video.proxy.ProxySource declares it.
package com.danikula.videocache;

public class ProxyCacheException extends Exception {
    public ProxyCacheException(String message) {
        super(message);
    }
}
