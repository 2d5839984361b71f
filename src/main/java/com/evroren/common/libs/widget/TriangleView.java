/*
 * Draws one filled triangle that points left, up, right or down across the view's full measured
 * area. Color and direction come from XML attributes or from setColor and setMode. Without size
 * limits the view measures 48×24 pixels. onMeasure stores the measured width and height in fields,
 * and onDraw rebuilds the path from them on every draw. Because of that, size and mode changes
 * show on the next redraw.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.evroren.common.libs.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TriangleView extends View {
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;
    /**
     * Raw pixels, not dp, used when the parent leaves the size open or allows more.
     */
    private final int defaultWidth = 48; // 默认宽度
    private final int defaultHeight = 24; // 默认高度
    /**
     * Set in onMeasure and read by updatePath; 0 until the first measure.
     */
    private int width = 0;
    private int height = 0;
    private Path path;
    private Paint paint;
    private int color = 0xff1a1a1a;
    /**
     * Any value other than LEFT, TOP or BOTTOM, including one from XML, draws the right-pointing
     * shape.
     */
    private int mode = RIGHT; // LEFT, TOP, RIGHT, BOTTOM

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = null;
            try {
                ta = context.obtainStyledAttributes(attrs, R.styleable.TriangleView);
                color = ta.getColor(R.styleable.TriangleView_android_color, color);
                mode = ta.getInt(R.styleable.TriangleView_triangleMode, mode);
            } catch (Exception ignore) {
            } finally {
                if (ta != null) {
                    ta.recycle();
                }
            }

        }
        // The paint and path are created even without attributes, so setColor and onDraw always
        // have objects to use.
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    private int measureDimension(int measureSpec, int def) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // UNSPECIFIED gives def. AT_MOST takes the smaller value, so AT_MOST 30 with def 48 gives
        // 30 and AT_MOST 100 gives 48. EXACTLY keeps the given size.
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                size = def;
                break;
            case MeasureSpec.AT_MOST:
                size = Math.min(size, def);
                break;
            case MeasureSpec.EXACTLY:
                break;
            default:
                size = 0;
                break;
        }
        return size;
    }

    /**
     * 更新位置
     */
    private void updatePath() {
        // The same Path is reused on every draw, so old segments must be cleared first.
        path.reset();
        if (mode == BOTTOM) {
            path.moveTo(0, 0);
            path.lineTo(width, 0);
            path.lineTo(width / 2f, height);
        } else if (mode == TOP) {
            path.moveTo(width / 2f, 0);
            path.lineTo(0, height);
            path.lineTo(width, height);
        } else if (mode == LEFT) {
            path.moveTo(width, 0);
            path.lineTo(width, height);
            // height / 2 is integer division here and in the right branch. A height of 25 puts the
            // apex at y=12.
            path.lineTo(0, height / 2);
        } else {
            // Right-pointing: the base runs along the left edge and the apex sits at the middle of
            // the right edge.
            path.moveTo(0, 0);
            path.lineTo(width, height / 2);
            path.lineTo(0, height);
        }
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt on every draw, so new measurements or a new mode need only
        // invalidate().
        updatePath();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Called only to satisfy the framework; its result is replaced by setMeasuredDimension
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureDimension(widthMeasureSpec, defaultWidth);
        height = measureDimension(heightMeasureSpec, defaultHeight);
        setMeasuredDimension(width, height);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setMode(@ShapeMode int shapeMode) {
        // Returns early so setting the current mode triggers no redraw.
        if (mode == shapeMode) return;
        mode = shapeMode;
        invalidate();
    }

    /**
     * Lets lint check that setMode receives only one of the four direction constants.
     */
    @IntDef({LEFT, TOP, RIGHT, BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShapeMode {
    }

}
