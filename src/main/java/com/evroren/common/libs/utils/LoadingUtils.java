/*
 * Keeps a single static loading dialog, tied to one activity at a time. A show call reuses the
 * dialog when it belongs to the same activity; otherwise it dismisses the old one and builds a new
 * one for the requested activity. showLoading asks WindowLayoutHelper's provider for the top
 * activity. dismissDialog hides a showing dialog and clears the reference, so the next show
 * creates a new one.
 */
package com.evroren.common.libs.utils;

import android.app.Activity;
import android.content.Context;

import app.fragment.sequence.LoadingDialog;

import com.evroren.common.libs.base.BaseActivity;

/**
 * Loading utils.
 */
public class LoadingUtils {

    private static LoadingDialog dialog;

    /**
     * Dismiss loading dialog.
     */
    public static void dismissDialog() {
        if (dialog == null) {
            return;
        }
        // A dialog that exists but is not showing is left in place and reused by the next show.
        if (!dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
            dialog = null;
        } catch (Exception ignored) {}
    }

    private static LoadingDialog createDialog(Context context) {
        return new LoadingDialog(context);
    }

    /**
     * Show loading dialog.
     */
    public static void showLoading() {
        showTopLoading(false);
    }

    /**
     * Show loading dialog for activity specified.
     */
    public static void showLoadingFor(Activity activity) {
        showLoadingDialog(activity, false);
    }

    /**
     * Show loading dialog.
     */
    public static void showLoadingDialog(Activity activity, boolean cancel) {
        try {
            if (dialog != null) {
                // A dialog is bound to the context it was created with, so one belonging to
                // another activity is replaced.
                if (dialog.getContext() != activity) {
                    dismissDialog();
                    dialog = createDialog(activity);
                }
            } else {
                dialog = createDialog(activity);
            }

            // The cancel flag is set even when the activity turns out to be destroyed and the
            // dialog is not shown.
            dialog.setCancelable(cancel);

            // Both checks stop the show on an activity that is being or has been torn down; any
            // exception in this method is swallowed.
            if (activity instanceof BaseActivity
                    && ((BaseActivity) activity).isDestroyedCompatible()) {
                return;
            }

            if (activity.isDestroyed()) {
                return;
            }

            dialog.show();

        } catch (Exception ignored) {}
    }

    private static void showTopLoading(boolean cancel) {
        Activity activity = WindowLayoutHelper.getProvider().getTopActivity();
        showLoadingDialog(activity, cancel);
    }
}
