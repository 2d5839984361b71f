/*
 * RecyclerView that screens move events before its normal touch handling. It measures each move
 * from the down position, and a mostly horizontal move is stopped unless it passes the touch slop
 * and the optional SwipeCallback allows swiping. Stopped events return false and never reach
 * RecyclerView's own handling or its children; mostly vertical moves always pass through.
 */
package com.evroren.common.libs.widget.list.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class CanSwipeRecyclerView extends RecyclerView {
    private float lastX;
    private float lastY;
    private float touchSlop;
    private SwipeCallback swipeCallback = null;

    public CanSwipeRecyclerView(Context context) {
        this(context, null);
    }

    public CanSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = (float) ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - lastX;
            float dy = ev.getY() - lastY;
            // With a slop of 8, dx 5 and dy 2 is stopped as too short. dx 20 and dy 5 passes
            // unless canSwipe returns false.
            if (Math.abs(dx) > Math.abs(dy)) {
                //水平移动的大于竖直移动的
                if (Math.abs(dx) > touchSlop) {
                    // 移动距离大于最小识别距离
                    if (swipeCallback != null && !swipeCallback.canSwipe()) {
                        //再根据回调，判定是否接管touch事件
                        return false;
                    }
                } else {
                    // Short horizontal jitter is held back, so small sideways movement is not
                    // delivered at all.
                    return false;
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setCallback(SwipeCallback callback) {
        this.swipeCallback = callback;
    }

    public interface SwipeCallback{
        boolean canSwipe();
    }
}
