/*
 * Turns a downward drag on a host view into growth of a zoom view's height, then animates the
 * height back on release. The host forwards each MotionEvent to handleTouch, which does nothing
 * until setZoomView has supplied a view. The helper records the view's measured size on the first
 * usable touch and asks the host through canScrollStart whether its content still scrolls. It then
 * resizes the view's layout params and calls the host's reset when the height is back at the
 * recorded value.
 */
package com.evroren.common.libs.widget.scale;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import zoom.ZoomHost;

class ZoomHelper {

    /**
     * Fraction of finger travel applied to the height, and milliseconds of spring-back animation
     * per pixel of growth.
     */
    private float zoomFactor = 0.3f;
    private float animFactor = 0.3f;

    private ZoomHost host;
    private View zoomView;

    private int zoomWidth, zoomHeight;

    private int maxHeight = -1;
    private boolean keepAspectRatio = true;

    private float downX, downY;
    private boolean scrollingUp;
    private boolean zooming;

    public ZoomHelper(ZoomHost host) {
        this.host = host;
    }

    private void onAnimationUpdate(ValueAnimator animator) {
        applyZoom((Float) animator.getAnimatedValue());
    }

    private void animateBack() {
        // Growth is read from the last measured height; for 60 px extra the animation runs 18 ms,
        // feeding values from 60 down to 0 into applyZoom.
        float diff = zoomView.getMeasuredHeight() - zoomHeight;
        ValueAnimator animator = ValueAnimator.ofFloat(diff, .0f)
            .setDuration((long) (diff * animFactor));
        animator.addUpdateListener(animator1 -> {
            onAnimationUpdate(animator1);
        });
        animator.start();
    }

    private void applyZoom(float deltaY) {
        if (zoomHeight <= 0) {
            return;
        }
        int newHeight = (int) (zoomHeight +deltaY);
        // Heights past the limit are skipped, not clamped, so the view keeps the last size that
        // fit.
        if (maxHeight > 0 && newHeight > maxHeight) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
        if (layoutParams.height != newHeight) {
            layoutParams.height = newHeight;
            if (keepAspectRatio) {
                // For a 400x200 view growing to a height of 230, the width becomes 460.
                layoutParams.width = (int) (1.0f * zoomWidth / zoomHeight * newHeight);
            }
            zoomView.setLayoutParams(layoutParams);
            if (layoutParams.height == zoomHeight) {
                host.reset();
            }
        }
    }

    public void handleTouch(MotionEvent event) {
        if (zoomView == null) {
            return;
        }
        // The size is read lazily because the view may not be measured yet; while the height is
        // still zero it is re-read on each touch.
        if (zoomHeight <= 0) {
            zoomWidth = zoomView.getMeasuredWidth();
            zoomHeight = zoomView.getMeasuredHeight();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float diffY = Math.abs(event.getY() - downY);
                float diffX = Math.abs(event.getX() - downX);
                if (diffY < diffX) {
                    // we consider this move as a horizontal scroll
                    return;
                }
                scrollingUp = false;
                if (!zooming) {
                    if (host.canScrollStart()) {
                        return;
                    }
                    // While not zooming, the anchor follows the finger, so growth counts only from
                    // where the host reached its top; this event then gives delta 0 and switches
                    // zooming on.
                    downX = event.getX();
                    downY = event.getY();
                }
                // A 100 px drag below the anchor gives a delta of 30 with the 0.3 factor.
                int delta = (int) ((event.getY() - downY) * zoomFactor);
                if (delta < 0) {
                    scrollingUp = true;
                    return;
                }
                zooming = true;
                applyZoom(delta);
                break;

            case MotionEvent.ACTION_UP:
                // The height springs back on release, also after the drag turned upward.
                if (zooming) {
                    zooming = false;
                    animateBack();
                }
                break;
        }
    }

    public boolean isZoomed() {
        return zoomHeight < zoomView.getMeasuredHeight();
    }

    public void setKeepAspectRatio(boolean keepAspectRatio) {
        this.keepAspectRatio = keepAspectRatio;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }
}
