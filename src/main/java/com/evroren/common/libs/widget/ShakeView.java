/*
 * Image view that wobbles by animating its rotation property. The animation repeats forever with a
 * 1000 ms cycle after a 500 ms start delay. Detaching from the window cancels it while remembering
 * whether it should resume on the next attach.
 */
package com.evroren.common.libs.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ShakeView extends AppCompatImageView {
    /**
     * Rotation swings to 40, -30, 20 and -10 degrees around 0 in the first half of the keyframes;
     * the trailing zeros hold still for the rest of each cycle.
     */
    private final ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(this, "rotation", new float[]{0.0F, 40.0F, 0.0F, -30.0F, 0.0F, 20.0F, 0.0F, -10.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});

    public boolean isShaking() {
        return this.shakeAnimator.isRunning();
    }

    public ShakeView(Context context) {
        this(context, (AttributeSet)null);
    }

    public ShakeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.shakeAnimator.setDuration(1000L);
        this.shakeAnimator.setRepeatCount(-1);
        this.shakeAnimator.setStartDelay(500L);
    }

    public void startShake() {
        this.shakeAnimator.start();
    }

    public void stopShake() {
        // Clearing the resume flag keeps an explicit stop from being undone by a later reattach.
        this.resumeShakeOnAttach = false;
        if (this.isShaking()) {
            this.shakeAnimator.cancel();
        }
    }

    private boolean resumeShakeOnAttach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.resumeShakeOnAttach) {
            this.resumeShakeOnAttach = false;
            this.shakeAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before cancel, since cancel ends the started state; isStarted also counts an
        // animator still in its start delay.
        this.resumeShakeOnAttach = this.shakeAnimator.isStarted();
        this.shakeAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
