/*
 * Geometry helpers for multi-touch gestures: distance and angle between two points, and the same
 * measures taken between the first two pointers of a MotionEvent, with 0 returned when the event
 * is null or has fewer than two pointers.
 */
package com.evroren.common.libs.widget.sticker;

import android.view.MotionEvent;

import androidx.annotation.Nullable;

public class TouchMath {
    static float distance(float x1, float y1, float x2, float y2) {
        double x = x1 - x2;
        double y = y1 - y2;
        return (float) Math.sqrt((x * x) + (y * y));
    }

    static float pointerDistance(@Nullable MotionEvent event) {
        if (event != null && event.getPointerCount() >= 2) {
            return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
        }
        return 0f;
    }

    static float angle(float x1, float y1, float x2, float y2) {
        double x = x1 - x2;
        double y = y1 - y2;
        // atan2 gives the direction from the second point to the first, in the range -180 to 180
        // degrees; (1,1) against (0,0) gives 45.
        double rad = Math.atan2(y, x);
        return (float) Math.toDegrees(rad);
    }

    static float pointerAngle(@Nullable MotionEvent event) {
        if (event != null && event.getPointerCount() >= 2) {
            return angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
        }
        return 0f;
    }
}
