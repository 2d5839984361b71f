/*
 * RecyclerView that caps fling speed in both directions before the normal fling runs.
 */
package com.evroren.common.libs.widget.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 定制RecyclerView，限制惯性滑动的最大速度
 */

public class SpeedRecyclerView extends RecyclerView {
    /**
     * Cap in pixels per second, the unit fling receives.
     */
    private final static int FLING_VELOCITY_MAX = 8000;//最大惯性滚动速度



    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int clampVelocity(int velocity) {
        // Keeps the sign and limits the size: 12000 becomes 8000, -9500 becomes -8000, and values
        // within range, including 0, pass through unchanged.
        return velocity > 0 ? Math.min(velocity, FLING_VELOCITY_MAX) : Math.max(velocity, -FLING_VELOCITY_MAX);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        velocityX = clampVelocity(velocityX);
        velocityY = clampVelocity(velocityY);
        return super.fling(velocityX, velocityY);
    }
}
