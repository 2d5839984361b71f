// Stand-in for the GSY video player's "player created" listener.
package com.shuyu.gsyvideoplayer.player;

import com.shuyu.gsyvideoplayer.model.VideoModel;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IPlayerInitSuccessListener {
    void onPlayerInitSuccess(IMediaPlayer player, VideoModel model);
}
