/*
 * Clips the host view to a rectangle with one corner radius and can draw a matching border. init
 * stores the single radius and the stroke paint and installs the outline clip; the per-corner
 * array is ignored. draw shrinks the clip bounds by half the stroke width and reduces the radius
 * by the same amount so the border follows the clipped edge. When that reduced radius is not
 * positive, it draws a square-cornered rectangle instead.
 */
package com.evroren.common.libs.widget.image;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundRectShape implements ShapeStrategy {

    /**
     * The same radius is used for the outline and, reduced by half the stroke, for the border.
     */
    private float radius;
    private Paint strokePaint;

    @Override
    public boolean isOval() {
        return false;
    }

    @Override
    public void init(ShapeHost host, float radius, float[] radii, Paint strokePaint) {
        this.radius = radius;
        this.strokePaint = strokePaint;
        host.getView().setOutlineProvider(outlineProvider);
        host.getView().setClipToOutline(true);
    }

    private ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            // Before the view is measured the outline is left empty.
            if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0)
                outline.setRoundRect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(), radius);
        }
    };

    @Override
    public boolean interceptDraw(ShapeHost host, Canvas canvas) {
        return false;
    }

    @Override
    public void draw(ShapeHost host, Canvas canvas) {
        if (strokePaint == null) return;

        Rect rect = canvas.getClipBounds();
        RectF rectF = new RectF();
        rectF.set(rect);
        float stroke = strokePaint.getStrokeWidth() / 2f;
        rectF.inset(stroke, stroke);

        // Example: radius 10 with stroke width 4 gives an inset of 2 and a border radius of 8.
        // Radius 2 with the same stroke gives 0, so a plain rectangle is drawn.
        float realRadius = radius - stroke;
        if (realRadius > 0)
            canvas.drawRoundRect(rectF, realRadius, realRadius, strokePaint);
        else
            canvas.drawRect(rectF, strokePaint);
    }

}
