// Stand-in for the GSY video player's progress listener (progress in percent, positions in ms).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
