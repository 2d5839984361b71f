// Stand-in for Play services Cast's remote media client (the receiver's playback controls). There
// is no Cast device here; the project only holds a reference to one.
package com.google.android.gms.cast.framework.media;

public class RemoteMediaClient {
}
