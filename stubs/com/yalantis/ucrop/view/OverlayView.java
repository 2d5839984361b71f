// Stand-in for uCrop's crop overlay view (com.yalantis.ucrop.view.OverlayView): a view that draws
// a 3 x 3 crop grid over its bounds.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class OverlayView extends View {
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gridPaint.setColor(Color.argb(0x80, 0xff, 0xff, 0xff));
        gridPaint.setStrokeWidth(1f);
        gridPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCropGrid(canvas);
    }

    /**
     * The grid spans the whole view here. uCrop's OverlayView draws the grid inside its crop
     * rectangle, with row and column counts that can be set.
     */
    protected void drawCropGrid(@NonNull Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, gridPaint);
            canvas.drawLine(0, h * i / 3f, w, h * i / 3f, gridPaint);
        }
        canvas.drawRect(0, 0, w, h, gridPaint);
    }
}
