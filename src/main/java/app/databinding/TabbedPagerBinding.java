/*
 * Declares eight views, among them a ViewPager2, as public final fields. With no static inflate
 * method here, instances come only from a subclass such as TabbedPagerBindingImpl calling the
 * protected constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

public abstract class TabbedPagerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backImage;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ViewPager2 tabPager;

  @NonNull
  public final TextView tabText;

  @NonNull
  public final View footerDivider;

  /**
   * Arguments are matched to fields by position; TabbedPagerBindingImpl picks which mapped view
   * goes into each field by the array index it passes.
   */
  protected TabbedPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backImage, RelativeLayout contentLayout, View topDivider, View bottomDivider,
      TextView titleText, ViewPager2 tabPager, TextView tabText, View footerDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backImage = backImage;
    this.contentLayout = contentLayout;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.titleText = titleText;
    this.tabPager = tabPager;
    this.tabText = tabText;
    this.footerDivider = footerDivider;
  }
}
