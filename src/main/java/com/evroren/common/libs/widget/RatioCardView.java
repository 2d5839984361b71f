/*
 * CardView that, when both ratio values are positive, overrides its measured size to a fixed
 * width-to-height ratio. It takes either the measured width or the measured height as the base and
 * caps the width at an optional maxWidth. Ratio, cap and base come from XML attributes or from
 * setRatio, and -1 in any of them switches that feature off.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.evroren.common.libs.R;

public class RatioCardView extends CardView {

    private int ratioWidth, ratioHeight;
    private boolean referWidth = true;
    private int maxWidth;

    public RatioCardView(@NonNull Context context) {
        this(context, null);
    }

    public RatioCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ratioWidth = -1;
        ratioHeight = -1;
        maxWidth = -1;
        if (attrs != null) {
            TypedArray a = null;
            try {
                // A failure while reading attributes is swallowed and leaves the -1 defaults,
                // which disable ratio sizing; the TypedArray is recycled either way.
                a = context.obtainStyledAttributes(attrs, R.styleable.RatioCardView);
                ratioWidth = a.getInteger(R.styleable.RatioCardView_ratioWidth, ratioWidth);
                ratioHeight = a.getInteger(R.styleable.RatioCardView_ratioHeight, ratioHeight);
                maxWidth = a.getDimensionPixelOffset(R.styleable.RatioCardView_maxWidth, maxWidth);
                // A ratioReferTo value of 0, also the default, means base on width; any other
                // value bases on height.
                referWidth = a.getInt(R.styleable.RatioCardView_ratioReferTo, 0) == 0;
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
        // The normal pass runs first so that the measured width or height can serve as the base.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratioWidth > 0 && ratioHeight > 0) {
            int width, height;
            if (referWidth) {
                width = getMeasuredWidth();
            } else {
                // Height base example: ratio 16:9 with a measured height of 90 gives a width of
                // 90*16/9 = 160.
                width = (int) ((getMeasuredHeight() * ratioWidth * 1f) / ratioHeight);
            }
            if (maxWidth > 0 && width > maxWidth) {
                width = maxWidth;
            }
            // Height is always recomputed from the possibly capped width, so the cap keeps the
            // ratio: 16:9 with width 320 and maxWidth 200 gives 200 by 112 (112.5 truncated).
            height = (int) ((width * ratioHeight * 1f) / ratioWidth);
            setMeasuredDimension(width, height);
            // Children are remeasured to the exact final size, replacing their first-pass
            // measurement.
            measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * New values are used from the next measure pass; no layout is requested here.
     */
    public void setRatio(int ratioWidth, int ratioHeight, boolean referWidth) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        this.referWidth = referWidth;
    }
}
