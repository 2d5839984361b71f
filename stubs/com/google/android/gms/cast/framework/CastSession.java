// Stand-in for the Google Cast framework's session (play-services-cast-framework is not served):
// only what app.cast.CastSessionListener calls. No cast device is ever found, so no media client.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {

    /**
     * Never assigned here, so it is always null, unlike a connected Cast session.
     */
    private RemoteMediaClient remoteMediaClient;

    /** The media client of this session; null while nothing is connected. */
    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
