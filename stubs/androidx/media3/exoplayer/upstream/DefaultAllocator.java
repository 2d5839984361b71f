// Stand-in for media3 ExoPlayer's buffer allocator: keeps its settings.
package androidx.media3.exoplayer.upstream;

public class DefaultAllocator {
    final boolean trimOnReset;
    final int individualAllocationSize;

    /**
     * No check that the size is positive, which the library asserts.
     */
    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        this.trimOnReset = trimOnReset;
        this.individualAllocationSize = individualAllocationSize;
    }
}
