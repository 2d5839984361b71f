/*
 * Locks an activity to landscape or portrait, but only while its window has the fullscreen flag
 * set. Both methods use the same guard and request a change only when the current requested
 * orientation differs.
 */
package com.evroren.common.libs.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

/**
 * Orientation utils.
 */
public class OrientationUtils {

    /**
     * Set landscape orientation.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void setLandscape(Activity activity) {
        // FLAG_FULLSCREEN is 1024, so the masked value is either 0 or 1024; a window without the
        // flag returns here unchanged.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 1024) {
            return;
        }
        // Only a requested orientation that differs from the target is passed to
        // setRequestedOrientation.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Set portrait orientation.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void setPortrait(Activity activity) {
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 1024) {
            return;
        }
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
