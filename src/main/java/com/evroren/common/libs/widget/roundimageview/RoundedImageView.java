/*
 * Rounds the view by clipping to its outline instead of reshaping the bitmap. An outline provider
 * supplies a rounded rectangle of the view's current size, and clip-to-outline applies it to
 * everything the view draws, including background and image.
 */
package com.evroren.common.libs.widget.roundimageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture is clipped to rounded corners (8dp), for avatars and photo
 * thumbnails.
 */
public class RoundedImageView extends AppCompatImageView {

    private static final float CORNER_RADIUS_DP = 8f;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8dp in pixels, e.g. 24px at density 3.
        final float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read each time the outline is requested, so the rounding
                // matches the current size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
