/*
 * Base refresh header for the refresh layout library that serves as its own header view and stays
 * fixed in front of the content. Every callback is empty, horizontal drag is refused and finishing
 * adds no delay. Subclasses override only the callbacks they need.
 */
package com.evroren.common.libs.widget.list.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

class EmptyHeader extends FrameLayout implements RefreshHeader {


    /**
     * This is the only constructor, so every subclass has to chain to this three-argument form.
     */
    public EmptyHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedFront keeps the header fixed in front of the content instead of moving it with the
        // drag.
        return SpinnerStyle.FixedFront;
    }

    @Override
    public View getView() {
        // The header is its own view, so this FrameLayout and its children are what the refresh
        // layout shows.
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) { }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) { }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) { }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) { }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) { }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) { }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) { }

    @Override
    public boolean isSupportHorizontalDrag() {
        // False, so horizontal drags are not passed to onHorizontalDrag.
        return false;
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Returns zero milliseconds as the delay before the layout closes after a refresh.
        return 0;
    }

}
