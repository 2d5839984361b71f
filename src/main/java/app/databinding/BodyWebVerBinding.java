/*
 * Holds direct references to the four views of the activity_body_web_ver layout. It creates the
 * binding by inflating that layout through ViewDataBinding.inflateInternal. A subclass constructor
 * supplies the views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

public abstract class BodyWebVerBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final RelativeLayout topLayout;
    @NonNull
    public final View overlayView;
    @NonNull
    public final WebView webView;

    /**
     * The four views arrive in a fixed order, and a subclass that casts them out of an untyped
     * array must keep that order or fields end up pointing at the wrong views.
     */
    protected BodyWebVerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView closeButton, RelativeLayout topLayout, View overlayView, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.topLayout = topLayout;
        this.overlayView = overlayView;
        this.webView = webView;
    }

    @NonNull
    public static BodyWebVerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static BodyWebVerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // The layout is inflated with no parent and not attached, so the caller must place the
        // returned root itself, for example with setContentView.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_body_web_ver, null, false, component);
    }
}
