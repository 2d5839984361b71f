/*
 * A WebView that remembers whether its last over-scroll was clamped vertically and whether it sits
 * at scroll position zero, for callers checking its edges.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 自定义 WebView
 */

public class CustomWebView extends WebView {

    private boolean inAbsoluteEnd = false;

    public CustomWebView(@NonNull Context context) {
        this(context, null);
    }

    public CustomWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // 每次滑动时更新是否滑到底部的状态
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // clampedY is true at either vertical limit, so this flag is set at the top as well as at
        // the bottom, and cleared by any unclamped scroll.
        inAbsoluteEnd = clampedY;
    }

    public boolean isInAbsoluteEnd() {
        return inAbsoluteEnd;
    }

    public boolean isInAbsoluteStart() {
        return getScrollY() == 0;
    }



}
