/*
 * RecyclerView that passes each touch event it handles to a second view before handling the event
 * itself.
 */
package com.evroren.common.libs.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 透传RecyclerView
 */

public class ThroughRecyclerView extends RecyclerView {

    public ThroughRecyclerView(Context context) {
        super(context);
    }

    public ThroughRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ThroughRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only events that reach this view's own onTouchEvent are forwarded, unchanged, so the target
     * sees coordinates in this view's frame. setTarget must be called before any touch arrives,
     * since the target is used without a null check.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        //将触摸事件同时转发给目标View
        targetView.dispatchTouchEvent(e);
        return super.onTouchEvent(e);
    }


    public void setTarget(View view) {
        targetView = view;
    }


    /**
     * Set only through setTarget; null until then.
     */
    private View targetView;
}
