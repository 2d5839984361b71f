// Stand-in for the SVGA player's view. It holds one entity and "plays" it for the given number of
// loops: with no decoded frames each loop takes no time, and onFinished follows on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private int loops;
    private boolean animating;
    private final Runnable finish = () -> {
        if (!animating) {
            return;
        }
        animating = false;
        SVGACallback cb = callback;
        if (cb != null) {
            cb.onFinished();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void startAnimation() {
        if (videoItem == null) {
            return;
        }
        removeCallbacks(finish);
        animating = true;
        long frameMillis = videoItem.fps > 0 ? 1000L / videoItem.fps : 0L;
        post(() -> {
            SVGACallback cb = callback;
            if (animating && cb != null) {
                cb.onStep(0, 1.0);
            }
        });
        postDelayed(finish, frameMillis * videoItem.frames * Math.max(1, loops));
    }

    public void stopAnimation() {
        removeCallbacks(finish);
        animating = false;
    }

    public void clear() {
        videoItem = null;
        setImageDrawable(null);
    }
}
