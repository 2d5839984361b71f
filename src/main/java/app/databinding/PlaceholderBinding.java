/*
 * Gives the placeholder screen a binding type and two inflate entry points. The one-argument
 * inflate forwards to the two-argument one with the default component, which calls inflateInternal
 * for activity_placeholder.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

/**
 * Holds activity_placeholder, a screen with no bound views but its root.
 */
public abstract class PlaceholderBinding extends ViewDataBinding {
    protected PlaceholderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static PlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PlaceholderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // There is no parent and attachToParent is false, so the caller must add getRoot() to a
        // container itself.
        return ViewDataBinding.<PlaceholderBinding>inflateInternal(inflater, R.layout.activity_placeholder, null, false, component);
    }
}
