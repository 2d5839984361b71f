/*
 * Gives typed access to the list, three text views, root container and stub proxy of
 * activity_register_work. It creates the binding by inflating that layout through
 * ViewDataBinding.inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.moon.kita.R;

/**
 * Views of activity_register_work. rootLayout is the root, and viewStub wraps a stub that may
 * be inflated later.
 */
public abstract class RegisterWorkBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvErr;

    @NonNull
    public final TextView tvLogin;

    @NonNull
    public final TextView tvRemind;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ViewStubProxy viewStub;

    /**
     * The three TextView parameters tvErr, tvLogin and tvRemind share a type, so a subclass that
     * passes them out of order binds each field to the wrong view without any error.
     */
    protected RegisterWorkBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView, TextView tvErr, TextView tvLogin, TextView tvRemind,
            LinearLayout rootLayout, ViewStubProxy viewStub) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.tvErr = tvErr;
        this.tvLogin = tvLogin;
        this.tvRemind = tvRemind;
        this.rootLayout = rootLayout;
        this.viewStub = viewStub;
    }

    @NonNull
    public static RegisterWorkBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component from DataBindingUtil, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RegisterWorkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // The root comes back with no parent and unattached, and the caller must attach it.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_register_work, null, false, component);
    }
}
