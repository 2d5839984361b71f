/*
 * Builds AlertDialogs around a custom layout. Each overload fills in one default and passes the
 * call down the chain to createCustomDialog. The defaults are: not bottom-anchored, keyboard flags
 * off, no animation style, not filling the window, and 0.85 of the screen width.
 * createCustomDialog shows the dialog, resizes its window to one of three placements, installs the
 * layout, and returns the dialog already showing.
 */
package com.evroren.common.libs.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

public class DialogFactory {

    // 创建一个Dialog
    public static AlertDialog createDialog(Context context, @LayoutRes int layoutResId, boolean cancelable) {
        return createDialogWithCancel(context, layoutResId, cancelable, false);
    }

    // 创建可选的两种Dialog
    public static AlertDialog createDialogWithCancel(Context context, @LayoutRes int layoutResId, boolean cancelable,
                                  boolean isBottomDialog) {
        return createDialogWithFlags(context, layoutResId, cancelable, isBottomDialog, false);
    }

    // 创建可软键盘弹起的Dialog
    public static AlertDialog createDialogWithFlags(Context context, @LayoutRes int layoutResId, boolean cancelable,
                                  boolean isBottomDialog, boolean flags) {
        return createDialogWithStyle(context, layoutResId, cancelable, isBottomDialog, flags, 0);
    }

    public static AlertDialog createDialogWithStyle(Context context, @LayoutRes int layoutResId, boolean cancelable,
                                                      boolean isBottomDialog, boolean flags, @StyleRes int themeResId) {
        return createDialogWithWidth(context, layoutResId, cancelable, isBottomDialog, flags, themeResId, false);
    }

    public static AlertDialog createDialogWithWidth(Context context, @LayoutRes int layoutResId, boolean cancelable,
                                                    boolean isBottomDialog, boolean flags, @StyleRes int themeResId,
                                                    boolean isFillWindow) {
        // Fraction of the display width used by centred dialogs, e.g. 0.85 × 1080 px = 918 px.
        final float defaultWindowWidth = 0.85f;

        return createCustomDialog(context, layoutResId, cancelable, isBottomDialog, flags, themeResId, isFillWindow, defaultWindowWidth);
    }

    public static AlertDialog createCustomDialog(Context context, @LayoutRes int layoutResId, boolean cancelable,
                                                 boolean isBottomDialog, boolean flags, @StyleRes int themeResId,
                                                 boolean isFillWindow, float windowWidth) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Only touches outside the dialog are set here; cancelling with the back key keeps the
        // Dialog default.
        dialog.setCanceledOnTouchOutside(cancelable);
        // A transparent window background lets the layout's own background and corners show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // show() must come before setContentView, because AlertDialog installs its own content
        // when first shown and would replace a layout set earlier.
        dialog.show();
        if(isBottomDialog) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Bottom placement: full width, height fitted to content, anchored to the bottom edge.
            params.x = 0;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            // Pushes the edited attributes to the window, which is already attached after show().
            dialog.onWindowAttributesChanged(params);
        } else {
            if(isFillWindow) {
                // 沉浸式 插入式 修致 不留白
                Window localWindow = dialog.getWindow();
                // Lets the dialog draw under a transparent status bar and fill the whole screen
                // with no margins.
                localWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                localWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                localWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                localWindow.setStatusBarColor(Color.TRANSPARENT);

                WindowManager.LayoutParams params = localWindow.getAttributes();
                params.x = 0;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.onWindowAttributesChanged(params);
            } else {
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                DisplayMetrics dm = new DisplayMetrics();
                window.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Width in pixels is the display width times windowWidth; height wraps the
                // content.
                params.width = (int)(dm.widthPixels * windowWidth);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                dialog.onWindowAttributesChanged(params);
            }
        }

        dialog.getWindow().setContentView(layoutResId);
        if(themeResId != 0) {
            // themeResId is applied as the window animation style, and 0 means none.
            dialog.getWindow().setWindowAnimations(themeResId);
        }
        if(flags) {
            // Clearing these flags lets the layout's inputs take focus and shows the soft keyboard
            // when the dialog opens.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        return dialog;
    }
}
