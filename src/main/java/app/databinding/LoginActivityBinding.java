/*
 * Exposes eleven views of the activity_login layout as final typed fields. A subclass finds the
 * views and passes them to the protected constructor, which only stores them. The static inflate
 * overloads create the layout and cast the result to this type, and the one-argument overload uses
 * the default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

public abstract class LoginActivityBinding extends ViewDataBinding {


    // views
    @NonNull
    public final android.widget.EditText etPhone;
    @NonNull
    public final android.widget.EditText etPsd;
    @NonNull
    public final android.widget.ImageView imgPsd;
    @NonNull
    public final android.widget.ImageView ivLoginClose;
    @NonNull
    public final android.widget.LinearLayout llRegister;
    @NonNull
    public final android.widget.RelativeLayout llTop;
    @NonNull
    public final android.widget.TextView tvEmailTip;
    @NonNull
    public final android.widget.TextView tvForget;
    @NonNull
    public final android.widget.TextView tvLogin;
    @NonNull
    public final android.widget.TextView tvSignin;
    @NonNull
    public final android.view.View view;

    /**
     * Arguments are matched by position. Swapping two of the same type, such as etPhone and etPsd,
     * still compiles but wires the fields to the wrong widgets.
     */
    protected LoginActivityBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.EditText etPhone
        , android.widget.EditText etPsd
        , android.widget.ImageView imgPsd
        , android.widget.ImageView ivLoginClose
        , android.widget.LinearLayout llRegister
        , android.widget.RelativeLayout llTop
        , android.widget.TextView tvEmailTip
        , android.widget.TextView tvForget
        , android.widget.TextView tvLogin
        , android.widget.TextView tvSignin
        , android.view.View view
    ) {
        super(bindingComponent, root, localFieldCount);
        this.etPhone = etPhone;
        this.etPsd = etPsd;
        this.imgPsd = imgPsd;
        this.ivLoginClose = ivLoginClose;
        this.llRegister = llRegister;
        this.llTop = llTop;
        this.tvEmailTip = tvEmailTip;
        this.tvForget = tvForget;
        this.tvLogin = tvLogin;
        this.tvSignin = tvSignin;
        this.view = view;
    }


    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // Inflating with a null parent and no attach leaves the root detached, so the caller
        // places the root view itself.
        return (LoginActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_login, null, false, bindingComponent);
    }
}
