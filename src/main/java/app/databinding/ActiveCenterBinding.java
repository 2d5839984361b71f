/*
 * Gives screens typed, final references to the views of one layout, plus two inflate entry points.
 * The one-argument inflate fetches the default binding component and hands it to the two-argument
 * overload. That overload inflates the layout with no parent and returns the binding created for
 * that layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.moon.kita.R;

/**
 * Holds the views of activity_act_center: the campaign list with pull-to-refresh and an empty view.
 */
public abstract class ActiveCenterBinding extends ViewDataBinding {
    @NonNull
    public final View emptyView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final View statusBar;

    /**
     * Subclasses pass each view already cast to its field's type. The fields are final, so the
     * references never change after construction.
     */
    protected ActiveCenterBinding(Object _bindingComponent, View _root, int _localFieldCount, View emptyView, ImageView ivBack, RecyclerView recyclerView, SmartRefreshLayout refreshLayout, View statusBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyView = emptyView;
        this.ivBack = ivBack;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.statusBar = statusBar;
    }

    @NonNull
    public static ActiveCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActiveCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The null parent and the false attach flag mean the result is not added to any view
        // hierarchy, so the caller attaches its root.
        return ViewDataBinding.<ActiveCenterBinding>inflateInternal(inflater, R.layout.activity_act_center, null, false, component);
    }
}
