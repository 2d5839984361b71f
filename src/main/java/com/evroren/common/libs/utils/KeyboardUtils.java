/*
 * Helpers around the soft keyboard: hit-testing a touch against a view's on-screen bounds,
 * estimating keyboard height from the window's visible frame, and showing or hiding the input
 * method for an activity's focused view or for a given view. Each method stands alone and reads
 * its state from the Android framework; none keeps state of its own.
 */
package com.evroren.common.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard utils.
 */
public class KeyboardUtils {

    /**
     * Compares raw screen coordinates with the view's window coordinates using strict bounds, so a
     * touch exactly on an edge counts as outside. Example: a view at (10,20) sized 100x50 matches
     * raw x strictly between 10 and 110.
     */
    public static final boolean isTouchInView(View view, MotionEvent ev) {
        if (view == null || ev == null) {
            return false;
        }
        int[] location =  new int[] {0, 0};
        view.getLocationInWindow(location);
        int left = location[0], top = location[1],
                bottom = top + view.getHeight(),
                right = left + view.getWidth();

        return ev.getRawX() > left && ev.getRawX() < right &&
                ev.getRawY() > top && ev.getRawY() < bottom;
    }

    /**
     * @return Get keyboard height.
     */
    public static int getKeyboardHeight(Window window) {
        Rect r = new Rect();
        View contentView = window.getDecorView();
        contentView.getWindowVisibleDisplayFrame(r);
        int screenHeight = contentView.getContext().getResources()
                .getDisplayMetrics().heightPixels;
        // When the keyboard covers part of the window, the visible frame's bottom sits above the
        // screen height, and that gap is taken as the keyboard height.
        int keyboardHeight = Math.abs(screenHeight - r.bottom);
        int statusBarHeight = 0;
        // A gap of 150 pixels or less counts as no keyboard and gives 0. For a larger gap the
        // frame's top is added: screen 2000, bottom 1200 and top 60 give 800 + 60 = 860.
        if (keyboardHeight > 150) {
            statusBarHeight = r.top;
        } else {
            keyboardHeight = 0;
        }
        return keyboardHeight + statusBarHeight;
    }

    /**
     * Toggle the soft input display or not.
     */
    public static void setActivityKeyboardVisible(
            final Activity activity,
            final boolean show
    ) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // With no focused view there is no target for showSoftInput, so the keyboard is
            // toggled with SHOW_FORCED instead.
            if (activity.getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(activity.getCurrentFocus(), 0);
            }
        } else {
            // Hiding needs the window token of the focused view; without focus the call returns
            // and does nothing.
            if (activity.getCurrentFocus() == null) {
                return;
            }
            imm.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Show or hide the soft keyboard for the given view.
     */
    public static void setViewKeyboardVisible(View v, boolean show) {
        if (v == null) return;
        InputMethodManager imm = (InputMethodManager) v
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(v, 0);
        } else {
            // With HIDE_NOT_ALWAYS, a keyboard that was shown with SHOW_FORCED stays up.
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
