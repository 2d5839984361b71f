/*
 * ScrollView that flings at a quarter of the requested velocity and adds its own Scroller for slow
 * scrolls with a set duration. smoothScrollBySlow starts the Scroller, and computeScroll applies
 * its position on each frame until it finishes.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.Scroller;

public class SlowScrollView extends ScrollView {

    private Scroller scroller;
    public SlowScrollView(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public SlowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public SlowScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(),scroller.getCurrY());
            // Requesting another frame keeps computeScroll running until the Scroller reports that
            // it is done.
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void fling(int velocityY) {
        // Uses integer division, so a velocity of 1000 becomes 250.
        super.fling(velocityY/4);
    }

    /**
     * 调用scroller的startScroll()平缓滚动指定距离
     * @param dx
     * @param dy
     * @param duration
     */
    public void smoothScrollBySlow(int dx,int dy,int duration)
    {
        // Starts from the current scroll position, so dx and dy are relative to it.
        scroller.startScroll(getScrollX(),getScrollY(),dx,dy,duration);
        invalidate();
    }

    /**
     * 平缓滚动到指定位置
     * @param x
     * @param y
     * @param duration
     */
    public void smoothScrollToSlow(int x,int y,int duration)
    {
        // Turns a target into a distance: moving from y 100 to y 400 gives dy 300.
        smoothScrollBySlow(x-getScrollX(),y-getScrollY(),duration);
    }
}
