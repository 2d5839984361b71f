/*
 * Declares the views of the me_settings layout as public final fields and offers two static
 * factories that inflate that layout. MeSettingsBindingImpl fills the fields through the protected
 * constructor from the views it maps. inflateWithComponent casts the result of
 * ViewDataBinding.inflateInternal back to this type and leaves the root unattached for the caller
 * to place.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.moon.kita.R;

public abstract class MeSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView copyIcon;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final LinearLayout accountRow;

  @NonNull
  public final LinearLayout idRow;

  @NonNull
  public final LinearLayout emailRow;

  @NonNull
  public final LinearLayout passwordRow;

  @NonNull
  public final TextView accountLabel;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final TextView idLabel;

  @NonNull
  public final TextView logoutLabel;

  @NonNull
  public final TextView myLabel;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final TextView versionLabel;

  @NonNull
  public final View divider;

  /**
   * Fields are matched to views by position only. Which layout id ends up in each field is decided
   * by the array index that MeSettingsBindingImpl passes in each argument slot, not by the field's
   * name.
   */
  protected MeSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIcon, ImageView copyIcon, ImageView statusIcon, LinearLayout accountRow,
      LinearLayout idRow, LinearLayout emailRow, LinearLayout passwordRow, TextView accountLabel,
      TextView emailLabel, TextView idLabel, TextView logoutLabel, TextView myLabel,
      TextView statusLabel, TextView versionLabel, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIcon = backIcon;
    this.copyIcon = copyIcon;
    this.statusIcon = statusIcon;
    this.accountRow = accountRow;
    this.idRow = idRow;
    this.emailRow = emailRow;
    this.passwordRow = passwordRow;
    this.accountLabel = accountLabel;
    this.emailLabel = emailLabel;
    this.idLabel = idLabel;
    this.logoutLabel = logoutLabel;
    this.myLabel = myLabel;
    this.statusLabel = statusLabel;
    this.versionLabel = versionLabel;
    this.divider = divider;
  }

  @NonNull
  public static MeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Takes the same path as inflateWithComponent, using the library's default component.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MeSettingsBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false keep the new root detached; the cast throws ClassCastException
    // unless the binding made for R.layout.me_settings is a MeSettingsBinding.
    return (MeSettingsBinding) inflateInternal(inflater, R.layout.me_settings, null, false, component);
  }
}
