/*
 * Subclasses the standard GSY player only to supply its own controls layout through getLayoutId.
 * Playback and control behaviour are inherited, and all three constructors pass their arguments
 * straight to the base class.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import io.rong.imkit.R;

/**
 * The video screen's player: the standard player with the app's controls (close, delete, check,
 * mute, progress bar, cover, send and send-with-gift buttons) from layout rc_video_player_controls.
 */
public class MyVideoPlayer extends StandardGSYVideoPlayer {

    public MyVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MyVideoPlayer(Context context) {
        super(context);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base player inflates the layout whose id is returned here.
     */
    @Override
    public int getLayoutId() {
        return R.layout.rc_video_player_controls;
    }
}
