/*
 * Draws a Drawable as a sticker at its intrinsic pixel size, placed by the transform matrix held
 * in the base Sticker class.
 */
package com.evroren.common.libs.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private Drawable drawable;
    private Rect realBounds;

    public DrawableSticker(Drawable drawable) {
        // This must be assigned before the next line, because getWidth and getHeight read the
        // drawable's intrinsic size.
        this.drawable = drawable;
        this.realBounds = new Rect(0, 0, getWidth(), getHeight());
        initialize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring around concat keeps this sticker's matrix from affecting anything
        // drawn on the canvas afterwards.
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(realBounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }
}
