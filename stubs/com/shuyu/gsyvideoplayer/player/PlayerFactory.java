// Stand-in for the GSY video player's choice of playback engine. Only the platform-backed engine
// (tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer) exists here, whichever manager is set.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<?> playManager;

    private PlayerFactory() {
    }

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
