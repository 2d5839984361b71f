/*
 * Declares the typed view holder for a dialog layout whose root is a ConstraintLayout, keeping a
 * logo image, five text views and a container view as final public fields. It has no inflate
 * method, so instances are built only by a concrete subclass such as ScoreDialogBindingImpl, which
 * supplies the views in constructor order.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ScoreDialogBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView imgLogo;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvOk;
    @NonNull
    public final TextView tvScore;
    @NonNull
    public final TextView tvTipContent;
    @NonNull
    public final TextView tvTipTitle;
    @NonNull
    public final View viewContain;

    protected ScoreDialogBinding(Object c, View r, int v
        , ConstraintLayout rootLayout, ImageView imgLogo, TextView tvCancel, TextView tvOk
        , TextView tvScore, TextView tvTipContent, TextView tvTipTitle, View viewContain
    ) {
        // The five TextView parameters are matched only by position, so callers must keep their
        // order.
        super(c, r, v);
        this.rootLayout = rootLayout;
        this.imgLogo = imgLogo;
        this.tvCancel = tvCancel;
        this.tvOk = tvOk;
        this.tvScore = tvScore;
        this.tvTipContent = tvTipContent;
        this.tvTipTitle = tvTipTitle;
        this.viewContain = viewContain;
    }

}
