// Stand-in for the GSY video player's shared playback manager: one engine at a time, driven by
// the player view that started it (see video.StandardGSYVideoPlayer).
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.player.IPlayerInitSuccessListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private IMediaPlayer player;
    private StandardGSYVideoPlayer owner;
    private IPlayerInitSuccessListener playerInitSuccessListener;
    private boolean needMute;
    private int timeOutMillis;
    private boolean timeOutEnabled;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public void setTimeOut(int timeOutMillis, boolean enabled) {
        this.timeOutMillis = timeOutMillis;
        this.timeOutEnabled = enabled;
    }

    public int getTimeOut() {
        return timeOutEnabled ? timeOutMillis : 0;
    }

    public void setPlayerInitSuccessListener(IPlayerInitSuccessListener listener) {
        this.playerInitSuccessListener = listener;
    }

    public IPlayerInitSuccessListener getPlayerInitSuccessListener() {
        return playerInitSuccessListener;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (player != null) {
            float v = needMute ? 0f : 1f;
            player.setVolume(v, v);
        }
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public IMediaPlayer getPlayer() {
        return player;
    }

    /** Called by the player view: the new engine replaces (and releases) the old one. */
    public void setPlayer(IMediaPlayer newPlayer, StandardGSYVideoPlayer newOwner) {
        if (player != null && player != newPlayer) {
            StandardGSYVideoPlayer oldOwner = owner;
            releaseMediaPlayer();
            if (oldOwner != null && oldOwner != newOwner) {
                oldOwner.onReleased();
            }
        }
        player = newPlayer;
        owner = newOwner;
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public void releaseMediaPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        owner = null;
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer oldOwner = INSTANCE.owner;
        INSTANCE.releaseMediaPlayer();
        if (oldOwner != null) {
            oldOwner.onReleased();
        }
    }

    public static void onPause() {
        // Only the engine is paused here, and the view is not told, so its isInPlayingState stays
        // true. The library instead forwards the pause to the current player view's onVideoPause.
        INSTANCE.pause();
    }

    public static void onResume() {
        // The library forwards the resume to the current view's onVideoResume; here the engine
        // restarts only when its view still counts as playing.
        if (INSTANCE.owner != null && INSTANCE.owner.isInPlayingState()) {
            INSTANCE.start();
        }
    }
}
