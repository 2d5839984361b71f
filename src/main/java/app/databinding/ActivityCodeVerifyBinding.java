/*
 * Exposes the code-verification screen's edit field, back image, submit and tip texts and a plain
 * view as final, non-null references, set once when a subclass constructor hands over views
 * already picked out of the inflated layout.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityCodeVerifyBinding extends ViewDataBinding {

    @NonNull
    public final EditText codeEdit;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final TextView submitText;

    @NonNull
    public final TextView tipText;

    @NonNull
    public final View view;

    /**
     * _localFieldCount goes to the base class as the number of observable slots it tracks.
     */
    protected ActivityCodeVerifyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText codeEdit, ImageView backImage, TextView submitText, TextView tipText
        , View view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.codeEdit = codeEdit;
        this.backImage = backImage;
        this.submitText = submitText;
        this.tipText = tipText;
        this.view = view;
    }

}
