/*
 * Decides, one touch event at a time, whether a layout's parent may intercept the gesture, by
 * setting the parent's disallow-intercept flag. On down it records the position and blocks the
 * parent. On each move it compares the distance from that down point on both axes. On up or cancel
 * it frees the parent again. Nothing happens at all when the layout's first child cannot scroll
 * horizontally in either direction.
 */
package com.evroren.common.libs.widget.list.nested;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * NestedLinearLayout 、 NestedFrameLayout 增加touch事件处理机制，解决ScrollView、RecycleView等滚动容器中嵌套允许左右滚动的容器，在左右滚动时，依然要上下滚动父容器内容，导致体验变糟糕问题。
 */
class NestedTouchHelper {

    private float lastX = 0;
    private float lastY = 0;
    private float touchSlop;    //touch事件的最小识别距离,由系统提供该值计算出的距离

    public NestedTouchHelper(Context context) {
        this.touchSlop = (float) ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The sign is flipped because a finger moving right (positive delta) reveals content on the
     * left, which canScrollHorizontally checks with a negative direction; with no children the
     * answer is false.
     */
    private boolean canChildScroll(ViewGroup layout, float delta) {
        delta = -(int) delta;
        if (layout.getChildCount() > 0) {
            return layout.getChildAt(0).canScrollHorizontally((int) delta);
        }
        return false;
    }


    public void handleTouchEvent(ViewGroup viewGroup, MotionEvent ev) {
        //如果左右两边都不能滚动了
        if (!canChildScroll(viewGroup, -1f) && !canChildScroll(viewGroup, 1f)) {
            //直接返回
            return;
        }
        final ViewParent parent = viewGroup.getParent();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            //不允许父容器拦截本次触摸事件
            parent.requestDisallowInterceptTouchEvent(true);
            return;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float eventX = ev.getX();
            float eventY = ev.getY();
            float xDiff = calculateDistanceX(eventX);
            float yDiff = calculateDistanceY(eventY);
            // Halving the horizontal distance means a drag counts as horizontal only when it is
            // more than twice the vertical one. With a slop of 8: dx 20, dy 6 gives 10 against 6,
            // and the child keeps the gesture. dx 20, dy 12 gives 10 against 12, and the parent
            // may intercept.
            xDiff = Math.abs(xDiff) * 0.5f;
            yDiff = Math.abs(yDiff) * 1.0f;
            if (xDiff > touchSlop || yDiff > touchSlop) {
                // Both distances run from the down point, so the choice can change during one
                // drag, and the direction check uses the signed distance before halving.
                if (xDiff > yDiff && canChildScroll(viewGroup, calculateDistanceX(eventX))) {
                    //如果水平滚动距离远大于垂直滚动距离，且可以水平滚动
                    //允许水平移动滚动
                    parent.requestDisallowInterceptTouchEvent(true);
                } else {
                    // 否则，允许父容器拦截滚动事件
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
            return;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP ||
                ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Releasing the flag at gesture end keeps the parent's next gesture from starting out
            // blocked.
            parent.requestDisallowInterceptTouchEvent(false);

            return;
        }
    }

    private float calculateDistanceY(float currentY) {
        return currentY - lastY;
    }

    private float calculateDistanceX(float currentX) {
        return currentX - lastX;
    }
}
