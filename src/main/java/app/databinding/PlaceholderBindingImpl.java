/*
 * Builds the binding for the placeholder screen, whose only bound view is its FrameLayout root.
 * The public constructor maps an empty id table into a one-slot array. The private constructor
 * takes slot 0 as the root, moves the binding tag onto it and schedules a first rebind. After
 * that, invalidateAll sets the flag and requests a rebind, and executeBindings clears it again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.moon.kita.R;

/**
 * Binds activity_placeholder. It declares no variables, so the dirty flag only tracks whether a rebind was
 * requested.
 */
public class PlaceholderBindingImpl extends PlaceholderBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Left empty because the layout has no child ids, so mapBindings fills only slot 0.
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    private final FrameLayout mboundView0;

    private long mDirtyFlags = -1L;

    public PlaceholderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root; the 0 ids take slots 1 to 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }

    private PlaceholderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.mboundView0 = (FrameLayout) bindings[0];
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
