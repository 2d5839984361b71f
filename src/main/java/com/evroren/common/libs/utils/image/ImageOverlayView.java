/*
 * Subclass of the uCrop crop overlay view whose constructors chain down to the three-argument
 * super constructor, using null attributes and style 0 as defaults. drawCropGrid is overridden but
 * only calls the base drawing, so the grid looks the same as in OverlayView.
 */
package com.evroren.common.libs.utils.image;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.yalantis.ucrop.view.OverlayView;

/**
 * Image crop overlay view.
 */
public class ImageOverlayView extends OverlayView {

    public ImageOverlayView(Context context) {
        this(context, null);
    }

    public ImageOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawCropGrid(@NonNull Canvas canvas) {
        super.drawCropGrid(canvas);
    }
}
