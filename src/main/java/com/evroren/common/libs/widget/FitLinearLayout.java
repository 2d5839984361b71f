/*
 * A LinearLayout that fits system windows but keeps only the bottom inset: both the older
 * fitSystemWindows path and onApplyWindowInsets copy the left, top and right insets into an array,
 * zero them, and pass the rest on.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 记录并消费左、上、右系统窗口边距的 LinearLayout
 */
public class FitLinearLayout extends LinearLayout {

    /**
     * Index 0 to 2 hold left, top and right; index 3 is never written.
     */
    private int[] systemInsets = new int[4];

    public FitLinearLayout(Context context) {
        this(context, null);
    }

    public FitLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFitsSystemWindows(true);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        systemInsets[0] = insets.left;
        systemInsets[1] = insets.top;
        systemInsets[2] = insets.right;
        insets.left = 0;
        insets.top = 0;
        insets.right = 0;
        return super.fitSystemWindows(insets);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        systemInsets[0] = insets.getSystemWindowInsetLeft();
        systemInsets[1] = insets.getSystemWindowInsetTop();
        systemInsets[2] = insets.getSystemWindowInsetRight();
        // Insets of (0, 72, 0, 126) thus reach the layout as (0, 0, 0, 126).
        insets = insets.replaceSystemWindowInsets(0, 0,
                0, insets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(insets);
    }


}
