/*
 * Holds the views of the activity_splash layout in final fields. The protected constructor sets
 * these fields once, using views passed in by a subclass built by the data binding runtime. The
 * static methods inflate the layout unattached and return the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

public abstract class SplashBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout loginLayout;
    @NonNull
    public final TextView joinText;
    @NonNull
    public final TextView loginText;
    @NonNull
    public final ImageView image;

    /**
     * The image comes first here even though its field is declared last; callers go by this
     * parameter order, not by the field order.
     */
    protected SplashBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView image,
                            LinearLayout loginLayout, TextView joinText, TextView loginText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.loginLayout = loginLayout;
        this.joinText = joinText;
        this.loginText = loginText;
    }

    /**
     * Uses the default component from DataBindingUtil.
     */
    @NonNull
    public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * A null parent and attach set to false mean the root is returned detached, for the caller to
     * add.
     */
    @Deprecated
    @NonNull
    public static SplashBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_splash, null, false, component);
    }
}
