/*
 * Caps a nested scroll view's height at a maximum read from the layout, and leaves the height spec
 * alone when no positive maximum is set.
 */
package com.evroren.common.libs.widget.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.evroren.common.libs.R;

/**
 * 可加最大高度的嵌套滚动视图
 */
public class MaxHeightNestedScrollView extends NestedScrollView {
    private int maxHeight = 0;

    public MaxHeightNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public MaxHeightNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxNestedScrollView);
        // getLayoutDimension also accepts match_parent and wrap_content, which come back as
        // negative values and therefore set no limit.
        maxHeight = ta.getLayoutDimension(R.styleable.MaxNestedScrollView_maxHeight, maxHeight);

        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive maximum replaces the parent's spec outright with AT_MOST maxHeight rather
        // than combining with it: a parent offering exactly 300 with maxHeight 500 lets the view
        // measure up to 500.
        heightMeasureSpec = maxHeight > 0 ?
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) :
                heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
