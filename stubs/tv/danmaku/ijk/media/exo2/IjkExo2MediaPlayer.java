// Stand-in for the GSY video player's ExoPlayer-based engine. ExoPlayer isn't available here, so
// it plays through the platform's android.media.MediaPlayer; the ExoPlayer tuning objects
// (track selector, load control, renderers) are only kept.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkExo2MediaPlayer implements IMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private DefaultTrackSelector trackSelector;
    private LoadControl loadControl;
    private DefaultRenderersFactory renderersFactory;

    public void setTrackSelector(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void setLoadControl(LoadControl loadControl) {
        this.loadControl = loadControl;
    }

    public void setRendererFactory(DefaultRenderersFactory factory) {
        this.renderersFactory = factory;
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }

    public void setDataSource(Context context, String url) throws java.io.IOException {
        player.setDataSource(context, Uri.parse(url));
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    /**
     * Casts to int because MediaPlayer.seekTo takes int milliseconds, while ijkplayer's seek takes
     * a long.
     */
    @Override
    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public void release() {
        player.release();
    }
}
