// Stand-in for media3 ExoPlayer's default buffering policy: keeps the settings it is built with.
package androidx.media3.exoplayer;

import androidx.media3.exoplayer.upstream.DefaultAllocator;

public class DefaultLoadControl implements LoadControl {
    final DefaultAllocator allocator;
    final int minBufferMs;
    final int maxBufferMs;
    final int bufferForPlaybackMs;
    final int bufferForPlaybackAfterRebufferMs;
    final int targetBufferBytes;
    final boolean prioritizeTimeOverSizeThresholds;

    DefaultLoadControl(Builder b) {
        allocator = b.allocator;
        minBufferMs = b.minBufferMs;
        maxBufferMs = b.maxBufferMs;
        bufferForPlaybackMs = b.bufferForPlaybackMs;
        bufferForPlaybackAfterRebufferMs = b.bufferForPlaybackAfterRebufferMs;
        targetBufferBytes = b.targetBufferBytes;
        prioritizeTimeOverSizeThresholds = b.prioritizeTimeOverSizeThresholds;
    }

    public static final class Builder {
        private DefaultAllocator allocator;
        /**
         * The durations start at 0 here, where the library's Builder starts from its own nonzero
         * defaults.
         */
        private int minBufferMs;
        private int maxBufferMs;
        private int bufferForPlaybackMs;
        private int bufferForPlaybackAfterRebufferMs;
        private int targetBufferBytes = -1;
        private boolean prioritizeTimeOverSizeThresholds;

        public Builder setAllocator(DefaultAllocator allocator) {
            this.allocator = allocator;
            return this;
        }

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                            int bufferForPlaybackAfterRebufferMs) {
            // No argument checks here. The library throws IllegalArgumentException when, for
            // example, a value is negative or maxBufferMs is below minBufferMs.
            this.minBufferMs = minBufferMs;
            this.maxBufferMs = maxBufferMs;
            this.bufferForPlaybackMs = bufferForPlaybackMs;
            this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
            return this;
        }

        public Builder setTargetBufferBytes(int targetBufferBytes) {
            this.targetBufferBytes = targetBufferBytes;
            return this;
        }

        public Builder setPrioritizeTimeOverSizeThresholds(boolean prioritize) {
            this.prioritizeTimeOverSizeThresholds = prioritize;
            return this;
        }

        public DefaultLoadControl build() {
            // The allocator stays null when unset, where the library makes a default one. The
            // library also refuses a second build call.
            return new DefaultLoadControl(this);
        }
    }
}
