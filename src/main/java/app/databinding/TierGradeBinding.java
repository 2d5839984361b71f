/*
 * Declares the binding type for the tier and grade screen, with twenty final view fields set once
 * by the constructor. Subclasses hand the views over by position after the component, root and
 * local field count, and the base ViewDataBinding keeps the component and root. inflate forwards
 * to inflateWithComponent, which inflates activity_tier_gradle through inflateInternal and returns
 * the binding the library builds for that layout, typed as TierGradeBinding.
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

import com.moon.kita.R;

/**
 * Base binding for activity_tier_gradle. It holds two images, thirteen text views and five plain
 * views, all final.
 */
public abstract class TierGradeBinding extends ViewDataBinding {
    /**
     * The fields are public final and never reassigned, so outside code reads them directly to
     * reach the views.
     */
    @NonNull
    public final ImageView levelImage;
    @NonNull
    public final ImageView edCloseImage;
    /**
     * Thirteen TextViews follow in a row, and only their position tells them apart to the
     * subclass.
     */
    @NonNull
    public final TextView diffText;
    @NonNull
    public final TextView levelText;
    @NonNull
    public final TextView ppvCountText;
    @NonNull
    public final TextView ppvLevelText;
    @NonNull
    public final TextView ppvLevelTipText;
    @NonNull
    public final TextView ppvNextText;
    @NonNull
    public final TextView ppvNextTipText;
    @NonNull
    public final TextView specialText;
    @NonNull
    public final TextView tierText;
    @NonNull
    public final TextView tierLevelTipText;
    @NonNull
    public final TextView tierTipText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView updateTimeText;
    /**
     * The five View fields accept any view class, so a wrong slot passed here fails neither the
     * type check nor the cast.
     */
    @NonNull
    public final View view;
    @NonNull
    public final View containView;
    @NonNull
    public final View imageView;
    @NonNull
    public final View leftView;
    @NonNull
    public final View rightView;

    /**
     * The twenty view parameters follow the three framework ones. TierGradeBindingImpl passes
     * them by position, so any reordering or insertion must be mirrored in its casts. Adjacent
     * TextViews would otherwise be swapped without any error.
     */
    protected TierGradeBinding(Object bindingComponent, View root, int localFieldCount, ImageView levelImage, ImageView edCloseImage,
                                TextView diffText, TextView levelText, TextView ppvCountText, TextView ppvLevelText,
                                TextView ppvLevelTipText, TextView ppvNextText, TextView ppvNextTipText,
                                TextView specialText, TextView tierText, TextView tierLevelTipText, TextView tierTipText,
                                TextView titleText, TextView updateTimeText, View view, View containView, View imageView, View leftView, View rightView) {
        // The local field count is 0 from the subclass, so no observable fields are tracked.
        super(bindingComponent, root, localFieldCount);
        // The assignments mirror the parameter list one to one. The fields are final, so this is
        // their only assignment.
        this.levelImage = levelImage;
        this.edCloseImage = edCloseImage;
        this.diffText = diffText;
        this.levelText = levelText;
        this.ppvCountText = ppvCountText;
        this.ppvLevelText = ppvLevelText;
        this.ppvLevelTipText = ppvLevelTipText;
        this.ppvNextText = ppvNextText;
        this.ppvNextTipText = ppvNextTipText;
        this.specialText = specialText;
        this.tierText = tierText;
        this.tierLevelTipText = tierLevelTipText;
        this.tierTipText = tierTipText;
        this.titleText = titleText;
        this.updateTimeText = updateTimeText;
        this.view = view;
        this.containView = containView;
        this.imageView = imageView;
        this.leftView = leftView;
        this.rightView = rightView;
    }

    @NonNull
    public static TierGradeBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component, which may be null.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component is typed Object, may be null and is handed on to inflateInternal unchanged.
     */
    @Deprecated
    @NonNull
    public static TierGradeBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Nothing is attached to a parent here, so the caller places getRoot() in its own
        // container.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_tier_gradle, null, false, component);
    }
}
