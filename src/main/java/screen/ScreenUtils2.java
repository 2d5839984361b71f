/*
 * Static shortcuts to AppUtils screen metrics plus a dp converter. The square size and screenSize
 * both return the screen width.
 */
package screen;

import android.content.Context;

import com.evroren.common.libs.utils.AppUtils;

/** Screen sizes in pixels of the top activity (AppUtils). */
public class ScreenUtils2 {

    public static int getScreenWidth() {
        return AppUtils.getScreenWidth();
    }

    /** The side of a square as wide as the screen. */
    public static int getSquareSize() {
        return AppUtils.getScreenWidth();
    }

    public static int screenSize() {
        return AppUtils.getScreenWidth();
    }

    public static int getStatusBarHeight() {
        return AppUtils.getStatusBarHeight();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
