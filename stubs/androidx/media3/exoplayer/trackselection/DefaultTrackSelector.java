// Stand-in for media3 ExoPlayer's default track selector.
package androidx.media3.exoplayer.trackselection;

import android.content.Context;

public class DefaultTrackSelector {
    final Context context;

    public DefaultTrackSelector(Context context) {
        this.context = context;
    }
}
