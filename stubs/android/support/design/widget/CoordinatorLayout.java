// Stand-in for the Android support library class of this name (not served on Maven Central),
// named by SmartRefreshLayout's classes: it maps onto the AndroidX class, as a jetifier would.
package android.support.design.widget;

import android.content.Context;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
