/*
 * Holds final references to the twelve views of the activity_change_password layout: two text
 * inputs, three images, a linear and a relative container, and five text views. The inflate
 * overloads build it through ViewDataBinding.inflateInternal, and a subclass supplies the views
 * through the constructor, after which each field keeps the same view for the life of the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

public abstract class ChangePasswordBinding extends ViewDataBinding {
    @NonNull
    public final EditText etPassword;
    @NonNull
    public final EditText etPsd;
    @NonNull
    public final ImageView firstIcon;
    @NonNull
    public final ImageView secondIcon;
    @NonNull
    public final ImageView thirdIcon;
    @NonNull
    public final LinearLayout formLayout;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView submitText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView errorText;

    /**
     * Same-typed parameters sit side by side (two EditText, three ImageView, five TextView). A
     * subclass that passes them in the wrong order still compiles and runs, but binds each field
     * to the wrong view, such as titleText pointing at the error view.
     */
    protected ChangePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText etPassword, EditText etPsd, ImageView firstIcon, ImageView secondIcon,
            ImageView thirdIcon, LinearLayout formLayout, RelativeLayout headerLayout,
            TextView titleText, TextView subtitleText, TextView submitText, TextView hintText,
            TextView errorText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etPassword = etPassword;
        this.etPsd = etPsd;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.formLayout = formLayout;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.submitText = submitText;
        this.hintText = hintText;
        this.errorText = errorText;
    }

    @NonNull
    public static ChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component from DataBindingUtil, which is null unless one was set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must attach the returned
        // root to a window or container itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_change_password, null, false,
                component);
    }
}
