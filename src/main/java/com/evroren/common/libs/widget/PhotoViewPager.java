/*
 * Wraps ViewPager's touch interception in a catch for IllegalArgumentException. onTouchEvent is
 * inherited unchanged, so only the interception step is guarded.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for zoomable photo pages. A zoomed PhotoView can make the pager's touch handling
 * throw IllegalArgumentException (pointer index out of range); the touch is then dropped.
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false does not intercept, so the event still reaches the child page.
            return false;
        }
    }
}
