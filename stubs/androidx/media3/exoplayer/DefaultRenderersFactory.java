// Stand-in for media3 ExoPlayer's renderer factory: keeps the decoder-fallback setting.
package androidx.media3.exoplayer;

import android.content.Context;

public class DefaultRenderersFactory {
    final Context context;
    boolean enableDecoderFallback;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    public DefaultRenderersFactory setEnableDecoderFallback(boolean enable) {
        this.enableDecoderFallback = enable;
        return this;
    }
}
