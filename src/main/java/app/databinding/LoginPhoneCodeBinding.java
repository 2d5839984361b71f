/*
 * Holds final references to the phone-code login screen's views, including a MobileVerifyView, the
 * back image and several texts, all set once by a subclass constructor. Two static inflate methods
 * create the whole binding from R.layout.login_phone_code, and the short overload supplies the
 * default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evroren.common.libs.widget.MobileVerifyView;
import com.moon.kita.R;

public abstract class LoginPhoneCodeBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final MobileVerifyView verifyView;

    @NonNull
    public final TextView codeErrorText;

    @NonNull
    public final TextView emailTipText;

    @NonNull
    public final TextView nextText;

    @NonNull
    public final TextView sendCodeText;

    @NonNull
    public final TextView registerTitleText;

    @NonNull
    public final View view;

    /**
     * Four TextView arguments sit together, so reordering them still compiles but changes which
     * text each field points at.
     */
    protected LoginPhoneCodeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backImage, MobileVerifyView verifyView, TextView codeErrorText, TextView emailTipText
        , TextView nextText, TextView sendCodeText, TextView registerTitleText, View view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImage = backImage;
        this.verifyView = verifyView;
        this.codeErrorText = codeErrorText;
        this.emailTipText = emailTipText;
        this.nextText = nextText;
        this.sendCodeText = sendCodeText;
        this.registerTitleText = registerTitleText;
        this.view = view;
    }

    @NonNull
    public static LoginPhoneCodeBinding inflate(@NonNull LayoutInflater inflater) {
        // Falls back to DataBindingUtil's default component, which is null unless one was set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
            }
    @Deprecated
    @NonNull
    public static LoginPhoneCodeBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must place getRoot() in a
        // container; the root's layout_ attributes get no parent to build LayoutParams from.
        return ViewDataBinding.<LoginPhoneCodeBinding>inflateInternal(inflater, R.layout.login_phone_code
                , null, false, component);
    }
}
