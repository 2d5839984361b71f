/*
 * Binds the register_contain layout, exposing only its ViewPager2. It creates the binding by
 * inflating that layout through ViewDataBinding.inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.moon.kita.R;

public abstract class RegisterContainBinding extends ViewDataBinding {
    @NonNull
    public final ViewPager2 viewPager;

    protected RegisterContainBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ViewPager2 viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewPager = viewPager;
    }

    @NonNull
    public static RegisterContainBinding inflate(@NonNull LayoutInflater inflater) {
        // Falls back to the default component from DataBindingUtil, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RegisterContainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // The root is inflated with no parent and not attached, so the caller must add it to a
        // window or container.
        return ViewDataBinding.inflateInternal(inflater, R.layout.register_contain, null, false, component);
    }
}
