/*
 * An AppBarLayout whose first child can be switched between collapsing scroll and no scroll at run
 * time; setCanScroll stores the flag and rewrites that child's scroll flags, and canScroll only
 * reports the stored flag.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 可以禁止滚动的 AppBarLayout
 */
public class BanAppBarLayout extends AppBarLayout {

    private boolean canScroll = true;

    public BanAppBarLayout(@NonNull Context context) {
        this(context, null);
    }

    public BanAppBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BanAppBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean canScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        // Needs a child at index 0 carrying AppBarLayout params, otherwise this lookup or the cast
        // fails.
        View child = getChildAt(0);
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (canScroll) {
            params.setScrollFlags(LayoutParams.SCROLL_FLAG_SCROLL | LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            // Params are set back so the child applies the new flags.
            child.setLayoutParams(params);
        } else {
            params.setScrollFlags(LayoutParams.SCROLL_FLAG_NO_SCROLL);
            child.setLayoutParams(params);
        }
    }

}
