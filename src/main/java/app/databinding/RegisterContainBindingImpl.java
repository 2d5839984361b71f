/*
 * Concrete binding for register_contain, whose root view is the ViewPager2 itself, so a single
 * slot covers every view. A dirty flag guarded by the instance lock records whether a rebind is
 * pending. executeBindings only clears it, because nothing is bound to data.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager2.widget.ViewPager2;

public class RegisterContainBindingImpl extends RegisterContainBinding {

    @Nullable
    private static final SparseIntArray viewIndexes = null;

    private long mDirtyFlags = -1L;

    public RegisterContainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, viewIndexes));
    }

    private RegisterContainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ViewPager2) bindings[0]);
        // The pager is the root in slot 0. Its layout marker tag is cleared before setRootTag
        // stores the binding on the same view.
        viewPager.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
