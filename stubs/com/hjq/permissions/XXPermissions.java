// Stand-in for the XXPermissions runtime-permission helper (com.hjq.permissions.XXPermissions).
// A request answers from the real Android permission check (Context.checkSelfPermission), so
// whatever the platform has granted (on the Robolectric host: what its shadow application has
// granted) is granted, and the rest is denied. No system dialog is shown. The callback runs on
// the main thread after the request, as a real answer would.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            for (String p : permissions) {
                if (p != null && !this.permissions.contains(p)) {
                    this.permissions.add(p);
                }
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        final List<String> requested = new ArrayList<>(permissions);
        new Handler(Looper.getMainLooper()).post(() -> {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String p : requested) {
                if (isGranted(context, p)) {
                    granted.add(p);
                } else {
                    denied.add(p);
                }
            }
            if (callback == null) {
                return;
            }
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, isDoNotAskAgain(context, denied));
            }
        });
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * After a refused request, a permission the system gives no rationale for is one the user
     * told it never to ask for again.
     */
    private static boolean isDoNotAskAgain(Context context, List<String> denied) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        for (String p : denied) {
            if (!activity.shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }

    /** Opens this app's page in the system settings, where the user can grant the permissions. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The permissions are ignored, so this always opens the app details page. XXPermissions
        // picks a settings page to suit the permissions asked for.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
