/*
 * Gives typed access to the views of the activity_invite_adv_down layout, including a BGABanner,
 * through final fields. The static inflate methods inflate that layout unattached and return the
 * binding. A subclass produced by the data binding runtime passes the found views into the
 * protected constructor. The root LinearLayout is exposed as the public rootLayout field, so
 * outside code can reach the root directly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.moon.kita.R;

public abstract class InviteAdvDownBinding extends ViewDataBinding {
    @NonNull
    public final BGABanner banner;
    @NonNull
    public final FrameLayout downloadLayout;
    @NonNull
    public final ImageView closeImage;
    @NonNull
    public final RelativeLayout topLayout;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView indexText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final View view;

    /**
     * Stores each view argument in its field in one pass. The parameter order must match the
     * subclass call, because several parameters share a type and a swap would still compile.
     */
    protected InviteAdvDownBinding(Object _bindingComponent, View _root, int _localFieldCount, BGABanner banner,
                                   FrameLayout downloadLayout, ImageView closeImage, RelativeLayout topLayout,
                                   LinearLayout rootLayout, TextView indexText, TextView titleText, View view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.banner = banner;
        this.downloadLayout = downloadLayout;
        this.closeImage = closeImage;
        this.topLayout = topLayout;
        this.rootLayout = rootLayout;
        this.indexText = indexText;
        this.titleText = titleText;
        this.view = view;
    }

    /**
     * Uses DataBindingUtil's default component; this is the normal way to create this binding.
     */
    @NonNull
    public static InviteAdvDownBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static InviteAdvDownBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_invite_adv_down, null, false, component);
    }
}
