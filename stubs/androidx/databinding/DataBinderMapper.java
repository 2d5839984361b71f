// Stand-in for androidx.databinding.DataBinderMapper of the data-binding runtime
// (androidx.databinding:databinding-runtime, not served here): turns a layout id, or the tag on an
// inflated layout's root, into that layout's binding.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    /** The binding for a layout inflated to one root view, or null if the layout is not ours. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    /** The binding for a merge layout inflated to several roots, or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
            View[] view, int layoutId);

    /** The layout id for a root tag such as "layout/activity_splash_0", or 0 if unknown. */
    public abstract int getLayoutId(String tag);

    /** Mappers of the libraries this module depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
