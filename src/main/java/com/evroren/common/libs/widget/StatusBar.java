/*
 * View whose height is always the status bar height reported by StatusBarUtils, whatever the
 * parent asks, while its width follows the parent's measure spec.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.evroren.common.libs.utils.StatusBarUtils;

/**
 * <p>
 * 类描述:状态栏占位View
 */
public class StatusBar extends View {

    public StatusBar(Context context) {
        this(context, null);
    }

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * EXACTLY uses the spec size, AT_MOST the smaller of spec and default, and UNSPECIFIED the
     * default; the initial 0 stays for any other mode.
     */
    private int resolveMeasuredSize(int measureSpec, int defaultSize) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(specSize, defaultSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int statusHeight = StatusBarUtils.getStatusBarHeight(getContext());
        // With a default of 0, an EXACTLY width such as match_parent or a fixed size is kept, but
        // an AT_MOST spec, as wrap_content usually gives, resolves to min(size, 0) = 0.
        setMeasuredDimension(resolveMeasuredSize(widthMeasureSpec, 0), statusHeight);
    }
}
