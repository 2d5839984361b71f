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
import androidx.databinding.f_2;
import androidx.viewpager2.widget.ViewPager2;

import com.moon.kita.R;

/**
 * Binds the tabbed pager layout. There are eight mapped ids plus the root at slot 0, hence the
 * count of 9 passed to x below.
 */
public class TabbedPagerBindingImpl extends TabbedPagerBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Go by slot, not by name. tab_unfinish (4) becomes tabText and tab_finish (5) becomes
    // titleText. shape_un_finish (6) becomes bottomDivider and shape_finish (7) becomes
    // topDivider.
    sViewsWithIds.put(R.ViewIds.view, 1);
    sViewsWithIds.put(R.ViewIds.ll_top, 2);
    sViewsWithIds.put(R.ViewIds.iv_ed_close, 3);
    sViewsWithIds.put(R.ViewIds.tab_unfinish, 4);
    sViewsWithIds.put(R.ViewIds.tab_finish, 5);
    sViewsWithIds.put(R.ViewIds.shape_un_finish, 6);
    sViewsWithIds.put(R.ViewIds.shape_finish, 7);
    sViewsWithIds.put(R.ViewIds.tabPager, 8);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public TabbedPagerBindingImpl(@Nullable f_2 bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.x(bindingComponent, root, 9, null, sViewsWithIds));
  }

  private TabbedPagerBindingImpl(f_2 bindingComponent, View root, Object[] bindings) {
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
    // Slot 0 is the root and must be a ConstraintLayout, or this cast fails.
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    E(root);
    u();
  }

  @Override
  protected void h() {
    synchronized (this) {
      this.mDirtyFlags = 0;
    }
  }

  @Override
  public boolean q() {
    synchronized (this) {
      return this.mDirtyFlags != 0;
    }
  }

  @Override
  public void u() {
    synchronized (this) {
      // One bit is enough here, because q reports pending work for any non-zero value.
      this.mDirtyFlags = 0x1L;
    }
    C();
  }

  @Override
  protected boolean y(int localFieldId, Object variable, int variableId) {
    // No fields are observed, since the local field count is 0, so change notifications are always
    // ignored.
    return false;
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
