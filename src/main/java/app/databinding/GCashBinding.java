/*
 * Declares the typed view holder for the activity_g_cash layout. The constructor stores eight
 * views that a subclass has already found, and the static inflate pair builds a holder from a
 * LayoutInflater. inflate passes the default binding component to inflateWithComponent, which
 * inflates the layout and casts the result. The cast only works if the data binding runtime
 * returns a subclass of this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

/**
 * Holds the views of activity_g_cash. statusBarView is typed as plain View, so only View methods
 * are available on it.
 */
public abstract class GCashBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imgG;
    @NonNull
    public final ImageView ivEdClose;
    @NonNull
    public final RelativeLayout llTop;
    @NonNull
    public final TextView tvGAccount;
    @NonNull
    public final TextView tvGNumber;
    @NonNull
    public final TextView tvReportSubmit;
    @NonNull
    public final TextView tvTip;
    @NonNull
    public final View statusBarView;

    protected GCashBinding(Object c, View r, int v
        , ImageView imgG, ImageView ivEdClose, RelativeLayout llTop, TextView tvGAccount
        , TextView tvGNumber, TextView tvReportSubmit, TextView tvTip, View statusBarView
    ) {
        // The base constructor receives the component, the root view and v, the count of observed
        // local fields, before any view field is set.
        super(c, r, v);
        this.imgG = imgG;
        this.ivEdClose = ivEdClose;
        this.llTop = llTop;
        this.tvGAccount = tvGAccount;
        this.tvGNumber = tvGNumber;
        this.tvReportSubmit = tvReportSubmit;
        this.tvTip = tvTip;
        this.statusBarView = statusBarView;
    }

    public static @NonNull GCashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static @NonNull GCashBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent with attach false means the returned root has no parent, so the caller
        // must add it to a hierarchy or set it as content.
        return (GCashBinding)inflateInternal(inflater, R.layout.activity_g_cash, null, false, bindingComponent);
    }

}
