/*
 * Frame container that keeps touch input from reaching its children.
 */
package com.evroren.common.libs.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 不具备滚动功能的Frame容器
 * <p>
 * 无法滚动
 */
public class NoScrollableHost extends FrameLayout {

    public NoScrollableHost(Context context) {
        this(context, null);
    }

    public NoScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true intercepts every event from the first press onward, so children never receive
     * touches and the container's own handling decides them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
