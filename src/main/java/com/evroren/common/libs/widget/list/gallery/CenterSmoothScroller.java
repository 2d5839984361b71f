/*
 * Smooth scroller that moves the target view until its center lines up with the center of the
 * parent's box, at a speed scaled to the screen width.
 */
package com.evroren.common.libs.widget.list.gallery;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

class CenterSmoothScroller extends LinearSmoothScroller {


    public CenterSmoothScroller(Context context) {
        super(context);
    }


    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Box midpoint minus view midpoint, ignoring snapPreference; e.g. box 0..1000 and view
        // 700..900 give 500 - 800 = -300.
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

        // Milliseconds per pixel: 400 divided by the screen width, so scrolling one screen width
        // takes about 400 ms on any screen.
        return 400f / displayMetrics.widthPixels;
    }



}
