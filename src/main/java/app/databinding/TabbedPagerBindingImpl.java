/*
 * Concrete binding with no variables or expressions for a layout whose root is a ConstraintLayout.
 * The public constructor has mapBindings fill a 9-slot array keyed by sViewsWithIds. The private
 * constructor passes slots 1 to 8 to TabbedPagerBinding by position, stores this binding on the
 * root and marks bindings pending, while executeBindings only clears mDirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager2.widget.ViewPager2;

import com.moon.kita.R;

public class TabbedPagerBindingImpl extends TabbedPagerBinding {

  /**
   * Maps each layout id to its slot; slots 1 to 8 each appear once, and slot 0 is left for the
   * root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.view, 1);
    sViewsWithIds.put(R.id.ll_top, 2);
    sViewsWithIds.put(R.id.iv_ed_close, 3);
    sViewsWithIds.put(R.id.tab_unfinish, 4);
    sViewsWithIds.put(R.id.tab_finish, 5);
    sViewsWithIds.put(R.id.shape_un_finish, 6);
    sViewsWithIds.put(R.id.shape_finish, 7);
    sViewsWithIds.put(R.id.tabPager, 8);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public TabbedPagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 slots: the root's slot 0 plus slots 1 to 8; the null argument means there are no included
    // layouts.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
  }

  private TabbedPagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        , (RelativeLayout) bindings[2]
        , (View) bindings[7]
        , (View) bindings[6]
        , (TextView) bindings[5]
        , (ViewPager2) bindings[8]
        , (TextView) bindings[4]
        , (View) bindings[1]
    );
    // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // Clears every bit, so hasPendingBindings returns false until invalidateAll runs again.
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
      // One bit is enough here, because hasPendingBindings reports pending work for any non-zero value.
      this.mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
    // Nothing is observed, since the super call passes 0 local fields, so this always reports no
    // change.
    return false;
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
