/*
 * Frame layout that passes every touch event it is asked to intercept to a NestedTouchHelper, so
 * an enclosing scroll container does not take horizontal drags that its first child can still
 * scroll.
 */
package com.evroren.common.libs.widget.list.nested;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout增加touch事件处理机制，解决ScrollView、RecycleView等滚动容器中嵌套允许左右滚动的容器，在左右滚动时，依然要上下滚动父容器内容，导致体验变糟糕问题。
 */

public class NestedFrameLayout extends FrameLayout {

    public NestedFrameLayout(Context context) {
        super(context);
    }

    public NestedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private NestedTouchHelper touchHelper;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(touchHelper == null) {
            // Made once and kept, because the helper stores the down-event position that later
            // move events are measured from.
            touchHelper = new NestedTouchHelper(getContext());
        }
        touchHelper.handleTouchEvent(this, ev);
        return super.onInterceptTouchEvent(ev);
    }

}
