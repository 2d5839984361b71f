/*
 * Holds final references to the invite screen's views: two ConstraintLayout rows, a RelativeLayout
 * top bar, and the image and text views. A subclass constructor supplies them from the mapped
 * layout. The two static inflate methods create the whole binding from R.layout.activity_invite,
 * and the short overload falls back to the default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityInviteBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout copyLayout;

  @NonNull
  public final ConstraintLayout statusLayout;

  @NonNull
  public final ImageView availableImage;

  @NonNull
  public final ImageView copyImage;

  @NonNull
  public final ImageView copyTextImage;

  @NonNull
  public final ImageView dataImage;

  @NonNull
  public final ImageView howImage;

  @NonNull
  public final ImageView listImage;

  @NonNull
  public final ImageView nextImage;

  @NonNull
  public final ImageView ruleImage;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final ImageView edCloseImage;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final TextView inviteCodeText;

  @NonNull
  public final TextView inviteTipText;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView tipCodeText;

  @NonNull
  public final TextView titleCodeText;

  @NonNull
  public final View codeView;

  /** Hint shown under the status row while no inviter is linked. */
  @NonNull
  public final TextView unlinkHint;

  /**
   * Many parameters share a type, such as ten ImageView and then six TextView arguments in a row.
   * Swapping two of them still compiles but puts one view in the other's field.
   */
  protected ActivityInviteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout copyLayout, ConstraintLayout statusLayout, ImageView availableImage,
      ImageView copyImage, ImageView copyTextImage, ImageView dataImage, ImageView howImage,
      ImageView listImage, ImageView nextImage, ImageView ruleImage, ImageView shareImage,
      ImageView edCloseImage, RelativeLayout topLayout, TextView inviteCodeText,
      TextView inviteTipText, TextView linkText, TextView statusText, TextView tipCodeText,
      TextView titleCodeText, View codeView, TextView unlinkHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.copyLayout = copyLayout;
    this.statusLayout = statusLayout;
    this.availableImage = availableImage;
    this.copyImage = copyImage;
    this.copyTextImage = copyTextImage;
    this.dataImage = dataImage;
    this.howImage = howImage;
    this.listImage = listImage;
    this.nextImage = nextImage;
    this.ruleImage = ruleImage;
    this.shareImage = shareImage;
    this.edCloseImage = edCloseImage;
    this.topLayout = topLayout;
    this.inviteCodeText = inviteCodeText;
    this.inviteTipText = inviteTipText;
    this.linkText = linkText;
    this.statusText = statusText;
    this.tipCodeText = tipCodeText;
    this.titleCodeText = titleCodeText;
    this.codeView = codeView;
    this.unlinkHint = unlinkHint;
  }

  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityInviteBinding>inflateInternal(inflater, com.moon.kita.R.layout.activity_invite, null, false, component);
  }
}
