/*
 * Declares the typed view holder for the activity_resure_login_password layout. It keeps two text
 * inputs, a close image, a top RelativeLayout, five text views and a background view as final
 * public fields. The static inflate method supplies the default binding component and delegates to
 * inflateWithComponent. That method inflates the layout without a parent and casts the returned
 * binding to this type.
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

public abstract class ResureLoginPasswordBinding extends ViewDataBinding {

    @NonNull
    public final EditText etPhone;
    @NonNull
    public final EditText etPsd;
    @NonNull
    public final ImageView imgClose;
    @NonNull
    public final RelativeLayout topLayout;
    @NonNull
    public final TextView tvAccount;
    @NonNull
    public final TextView tvLogin;
    @NonNull
    public final TextView tvSignin;
    @NonNull
    public final TextView tvTip;
    @NonNull
    public final TextView tvTipName;
    @NonNull
    public final View backgroundView;

    /**
     * c is the binding component, r the root view, and v the count of observed local fields;
     * ResureLoginPasswordBindingImpl passes 0. Several views share a type, so a swapped pair would still
     * compile but bind the wrong views.
     */
    protected ResureLoginPasswordBinding(Object c, View r, int v
        , EditText etPhone, EditText etPsd, ImageView imgClose, RelativeLayout topLayout
        , TextView tvAccount, TextView tvLogin, TextView tvSignin, TextView tvTip
        , TextView tvTipName, View backgroundView
    ) {
        // Java requires the super call first; the base keeps c, r and v before the view fields are
        // recorded.
        super(c, r, v);
        this.etPhone = etPhone;
        this.etPsd = etPsd;
        this.imgClose = imgClose;
        this.topLayout = topLayout;
        this.tvAccount = tvAccount;
        this.tvLogin = tvLogin;
        this.tvSignin = tvSignin;
        this.tvTip = tvTip;
        this.tvTipName = tvTipName;
        this.backgroundView = backgroundView;
    }

    public static @NonNull ResureLoginPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static @NonNull ResureLoginPasswordBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passing false for attachToParent with a null parent means the caller must add the
        // returned root to a window or hierarchy itself.
        return (ResureLoginPasswordBinding)inflateInternal(inflater, R.layout.activity_resure_login_password, null, false, bindingComponent);
    }

}
