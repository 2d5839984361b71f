/*
 * Reads the shape attributes once in the constructor, picks at most one ShapeStrategy from them,
 * and gives it the view, the radius, the per-corner radii and the border paint. onDraw then lets
 * the strategy either replace drawing entirely or draw over the normal image. With no shape
 * attributes set there is no strategy, and the view draws as a plain AppCompatImageView.
 */
package com.evroren.common.libs.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.evroren.common.libs.R;

/**
 * An image view clipped to a shape chosen by its attributes: an oval (siv_oval), one radius for
 * every corner (android:radius), or a radius per corner (android:topLeftRadius and the others,
 * in {@link Corner} order), with an optional border (siv_borderWidth, siv_borderColor).
 */
public class ShapeImageView extends AppCompatImageView implements ShapeHost {

    private ShapeStrategy strategy;

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeImageView, defStyleAttr, 0);
        boolean oval = a.getBoolean(R.styleable.ShapeImageView_siv_oval, false);
        float radius = a.getDimension(R.styleable.ShapeImageView_android_radius, 0);
        float[] radii = new float[4];
        // Each corner falls back to android:radius. Example: radius 8dp with only topLeftRadius
        // 16dp gives 16dp at TOP_LEFT and 8dp at the other three corners.
        radii[Corner.TOP_LEFT] = a.getDimension(R.styleable.ShapeImageView_android_topLeftRadius, radius);
        radii[Corner.TOP_RIGHT] = a.getDimension(R.styleable.ShapeImageView_android_topRightRadius, radius);
        radii[Corner.BOTTOM_RIGHT] = a.getDimension(R.styleable.ShapeImageView_android_bottomRightRadius, radius);
        radii[Corner.BOTTOM_LEFT] = a.getDimension(R.styleable.ShapeImageView_android_bottomLeftRadius, radius);
        float borderWidth = a.getDimension(R.styleable.ShapeImageView_siv_borderWidth, 0);
        int borderColor = a.getColor(R.styleable.ShapeImageView_siv_borderColor, Color.WHITE);
        a.recycle();

        Paint strokePaint = null;
        // A border paint exists only for a positive width, so borderColor is ignored without one.
        if (borderWidth > 0) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(borderWidth);
            strokePaint.setColor(borderColor);
        }
        // Becomes false if any corner differs from the shared radius, as in the 16/8/8/8 example.
        boolean sameCorners = true;
        for (float r : radii) {
            if (r != radius) sameCorners = false;
        }
        // Oval takes priority over any radii, and unequal corners come next. Equal corners get a
        // strategy only with a positive radius or a border; radius 0 and no border leave strategy
        // null.
        if (oval) {
            strategy = new OvalShape();
        } else if (!sameCorners) {
            strategy = new RoundClipper();
        } else if (radius > 0 || strokePaint != null) {
            strategy = new RoundRectShape();
        }
        if (strategy != null) {
            strategy.init(this, radius, radii, strokePaint);
        }
    }

    @Override
    public ShapeImageView getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When interceptDraw returns true, neither the default image drawing nor the strategy's
        // draw runs.
        if (strategy != null && strategy.interceptDraw(this, canvas)) return;
        super.onDraw(canvas);
        if (strategy != null) strategy.draw(this, canvas);
    }
}
