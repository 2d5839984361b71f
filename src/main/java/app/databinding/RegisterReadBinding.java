/*
 * Holds final references to the views of activity_register_read: five linear containers, a list, a
 * CrushMatchProgressBar and three text views. It also holds a ViewStubProxy for a stub that
 * becomes a real layout only once inflated. The inflate overloads create it through
 * ViewDataBinding.inflateInternal, and a subclass fills the fields through the constructor.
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

import com.evroren.common.libs.widget.CrushMatchProgressBar;
import com.moon.kita.R;

public abstract class RegisterReadBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llContain;

    @NonNull
    public final LinearLayout llList;

    @NonNull
    public final LinearLayout llTop;

    @NonNull
    public final LinearLayout llWelcome;

    @NonNull
    public final CrushMatchProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvFinishCount;

    @NonNull
    public final TextView tvLoginPhoneNext;

    @NonNull
    public final TextView tvStepNext;

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * A proxy rather than a view, because the ViewStub is replaced when it inflates. The proxy
     * keeps the inflated root and any binding of it.
     */
    @NonNull
    public final ViewStubProxy viewStub;

    /**
     * The five LinearLayout and three TextView parameters share their types, so the argument order
     * alone decides which view each field gets.
     */
    protected RegisterReadBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout llContain, LinearLayout llList, LinearLayout llTop, LinearLayout llWelcome, CrushMatchProgressBar progressBar, RecyclerView recyclerView, TextView tvFinishCount, TextView tvLoginPhoneNext, TextView tvStepNext, LinearLayout rootLayout, ViewStubProxy viewStub) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llContain = llContain;
        this.llList = llList;
        this.llTop = llTop;
        this.llWelcome = llWelcome;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.tvFinishCount = tvFinishCount;
        this.tvLoginPhoneNext = tvLoginPhoneNext;
        this.tvStepNext = tvStepNext;
        this.rootLayout = rootLayout;
        this.viewStub = viewStub;
    }

    @NonNull
    public static RegisterReadBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses DataBindingUtil's default component, which is null if none was set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RegisterReadBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // The inflated root is left unattached for the caller to place.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_register_read, null, false, component);
    }
}
