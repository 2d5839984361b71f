/*
 * LinearLayoutManager that allows scrolling on an axis only when its own flag for that axis is
 * true and the base manager would also scroll that way.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollLinearLayoutManager extends LinearLayoutManager {
    /**
     * Both flags start false and no method in this class sets them, so as written neither axis
     * scrolls.
     */
    private boolean isVerticalFlag = false;
    private boolean isHorizontalFlag = false;

    public ScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally() {
        return isHorizontalFlag && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return isVerticalFlag && super.canScrollVertically();
    }
}
