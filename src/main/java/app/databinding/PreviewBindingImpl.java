/*
 * Builds the preview binding from an inflated layout. The public constructor has mapBindings put
 * iv_close, fl_preview, tab_layout and view_pager into slots 1 to 4, with the root at 0. The
 * private constructor casts those slots into the PreviewBinding fields, keeps the LinearLayout
 * root, tags the root with the binding and requests the first rebind. The synchronized dirty flag
 * is the only state: invalidateAll sets it, executeBindings clears it and hasPendingBindings reads
 * it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.moon.kita.R;

/**
 * Binds activity_preview. It declares no variables, so the dirty flag only tracks whether a rebind was
 * requested.
 */
public class PreviewBindingImpl extends PreviewBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These slot numbers are the indexes the private constructor reads, so changing one means
        // changing its cast too.
        sViewsWithIds.put(R.id.iv_close, 1);
        sViewsWithIds.put(R.id.fl_preview, 2);
        sViewsWithIds.put(R.id.tab_layout, 3);
        sViewsWithIds.put(R.id.view_pager, 4);
    }

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Starts nonzero, so a rebind counts as pending until executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    public PreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root; the 4 ids take slots 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private PreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (FrameLayout) bindings[2]
                , (TabLayout) bindings[3]
                , (ViewPager) bindings[4]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The tag is cleared so that setRootTag can store this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
