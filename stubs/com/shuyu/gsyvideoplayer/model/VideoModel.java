// Stand-in for the GSY video player's description of what is played (URL and looping), handed to
// the player-created listener.
package com.shuyu.gsyvideoplayer.model;

public class VideoModel {
    private final String url;
    private final boolean looping;

    public VideoModel(String url, boolean looping) {
        this.url = url;
        this.looping = looping;
    }

    public String getUrl() {
        return url;
    }
}
