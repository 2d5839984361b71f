/*
 * Holds typed references to a tip dialog's views in final fields, which the protected constructor
 * sets once. The values come from a subclass built by the data binding runtime. This class has no
 * static inflate methods, so a binding for it is built by a subclass that is given an already
 * inflated view.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class TipDialogBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout containerScore;
    @NonNull
    public final ImageView imgBottom;
    @NonNull
    public final ImageView imgLogo;
    @NonNull
    public final ImageView imgLogo2;
    @NonNull
    public final TextView cancelText;
    @NonNull
    public final TextView kitaNameText;
    @NonNull
    public final TextView okText;
    @NonNull
    public final TextView tipContentText;
    @NonNull
    public final TextView tipTitleText;
    @NonNull
    public final View containView;

    /**
     * Parameters are positional, and three are ImageView while five are TextView, so a caller
     * passing them out of order would bind the wrong views without a compile error.
     */
    protected TipDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout containerScore,
                               ImageView imgBottom, ImageView imgLogo, ImageView imgLogo2, TextView cancelText,
                               TextView kitaNameText, TextView okText, TextView tipContentText,
                               TextView tipTitleText, View containView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerScore = containerScore;
        this.imgBottom = imgBottom;
        this.imgLogo = imgLogo;
        this.imgLogo2 = imgLogo2;
        this.cancelText = cancelText;
        this.kitaNameText = kitaNameText;
        this.okText = okText;
        this.tipContentText = tipContentText;
        this.tipTitleText = tipTitleText;
        this.containView = containView;

    }
}
