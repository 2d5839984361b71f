/*
 * Turns AppBarLayout offset callbacks into a scroll direction and a three-way state: each callback
 * reports the offset with its direction, then calls onStateChanged only when the state class
 * changes.
 */
package com.evroren.common.libs.widget;

import com.google.android.material.appbar.AppBarLayout;

import utils.ScreenUtils;

/**
 * 状态转变监听
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    private int lastVerticalOffset = 0;

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State currentState = State.IDLE;

    public abstract void onVerticalOffsetChanged(int verticalOffset, boolean up);

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset);

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Compared with the previous callback: going from -100 to -40 gives 60, so up is true.
        boolean up = verticalOffset - lastVerticalOffset > 0;
        onVerticalOffsetChanged(verticalOffset, up);
        State state = null;
        if (verticalOffset == 0) {
            if (currentState != State.EXPANDED) {
                state = State.EXPANDED;
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - ScreenUtils.dp2px(appBarLayout.getContext(), 115.0F)) {
            if (currentState != State.COLLAPSED) {
                state = State.COLLAPSED;
            }
        } else {
            if (currentState != State.IDLE) {
                state = State.IDLE;
            }
        }
        if (state != null) {
            onStateChanged(appBarLayout, state, verticalOffset);
            currentState = state;
        }
        lastVerticalOffset = verticalOffset;
    }


}
