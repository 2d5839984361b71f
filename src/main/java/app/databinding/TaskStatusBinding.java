/*
 * Declares the binding type for a campaign detail screen built from activity_act_center_detail,
 * with twenty final view fields set once by the constructor and two inflate methods. A subclass
 * supplies the views by position, so the constructor's parameter list is the contract between it
 * and the slot array. The inflate methods pass no parent and do not attach, leaving the caller to
 * place getRoot().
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.moon.kita.R;

/**
 * Holds the views of activity_act_center_detail: the campaign card (contentLayout), its calendar
 * section (calendarLayout) and its rule section. Parameters follow the order in which
 * TaskStatusBindingImpl passes its slots (the layout's ids in alphabetical order).
 */
public abstract class TaskStatusBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imgKill;

    @NonNull
    public final ImageView imgRule;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RelativeLayout llTop;

    @NonNull
    public final RecyclerView rvCalendar;

    @NonNull
    public final TextView tvDays;

    @NonNull
    public final TextView tvRule;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvLastUpdated;

    /**
     * Typed ImageView, so the view with this id must be an image view or the cast in the subclass
     * fails.
     */
    @NonNull
    public final ImageView tvStatusTip;

    @NonNull
    public final TextView tvState;

    @NonNull
    public final TextView tvEndOn;

    @NonNull
    public final TextView tvStartOn;

    @NonNull
    public final TextView tvTitle;

    /**
     * Typed as plain View, so the layout may use any view class for this id, as with viewEmpty and
     * viewTime.
     */
    @NonNull
    public final View statusBar;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout viewContainRule;

    @NonNull
    public final View viewEmpty;

    @NonNull
    public final ConstraintLayout calendarLayout;

    @NonNull
    public final View viewTime;

    /**
     * The twenty parameters are eight TextViews, four ImageViews, three ConstraintLayouts, three
     * plain Views, one RelativeLayout and one RecyclerView. Within each group, positions can be
     * swapped in the subclass without a type or cast error, and any slot fits a View parameter. A
     * reorder here must therefore be matched there by hand.
     */
    protected TaskStatusBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imgKill, ImageView imgRule, ImageView ivBack, RelativeLayout llTop, RecyclerView rvCalendar, TextView tvDays, TextView tvRule, TextView tvStatus, TextView tvLastUpdated, ImageView tvStatusTip, TextView tvState, TextView tvEndOn, TextView tvStartOn, TextView tvTitle, View statusBar, ConstraintLayout contentLayout, ConstraintLayout viewContainRule, View viewEmpty, ConstraintLayout calendarLayout, View viewTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgKill = imgKill;
        this.imgRule = imgRule;
        this.ivBack = ivBack;
        this.llTop = llTop;
        this.rvCalendar = rvCalendar;
        this.tvDays = tvDays;
        this.tvRule = tvRule;
        this.tvStatus = tvStatus;
        this.tvLastUpdated = tvLastUpdated;
        this.tvStatusTip = tvStatusTip;
        this.tvState = tvState;
        this.tvEndOn = tvEndOn;
        this.tvStartOn = tvStartOn;
        this.tvTitle = tvTitle;
        this.statusBar = statusBar;
        this.contentLayout = contentLayout;
        this.viewContainRule = viewContainRule;
        this.viewEmpty = viewEmpty;
        this.calendarLayout = calendarLayout;
        this.viewTime = viewTime;
    }

    @NonNull
    public static TaskStatusBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component taken from DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TaskStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // There is no parent and attachToParent is false, so the root is returned detached.
        return ViewDataBinding.<TaskStatusBinding>inflateInternal(inflater, R.layout.activity_act_center_detail, null, false, component);
    }
}
