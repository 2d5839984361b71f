// Stand-in for the ijk player interface the GSY video player hands out.
package tv.danmaku.ijk.media.player;

/**
 * Lacks ijkplayer's prepareAsync, stop and listeners.
 */
public interface IMediaPlayer {
    void start();

    void pause();

    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void setVolume(float left, float right);

    void release();
}
