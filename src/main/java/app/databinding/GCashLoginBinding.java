/*
 * Declares the typed view holder for the activity_g_cash_login layout: two text inputs, an image,
 * a relative container, four text views and a plain background view. A subclass hands all of them
 * in, and they are kept as final public fields. inflate fills in the default binding component and
 * defers to inflateWithComponent, which inflates the layout unattached and casts the result to
 * this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

public abstract class GCashLoginBinding extends ViewDataBinding {

    @NonNull
    public final EditText firstEditText;
    @NonNull
    public final EditText secondEditText;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final RelativeLayout layout;
    @NonNull
    public final TextView textViewOne;
    @NonNull
    public final TextView textViewTwo;
    @NonNull
    public final TextView textViewThree;
    @NonNull
    public final TextView textViewFour;
    @NonNull
    public final View backgroundView;

    protected GCashLoginBinding(Object c, View r, int v
        , EditText firstEditText, EditText secondEditText, ImageView imageView, RelativeLayout layout
        , TextView textViewOne, TextView textViewTwo, TextView textViewThree, TextView textViewFour
        , View backgroundView
    ) {
        // The four TextView arguments are matched only by position, so a caller must pass
        // textViewOne to textViewFour in the intended order.
        super(c, r, v);
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.imageView = imageView;
        this.layout = layout;
        this.textViewOne = textViewOne;
        this.textViewTwo = textViewTwo;
        this.textViewThree = textViewThree;
        this.textViewFour = textViewFour;
        this.backgroundView = backgroundView;
    }

    public static @NonNull GCashLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static @NonNull GCashLoginBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The cast succeeds only if the runtime maps this layout to a subclass of this type;
        // otherwise a ClassCastException is thrown.
        return (GCashLoginBinding)inflateInternal(inflater, R.layout.activity_g_cash_login, null, false, bindingComponent);
    }

}
