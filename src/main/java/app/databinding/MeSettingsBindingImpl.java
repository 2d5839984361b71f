/*
 * Concrete binding for me_settings with no variables or binding expressions: it looks views up
 * once and tracks pending work in one flag word. The public constructor has
 * ViewDataBinding.mapBindings fill a 16-slot array keyed by sViewsWithIds. The private constructor
 * passes each of slots 1 to 15 once to MeSettingsBinding, keeps slot 0 as the RelativeLayout root
 * and requests a first rebind. Because executeBindings only clears the flags, a rebind changes no
 * view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.moon.kita.R;

public class MeSettingsBindingImpl extends MeSettingsBinding {

  /**
   * Maps each layout id to its array slot; slots 1 to 15 are each used once, so mapBindings needs
   * an array one longer than the highest slot.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.view, 1);
    sViewsWithIds.put(R.id.iv_back, 2);
    sViewsWithIds.put(R.id.ll_settings_account, 3);
    sViewsWithIds.put(R.id.tv_my, 4);
    sViewsWithIds.put(R.id.tv_account, 5);
    sViewsWithIds.put(R.id.ll_id, 6);
    sViewsWithIds.put(R.id.tv_id, 7);
    sViewsWithIds.put(R.id.img_copy, 8);
    sViewsWithIds.put(R.id.ll_email, 9);
    sViewsWithIds.put(R.id.tv_ver, 10);
    sViewsWithIds.put(R.id.tv_email, 11);
    sViewsWithIds.put(R.id.tv_status, 12);
    sViewsWithIds.put(R.id.img_status, 13);
    sViewsWithIds.put(R.id.ll_password, 14);
    sViewsWithIds.put(R.id.tv_logout, 15);
  }

  // views
  @NonNull
  private final RelativeLayout mboundView0;

  public MeSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 16 slots, made up of 0 for the root plus 1 to 15 from sViewsWithIds; the null argument means
    // there are no included layouts.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
  }

  private MeSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[8]
        , (ImageView) bindings[13]
        , (ImageView) bindings[2]
        , (LinearLayout) bindings[9]
        , (LinearLayout) bindings[6]
        , (LinearLayout) bindings[14]
        , (LinearLayout) bindings[3]
        , (TextView) bindings[5]
        , (TextView) bindings[11]
        , (TextView) bindings[7]
        , (TextView) bindings[15]
        , (TextView) bindings[4]
        , (TextView) bindings[12]
        , (TextView) bindings[10]
        , (View) bindings[1]
    );
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the root's tag before setRootTag stores this binding on root, so
    // DataBindingUtil.getBinding(root) returns this instance.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // After this reset, hasPendingBindings returns false until invalidateAll sets a bit again.
    synchronized (this) {
      this.mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // This replaces the all-ones initial value with a single bit. Any non-zero value makes
      // hasPendingBindings report pending work.
      this.mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
    // No observable fields are registered, because the super call passes 0, so there is nothing to
    // react to and false reports no change.
    return false;
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
