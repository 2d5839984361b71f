// Stand-in for the Android support library class of this name (not served on Maven Central),
// named by SmartRefreshLayout's classes: it maps onto the AndroidX class, as a jetifier would.
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
    protected ContextCompat() {
    }
}
