/*
 * Holds typed references to the views of the activity_info_center layout, so callers reach them
 * through fields instead of looking them up by id. The static inflate methods inflate that layout
 * with no parent and return the binding. A subclass built by the data binding runtime supplies the
 * views to the protected constructor, which stores each one in a final field. Because the fields
 * are final, they stay tied to the view tree that was inflated along with this binding.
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

public abstract class InfoCenterBinding extends ViewDataBinding {
    /**
     * Every field below is marked non-null, so the constructor must receive a view for each one;
     * InfoCenterBindingImpl casts them from its bindings array.
     */
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final LinearLayout haveDataLayout;
    @NonNull
    public final LinearLayout selectDateLayout;
    @NonNull
    public final LinearLayout noDataLayout;
    @NonNull
    public final TextView allBasicText;
    @NonNull
    public final TextView allQualityText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView deductionText;
    @NonNull
    public final TextView newBasicText;
    @NonNull
    public final TextView newQualityText;
    @NonNull
    public final TextView tipText;
    @NonNull
    public final TextView userPrivateText;
    @NonNull
    public final TextView userPublicText;
    @NonNull
    public final View view;

    /**
     * The arguments are positional, and many of them share a type, so passing them in another
     * order compiles but puts the wrong views into the fields.
     */
    protected InfoCenterBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backImage,
                                LinearLayout haveDataLayout, LinearLayout selectDateLayout, LinearLayout noDataLayout,
                                TextView allBasicText, TextView allQualityText, TextView dateText, TextView deductionText,
                                TextView newBasicText, TextView newQualityText, TextView tipText,
                                TextView userPrivateText, TextView userPublicText, View view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImage = backImage;
        this.haveDataLayout = haveDataLayout;
        this.selectDateLayout = selectDateLayout;
        this.noDataLayout = noDataLayout;
        this.allBasicText = allBasicText;
        this.allQualityText = allQualityText;
        this.dateText = dateText;
        this.deductionText = deductionText;
        this.newBasicText = newBasicText;
        this.newQualityText = newQualityText;
        this.tipText = tipText;
        this.userPrivateText = userPrivateText;
        this.userPublicText = userPublicText;
        this.view = view;
    }

    /**
     * Uses the default component held by DataBindingUtil, which is the usual entry point when no
     * custom component is in use.
     */
    @NonNull
    public static InfoCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes null as the parent and false for attach, so the returned root is not added to any
     * container and the caller must attach it.
     */
    @Deprecated
    @NonNull
    public static InfoCenterBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_info_center, null, false, component);
    }
}
