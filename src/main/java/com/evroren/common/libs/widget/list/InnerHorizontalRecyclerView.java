/*
 * Lets a horizontal list sit inside a vertically scrolling parent by deciding, on each move event,
 * whether the parent may take the gesture.
 */
package com.evroren.common.libs.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 嵌套垂直滚动的水平RecyclerView
 */
public class InnerHorizontalRecyclerView extends RecyclerView {
    private float lastX;
    private float lastY;

    public InnerHorizontalRecyclerView(Context context) {
        super(context);
        lastX = lastY = 0;
    }

    public InnerHorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        lastX = lastY = 0;
    }

    public InnerHorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lastX = lastY = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are used, so the deltas are not affected by this view's own
        // position or scrolling.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Parent interception is blocked from the first press, so the parent cannot take
                // the gesture before a direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (Math.abs(x - lastX) + 0);
                int dy = (int) (Math.abs(y - lastY) + 0);
                // Deltas are measured from the previous move event, not from the press. Horizontal
                // or equal movement keeps the parent out; mostly vertical movement lets it
                // intercept, so dx 3 and dy 9 hand the gesture to the parent.
                if (dx >= dy) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
