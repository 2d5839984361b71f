/*
 * Image view that shows the sy_loading drawable and starts or stops it as a frame animation. play
 * and cancel cast the current drawable to AnimationDrawable, so the image set in the constructor
 * must stay an animation. The running checks make repeated play or cancel calls harmless.
 */
package com.evroren.common.libs.custom.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.evroren.common.libs.R;

/**
 * 进度动画类
 */
public class ProgressView extends AppCompatImageView {
    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setImageResource(R.drawable.sy_loading);
    }

    /**
     * 播放加载动画
     */
    public void play() {
        AnimationDrawable animationDrawable = (AnimationDrawable) getDrawable();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * 停止加载动画
     */
    public void cancel() {
        AnimationDrawable animationDrawable = (AnimationDrawable) getDrawable();
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    /**
     * 重置加载动画
     */
    public void reset() {
        // Has the same effect as cancel; no extra step is performed.
        cancel();
    }
}
