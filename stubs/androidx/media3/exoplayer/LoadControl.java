// Stand-in for media3 ExoPlayer's buffering policy (androidx.media3 is not on Maven Central).
package androidx.media3.exoplayer;

/**
 * Empty, unlike the library's interface.
 */
public interface LoadControl {
}
