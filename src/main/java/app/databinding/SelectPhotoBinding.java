/*
 * Declares the typed view holder for the activity_select_photo layout: a back image, top and
 * bottom bars, a SmartRefreshLayout around a RecyclerView, seven text views and a background view,
 * all stored as final public fields. inflate passes the default binding component to
 * inflateWithComponent, which inflates the layout unattached and casts the result to this type.
 * The class only keeps references and sets no adapter, listener or text on any of the views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.moon.kita.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class SelectPhotoBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final LinearLayout llSelectBottom;
    @NonNull
    public final RelativeLayout llTop;
    @NonNull
    public final LinearLayout llTopSelect;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView rvPhoto;
    @NonNull
    public final TextView tvAll;
    @NonNull
    public final TextView tvDone;
    @NonNull
    public final TextView tvFree;
    @NonNull
    public final TextView tvPhotos;
    @NonNull
    public final TextView tvSelect;
    @NonNull
    public final TextView tvSetPrice;
    @NonNull
    public final TextView tvVideos;
    @NonNull
    public final View backgroundView;

    protected SelectPhotoBinding(Object c, View r, int v
        , ImageView ivBack, LinearLayout llSelectBottom, RelativeLayout llTop, LinearLayout llTopSelect
        , SmartRefreshLayout refreshLayout, RecyclerView rvPhoto, TextView tvAll, TextView tvDone
        , TextView tvFree, TextView tvPhotos, TextView tvSelect, TextView tvSetPrice
        , TextView tvVideos, View backgroundView
    ) {
        // llTop is a RelativeLayout while llSelectBottom and llTopSelect are LinearLayouts, so
        // changing these field types requires matching changes to the casts in the subclass.
        super(c, r, v);
        this.ivBack = ivBack;
        this.llSelectBottom = llSelectBottom;
        this.llTop = llTop;
        this.llTopSelect = llTopSelect;
        this.refreshLayout = refreshLayout;
        this.rvPhoto = rvPhoto;
        this.tvAll = tvAll;
        this.tvDone = tvDone;
        this.tvFree = tvFree;
        this.tvPhotos = tvPhotos;
        this.tvSelect = tvSelect;
        this.tvSetPrice = tvSetPrice;
        this.tvVideos = tvVideos;
        this.backgroundView = backgroundView;
    }

    /**
     * Uses the default component set through DataBindingUtil, which is null when none has been
     * set.
     */
    public static @NonNull SelectPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static @NonNull SelectPhotoBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (SelectPhotoBinding)inflateInternal(inflater, R.layout.activity_select_photo, null, false, bindingComponent);
    }

}
