/*
 * Lets android:maxWidth cap a LinearLayout's width, which the layout does not otherwise honour.
 * The cap is read once at construction and applied by rewriting the width MeasureSpec before
 * normal measurement.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** LinearLayout whose measured width is capped by android:maxWidth. */
public class MaxWidthLinearLayout extends LinearLayout {

    private int maxWidth;

    public MaxWidthLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With no attributes, for example when created in code, maxWidth stays 0 and no cap is
        // applied.
        if (attrs == null) return;
        int[] attrSets = new int[] {android.R.attr.maxWidth};
        TypedArray ta = context.obtainStyledAttributes(attrs, attrSets);
        // 0 means unset, and onMeasure skips capping in that case.
        maxWidth = ta.getDimensionPixelSize(0, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasurePec) {
        if (maxWidth > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            // For example, with maxWidth 300px, an EXACTLY 500 spec or an UNSPECIFIED spec becomes
            // AT_MOST 300, while EXACTLY 200 is left unchanged. A capped EXACTLY spec turns into
            // AT_MOST, so the layout may then measure narrower than 300 if its children need less.
            if (widthMode == MeasureSpec.UNSPECIFIED || widthSize > maxWidth) {
                widthMeasureSpec =
                        MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasurePec);
    }
}
