/*
 * Frame layout whose height is always its measured width times a ratio, read from the RatioLayout
 * attribute or set through setmRatio. onMeasure takes the width from the parent's spec, then
 * rebuilds both specs as exact sizes before the normal frame measurement of children.
 */
package com.evroren.texting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evroren.texting.R;

public class WidthRatioFrameLayout extends FrameLayout {

    /**
     * Height-to-width factor; 1 gives a square.
     */
    private float ratio = 1.f;

    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        // Index 0 of the RatioLayout styleable, defaulting to 1 when not set in XML.
        ratio = typedArray.getFloat(0, 1.f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();

        // height follows the measured width scaled by the ratio
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // E.g. width 300 with ratio 0.75 gives an exact height of 225.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(childWidthSize * ratio), MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Built without attributes, the ratio stays 1.
     */
    public WidthRatioFrameLayout(Context context) {
        super(context);
    }

    public WidthRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public WidthRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    public void setmRatio(float wk) {
        this.ratio = wk;
        // A new ratio changes the size, so a layout pass is requested rather than just a redraw.
        this.requestLayout();
    }
}
