/*
 * Declares the typed view holder for a registration form: four text inputs, three images, the root
 * LinearLayout and six text views, stored as final public fields by the constructor. It offers no
 * static inflate method. Instances therefore come only from a concrete subclass such as
 * RegisterFormBindingImpl, which passes the root as rootLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RegisterFormBinding extends ViewDataBinding {

    @NonNull
    public final EditText etInvite;
    @NonNull
    public final EditText etPassword;
    @NonNull
    public final EditText etPhone;
    @NonNull
    public final EditText etPsd;
    @NonNull
    public final ImageView imgBack;
    @NonNull
    public final ImageView imgPassword;
    @NonNull
    public final ImageView imgPsd;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView tvEmailTip;
    @NonNull
    public final TextView tvInviteErr;
    @NonNull
    public final TextView tvLogin;
    @NonNull
    public final TextView tvPassErr;
    @NonNull
    public final TextView tvPasswordTip;
    @NonNull
    public final TextView tvRegisterTitle;

    protected RegisterFormBinding(Object c, View r, int v
        , EditText etInvite, EditText etPassword, EditText etPhone, EditText etPsd
        , ImageView imgBack, ImageView imgPassword, ImageView imgPsd, LinearLayout rootLayout
        , TextView tvEmailTip, TextView tvInviteErr, TextView tvLogin, TextView tvPassErr
        , TextView tvPasswordTip, TextView tvRegisterTitle
    ) {
        // The base constructor runs first and keeps the component, the root and the observed-field
        // count v; the final fields below are then each assigned exactly once.
        super(c, r, v);
        this.etInvite = etInvite;
        this.etPassword = etPassword;
        this.etPhone = etPhone;
        this.etPsd = etPsd;
        this.imgBack = imgBack;
        this.imgPassword = imgPassword;
        this.imgPsd = imgPsd;
        this.rootLayout = rootLayout;
        this.tvEmailTip = tvEmailTip;
        this.tvInviteErr = tvInviteErr;
        this.tvLogin = tvLogin;
        this.tvPassErr = tvPassErr;
        this.tvPasswordTip = tvPasswordTip;
        this.tvRegisterTitle = tvRegisterTitle;
    }

}
