/*
 * RecyclerView that measures with an effectively unbounded height and does not handle touches in
 * its own onTouchEvent.
 */
package com.evroren.common.libs.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

/**
 * 高度按内容测量（几乎不受限制），且自身不处理触摸事件的RecyclerView
 */
public class SwingRecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public SwingRecyclerView(Context context) {
        super(context);
    }

    public SwingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int width, int height) {
        // The parent's height spec is ignored. MeasureSpec keeps its mode in the top two bits, so
        // the size is shifted right by two to fit in the rest; with AT_MOST the list can grow to
        // fit its content.
        super.onMeasure(width, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false means this view never consumes a touch here, so drags are not turned
        // into scrolling by it.
        return false;
    }

}
