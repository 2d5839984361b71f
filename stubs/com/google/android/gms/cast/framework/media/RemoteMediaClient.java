// Stand-in for the Google Cast framework's remote media client (play-services-cast-framework is
// not served): app.cast.CastSessionListener only holds it, so it has no members.
package com.google.android.gms.cast.framework.media;

public class RemoteMediaClient {
}
