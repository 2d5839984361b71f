/*
 * Clips the host view to an oval and can draw an oval border inside that clip. init must run
 * first: it keeps the stroke paint, installs the outline provider and turns on outline clipping;
 * corner values are ignored. draw does nothing when no stroke paint was given. Otherwise it insets
 * the clip bounds by half the stroke width, so the centred stroke stays inside the clipped area.
 */
package com.evroren.common.libs.widget.image;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

public class OvalShape implements ShapeStrategy {

    private Paint strokePaint;

    @Override
    public boolean isOval() {
        return true;
    }

    @Override
    public void init(ShapeHost host, float corner, float[] corners, Paint strokePaint) {
        this.strokePaint = strokePaint;
        host.getView().setOutlineProvider(outlineProvider);
        host.getView().setClipToOutline(true);
    }

    private ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            // Before the view is measured the outline is left empty.
            if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0)
                outline.setOval(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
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
        // Example: a stroke width of 4 on a 100 by 100 clip insets by 2, so the oval spans from 2
        // to 98 on both axes.
        float stroke = strokePaint.getStrokeWidth() / 2f;
        rectF.inset(stroke, stroke);

        canvas.drawOval(rectF, strokePaint);
    }

}
