/*
 * FrameLayout counterpart of RatioCardView with the same rules. After the normal measure, if both
 * ratio values are positive, it derives its size from the measured width, or from the measured
 * height when ratioReferTo is nonzero. It caps the width at maxWidth when that is positive, then
 * sets the height from the width. Values come from XML or setRatio, with -1 meaning unset.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evroren.common.libs.R;

public class RatioFrameLayout extends FrameLayout {
    private int ratioWidth, ratioHeight;
    private boolean referWidth = true;
    private int maxWidth;

    public RatioFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ratioWidth = -1;
        ratioHeight = -1;
        maxWidth = -1;
        if (attrs != null) {
            TypedArray a = null;
            try {
                // Any exception here is ignored, so a bad attribute leaves ratio sizing disabled;
                // recycle still runs in the finally block.
                a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
                ratioWidth = a.getInteger(R.styleable.RatioFrameLayout_ratioWidth, ratioWidth);
                ratioHeight = a.getInteger(R.styleable.RatioFrameLayout_ratioHeight, ratioHeight);
                maxWidth = a.getDimensionPixelOffset(R.styleable.RatioFrameLayout_maxWidth, maxWidth);
                referWidth = a.getInt(R.styleable.RatioFrameLayout_ratioReferTo, 0) == 0;
            } catch (Exception e) {

            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a positive ratio, the size from super.onMeasure stands unchanged.
        if (ratioWidth > 0 && ratioHeight > 0) {
            int width, height;
            if (referWidth) {
                // Width base example: a measured width of 300 with ratio 4:3 keeps width 300 and
                // gives height 225 below.
                width = getMeasuredWidth();
            } else {
                // The float factor avoids integer division until the final cast, which truncates
                // toward zero.
                width = (int) ((getMeasuredHeight() * ratioWidth * 1f) / ratioHeight);
            }
            // The cap is applied before the height is computed, so the result still keeps the
            // ratio.
            if (maxWidth > 0 && width > maxWidth) {
                width = maxWidth;
            }
            height = (int) ((width * ratioHeight * 1f) / ratioWidth);
            setMeasuredDimension(width, height);
            // Children get EXACTLY specs of the final size, so they fill the ratio box.
            measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Call this before the next layout; it does not trigger one itself.
     */
    public void setRatio(int ratioWidth, int ratioHeight, boolean referWidth) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        this.referWidth = referWidth;
    }
}
