package com.evroren.common.libs.widget.list.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import vc.d_2;
import vc.e_2;
import vc.f_2;

import wc.b_2;

/**
 * A header that does nothing. It is its own view, ignores colours and every callback, refuses
 * horizontal drag and returns 0 from onFinish, so subclasses override only what they need. It has
 * only the three-argument constructor.
 */
class EmptyHeader extends FrameLayout implements d_2 {


    public EmptyHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public b_2 getSpinnerStyle() {
        return b_2.d;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) { }

    @Override
    public void onInitialized(e_2 kernel, int height, int maxDragHeight) { }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) { }

    @Override
    public void onStartAnimator(f_2 refreshLayout, int height, int maxDragHeight) { }

    @Override
    public void onStateChanged(f_2 refreshLayout, RefreshState oldState, RefreshState newState) { }

    @Override
    public void onReleased(f_2 refreshLayout, int height, int maxDragHeight) { }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) { }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(f_2 refreshLayout, boolean success) {
        return 0;
    }

}
