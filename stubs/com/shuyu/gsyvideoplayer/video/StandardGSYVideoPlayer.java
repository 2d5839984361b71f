// Stand-in for the GSY video player's standard player view. It inflates the layout a subclass
// names (getLayoutId), keeps a cover slot, and plays its URL through the shared GSYVideoManager
// on the platform-backed engine: setUp, startPlayLogic, looping, progress every 300 ms, and the
// VideoAllCallBack events a run goes through (onStartPrepared, onPrepared, onAutoComplete /
// onComplete, onPlayError; a stalled prepare is an error after GSYVideoManager's time-out).
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.model.VideoModel;
import com.shuyu.gsyvideoplayer.player.IPlayerInitSuccessListener;

import tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer;

public class StandardGSYVideoPlayer extends FrameLayout {
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final FrameLayout thumbLayout;
    private String url;
    private boolean looping;
    private boolean prepared;
    private boolean playing;
    private boolean pausedByUser;
    private IjkExo2MediaPlayer engine;
    private GSYVideoProgressListener progressListener;
    private VideoAllCallBack videoAllCallBack;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            IjkExo2MediaPlayer e = engine;
            if (e == null || !prepared) {
                return;
            }
            long duration = e.getDuration();
            long position = e.getCurrentPosition();
            long percent = duration > 0 ? position * 100 / duration : 0;
            if (progressListener != null) {
                // The second value, which is the buffered percent in the library, is always 0
                // here.
                progressListener.onProgress(percent, 0, position, duration);
            }
            main.postDelayed(this, 300);
        }
    };

    private final Runnable prepareTimeOut = () -> {
        if (engine != null && !prepared) {
            fail();
        }
    };

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        // fullFlag is dropped here, so no instance is marked as full screen; the library's player
        // keeps it as its full-screen flag.
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layout = getLayoutId();
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
        }
        thumbLayout = new FrameLayout(context);
        thumbLayout.setVisibility(View.GONE);
        addView(thumbLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The control layout; 0 for none. Subclasses name theirs. */
    public int getLayoutId() {
        // The library's standard player returns its own control layout here, so a subclass that
        // does not override this gets controls there but none in this stub.
        return 0;
    }

    /** Touch moves on the surface set which of seek, volume and brightness they change. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // No touch threshold is applied and mBrightness is never set here. The library's player
        // starts no change until a move passes its threshold, and it can pick brightness instead
        // of volume.
        if (absDeltaX > absDeltaY) {
            mChangePosition = true;
        } else {
            mChangeVolume = true;
        }
    }

    public ViewGroup getThumbImageViewLayout() {
        return thumbLayout;
    }

    public void setThumbImageView(View view) {
        thumbLayout.removeAllViews();
        if (view != null) {
            thumbLayout.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay and title are ignored here: nothing is cached while playing and no title
        // is shown, unlike the library.
        this.url = url;
        return url != null && !url.isEmpty();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (engine != null) {
            engine.getMediaPlayer().setLooping(looping);
        }
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        this.progressListener = listener;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
    }

    public int getDuration() {
        return engine != null && prepared ? (int) engine.getDuration() : 0;
    }

    public boolean isInPlayingState() {
        return playing && !pausedByUser;
    }

    public void startPlayLogic() {
        stopEngine();
        GSYVideoManager manager = GSYVideoManager.instance();
        IjkExo2MediaPlayer e = new IjkExo2MediaPlayer();
        engine = e;
        prepared = false;
        playing = false;
        pausedByUser = false;
        manager.setPlayer(e, this);
        IPlayerInitSuccessListener init = manager.getPlayerInitSuccessListener();
        if (init != null) {
            init.onPlayerInitSuccess(e, new VideoModel(url, looping));
        }
        if (videoAllCallBack != null) {
            videoAllCallBack.onStartPrepared(url);
        }
        MediaPlayer mp = e.getMediaPlayer();
        mp.setLooping(looping);
        mp.setOnPreparedListener(p -> onEnginePrepared(e));
        mp.setOnCompletionListener(p -> {
            if (engine == e && !looping) {
                playing = false;
                main.removeCallbacks(progressTick);
                if (videoAllCallBack != null) {
                    videoAllCallBack.onAutoComplete(url);
                    videoAllCallBack.onComplete(url);
                }
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (engine == e) {
                fail();
            }
            return true;
        });
        try {
            e.setDataSource(getContext(), url);
            mp.prepareAsync();
        } catch (Exception ex) {
            main.post(() -> {
                if (engine == e) {
                    fail();
                }
            });
            return;
        }
        int timeOut = manager.getTimeOut();
        if (timeOut > 0) {
            main.postDelayed(prepareTimeOut, timeOut);
        }
    }

    private void onEnginePrepared(IjkExo2MediaPlayer e) {
        if (engine != e) {
            return;
        }
        main.removeCallbacks(prepareTimeOut);
        prepared = true;
        thumbLayout.setVisibility(View.GONE);
        boolean mute = GSYVideoManager.instance().isNeedMute();
        e.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        if (videoAllCallBack != null) {
            videoAllCallBack.onPrepared(url);
        }
        if (!pausedByUser) {
            e.start();
            playing = true;
            main.removeCallbacks(progressTick);
            main.post(progressTick);
        }
    }

    private void fail() {
        String failedUrl = url;
        stopEngine();
        if (videoAllCallBack != null) {
            videoAllCallBack.onPlayError(failedUrl);
        }
    }

    private void stopEngine() {
        main.removeCallbacks(progressTick);
        main.removeCallbacks(prepareTimeOut);
        IjkExo2MediaPlayer e = engine;
        engine = null;
        prepared = false;
        playing = false;
        if (e != null && GSYVideoManager.instance().getPlayer() == e) {
            GSYVideoManager.instance().releaseMediaPlayer();
        } else if (e != null) {
            e.release();
        }
    }

    /** The shared manager released this view's engine. */
    public void onReleased() {
        main.removeCallbacks(progressTick);
        main.removeCallbacks(prepareTimeOut);
        engine = null;
        prepared = false;
        playing = false;
    }

    public void onVideoPause() {
        pausedByUser = true;
        if (engine != null && prepared && engine.isPlaying()) {
            engine.pause();
        }
    }

    public void onVideoResume() {
        pausedByUser = false;
        if (engine != null && prepared) {
            engine.start();
            playing = true;
            main.removeCallbacks(progressTick);
            main.post(progressTick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        main.removeCallbacks(progressTick);
        main.removeCallbacks(prepareTimeOut);
    }
}
