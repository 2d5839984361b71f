/*
 * Converts dp to pixels by multiplying by the display density and rounding to the nearest pixel:
 * 3dp at density 1.5 is 4.5, which gives 5.
 */
package utils;

import android.content.Context;

/** Dimension conversions. */
public final class DimenUtils {
    private DimenUtils() {
    }

    /** dp to whole pixels for the context's screen density (rounded). */
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
