// Stand-in for the Android support library class of this name (not served on Maven Central),
// named by SmartRefreshLayout's classes: it maps onto the AndroidX class, as a jetifier would.
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
