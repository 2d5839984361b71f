/*
 * Declares the binding type for the report-reason screen: six RelativeLayout rows, a back image
 * and a status bar view, all final and set once by the constructor. The inflate methods build it
 * from me_report_choose without a parent, so the caller places getRoot() itself. The one-argument
 * form supplies the default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

/**
 * Holds the views of me_report_choose: one row per report reason.
 */
public abstract class ReportChooseActivityBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout itemFakeProfile;

    @NonNull
    public final RelativeLayout itemInappropriateContent;

    @NonNull
    public final RelativeLayout itemMaliciousAdvertising;

    @NonNull
    public final RelativeLayout itemSaleDrugs;

    @NonNull
    public final RelativeLayout itemScam;

    @NonNull
    public final RelativeLayout itemUnderage;

    @NonNull
    public final ImageView ivBack;

    /**
     * Typed as plain View, so a view of any class with that id fits.
     */
    @NonNull
    public final View viewStatusBar;

    /**
     * The six RelativeLayout parameters come first and share a type. A subclass that passes them
     * in a different order still type-checks and casts, quietly binding one reason row to
     * another's field. The subclass passes slots 1 to 6 to them in order.
     */
    protected ReportChooseActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout itemFakeProfile, RelativeLayout itemInappropriateContent, RelativeLayout itemMaliciousAdvertising, RelativeLayout itemSaleDrugs, RelativeLayout itemScam, RelativeLayout itemUnderage, ImageView ivBack, View viewStatusBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemFakeProfile = itemFakeProfile;
        this.itemInappropriateContent = itemInappropriateContent;
        this.itemMaliciousAdvertising = itemMaliciousAdvertising;
        this.itemSaleDrugs = itemSaleDrugs;
        this.itemScam = itemScam;
        this.itemUnderage = itemUnderage;
        this.ivBack = ivBack;
        this.viewStatusBar = viewStatusBar;
    }

    @NonNull
    public static ReportChooseActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ReportChooseActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ReportChooseActivityBinding>inflateInternal(inflater, R.layout.me_report_choose, null, false, component);
    }
}
