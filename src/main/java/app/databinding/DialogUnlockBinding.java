/*
 * Holds final references to the unlock dialog's views, a RoundedImageView and five texts, copied
 * once in a subclass constructor. It declares no inflate method, so instances come only from a
 * concrete subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.evroren.common.libs.widget.roundimageview.RoundedImageView;

public abstract class DialogUnlockBinding extends ViewDataBinding {

    @NonNull
    public final RoundedImageView avatarImage;

    @NonNull
    public final TextView likeText;

    @NonNull
    public final TextView lockText;

    @NonNull
    public final TextView moneyText;

    @NonNull
    public final TextView okText;

    @NonNull
    public final TextView signinText;

    /**
     * The five TextView parameters are adjacent, so an argument-order mistake still compiles but
     * wires the wrong text into a field.
     */
    protected DialogUnlockBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RoundedImageView avatarImage, TextView likeText, TextView lockText, TextView moneyText
        , TextView okText, TextView signinText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
        this.likeText = likeText;
        this.lockText = lockText;
        this.moneyText = moneyText;
        this.okText = okText;
        this.signinText = signinText;
    }

}
