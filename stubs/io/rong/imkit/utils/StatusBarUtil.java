// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.utils.StatusBarUtil), which is not served.
package io.rong.imkit.utils;

import android.app.Activity;
import android.view.WindowManager;

public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
