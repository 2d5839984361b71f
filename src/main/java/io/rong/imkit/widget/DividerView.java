/*
 * Draws a dashed straight line through the middle of the view, either horizontal or vertical. Dash
 * length, gap, thickness, colour and orientation are read once from the view's styled attributes
 * in the constructor and baked into a single Paint that onDraw reuses.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import io.rong.imkit.R;

public class DividerView extends View {

    private Paint mPaint;
    private int orientation;

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The defaults passed below are already pixels, because getDimensionPixelSize returns a
        // default as given: 5px dash, 5px gap and 3px stroke, drawn in black.
        int dashGap;
        int dashLength;
        int thickness;
        int color;

        Resources.Theme theme = context.getTheme();

        TypedArray ta =
                theme.obtainStyledAttributes(attrs, R.styleable.DividerView, 0, 0);

        // Reads happen inside try so that the TypedArray is recycled even if a lookup throws.
        try {
            dashGap =
                    ta.getDimensionPixelSize(
                            R.styleable.DividerView_dashGap, 5);
            dashLength =
                    ta.getDimensionPixelSize(
                            R.styleable.DividerView_dashLength, 5);
            thickness =
                    ta.getDimensionPixelSize(
                            R.styleable.DividerView_dashThickness, 3);
            color =
                    ta.getColor(
                            R.styleable.DividerView_divider_line_color,
                            Color.BLACK);
            // Only LinearLayout.HORIZONTAL draws a horizontal line; any other value draws a
            // vertical one.
            orientation =
                    ta.getInt(
                            R.styleable.DividerView_divider_orientation,
                            LinearLayout.HORIZONTAL);
        } finally {
            ta.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(thickness);

        // The intervals alternate on and off lengths, and phase 0 starts with a full dash at the
        // line's start.
        mPaint.setPathEffect(
                new DashPathEffect(
                        new float[] {dashLength, dashGap}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the line. For example, a horizontal 200x10 view draws from
        // (0,5) to (200,5), while a vertical one draws from (width/2, 0) to (width/2, height).
        canvas.drawLine(
                orientation == LinearLayout.HORIZONTAL ? 0
                        : getWidth() * 0.5f,
                orientation == LinearLayout.HORIZONTAL
                        ? getHeight() * 0.5f
                        : 0,
                orientation == LinearLayout.HORIZONTAL ? getWidth()
                        : getWidth() * 0.5f,
                orientation == LinearLayout.HORIZONTAL
                        ? getHeight() * 0.5f
                        : getHeight(),
                mPaint);

    }
}
