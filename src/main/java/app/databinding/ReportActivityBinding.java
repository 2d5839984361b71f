/*
 * Declares the report screen's binding type, with five final view fields set once in the
 * constructor and inflate methods that build it from me_report. The one-argument inflate supplies
 * the default component. Both pass no parent and do not attach, so the caller adds getRoot() to
 * its window or container.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

/**
 * Holds the views of me_report: the report text with its counter and the submit button.
 */
public abstract class ReportActivityBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnSubmit;

    @NonNull
    public final EditText etReport;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final View viewStatusBar;

    /**
     * Two parameters are TextViews (btnSubmit and tvCount). A subclass that swaps their slots
     * still type-checks and casts, binding each field to the other view.
     */
    protected ReportActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnSubmit, EditText etReport, ImageView ivBack, TextView tvCount, View viewStatusBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.etReport = etReport;
        this.ivBack = ivBack;
        this.tvCount = tvCount;
        this.viewStatusBar = viewStatusBar;
    }

    @NonNull
    public static ReportActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ReportActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ReportActivityBinding>inflateInternal(inflater, R.layout.me_report, null, false, component);
    }
}
