// Stand-in for the Android support library class of this name (not served on Maven Central),
// named by SmartRefreshLayout's classes: it maps onto the AndroidX class, as a jetifier would.
package android.support.design.widget;

import android.content.Context;

public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {
    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        super.addOnOffsetChangedListener(listener);
    }

    public interface OnOffsetChangedListener
            extends com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener {
    }
}
