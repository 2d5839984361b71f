// Stand-in for Play services Cast's session. No Cast device is connected here, so a session has
// no remote media client.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    public RemoteMediaClient getRemoteMediaClient() {
        return null;
    }
}
