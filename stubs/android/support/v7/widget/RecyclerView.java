// Stand-in for the Android support library class of this name (not served on Maven Central),
// named by SmartRefreshLayout's classes: it maps onto the AndroidX class, as a jetifier would.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
