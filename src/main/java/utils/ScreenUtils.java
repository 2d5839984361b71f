/*
 * Screen metrics in pixels. Forms that take a Context read that context's display metrics, and the
 * others ask AppUtils. size and the no-argument width return the same value.
 */
package utils;

import android.content.Context;

import com.evroren.common.libs.utils.AppUtils;
import com.evroren.common.libs.utils.StatusBarUtils;

/** Screen sizes in pixels; the forms without a Context measure the top activity (AppUtils). */
public class ScreenUtils {

    public static int getScreenWidth() {
        return AppUtils.getScreenWidth();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The side of a square as wide as the screen. */
    public static int size() {
        return AppUtils.getScreenWidth();
    }

    public static int getStatusBarHeight() {
        return AppUtils.getStatusBarHeight();
    }

    public static int getStatusBarHeight(Context context) {
        // Delegates to StatusBarUtils for the given context rather than to AppUtils.
        return StatusBarUtils.getStatusBarHeight(context);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 1dp at
        // density 1.5 is 1.5, which gives 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        // Alias of dp2px with identical rounding.
        return dp2px(context, dp);
    }
}
