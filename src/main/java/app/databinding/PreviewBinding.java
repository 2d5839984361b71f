/*
 * Declares the preview screen's binding type: four final view fields filled once by the
 * constructor, plus inflate methods that build it from activity_preview. A subclass passes the
 * views in the order closeButton, previewContainer, tabLayout, viewPager. Each inflate call
 * returns the binding instance that the data binding library creates for that layout, typed as
 * PreviewBinding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.moon.kita.R;

/**
 * Holds the views of activity_preview: a square pager of photos with tabs and a close button.
 */
public abstract class PreviewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final FrameLayout previewContainer;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Each view parameter has a distinct type, so a slot passed in the wrong position fails its
     * cast when the subclass builds the binding.
     */
    protected PreviewBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView closeButton, FrameLayout previewContainer, TabLayout tabLayout, ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.previewContainer = previewContainer;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public static PreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PreviewBinding>inflateInternal(inflater, R.layout.activity_preview, null, false, component);
    }
}
