/*
 * Gives views press feedback by dimming them through a touch listener. prepareView and prepare
 * both apply that same effect, isFastClick returns ClickThrottle.isClickThrottled, and show makes
 * a non-null view visible.
 */
package com.evroren.common.libs.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视图工具：按压反馈
 */
public class ViewHelper {
    private static final float PRESSED_ALPHA = 0.6f;

    /** Dims the view while it is pressed. Its own touch handling still runs. */
    @SuppressLint("ClickableViewAccessibility")
    public static void applyTouchEffect(View view) {
        if (view == null) {
            return;
        }
        // A view holds only one touch listener, so this replaces any listener set earlier.
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(PRESSED_ALPHA);
                    break;
                case MotionEvent.ACTION_UP:
                // CANCEL also restores full opacity, so a press taken over by a parent, such as a
                // scrolling list, does not leave the view dimmed.
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
                default:
                    break;
            }
            // The event is not consumed, so the view's own click and long-press handling still
            // receive it.
            return false;
        });
    }

    public static void prepareView(View view) {
        applyTouchEffect(view);
    }

    public static void prepare(View view) {
        applyTouchEffect(view);
    }

    public static boolean isFastClick() {
        return ClickThrottle.isClickThrottled();
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
