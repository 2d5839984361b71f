/*
 * Contract for shape strategies. init sets up clipping and the stroke paint before drawing, and
 * draw adds the border on the host's canvas.
 */
package com.evroren.common.libs.widget.image;

import android.graphics.Canvas;
import android.graphics.Paint;

interface ShapeStrategy {

    boolean isOval();

    void init(ShapeHost host, float corner, float[] corners, Paint strokePaint);
    boolean interceptDraw(ShapeHost host, Canvas canvas);
    void draw(ShapeHost host, Canvas canvas);

}
