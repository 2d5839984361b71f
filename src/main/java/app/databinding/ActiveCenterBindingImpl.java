/*
 * Supplies the parent binding's five view fields from the inflated layout. mapBindings puts each
 * identified view at its table slot, and the private constructor casts slots 1 to 5 in the
 * parent's parameter order. No variables exist, so the class otherwise manages one dirty field,
 * set by invalidateAll, cleared by executeBindings and read by hasPendingBindings under the
 * instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.moon.kita.R;

/**
 * Binds activity_act_center. It declares no variables, so the dirty flag only tracks whether a rebind was
 * requested.
 */
public class ActiveCenterBindingImpl extends ActiveCenterBinding {

    /**
     * Built once at class load and shared by every instance. Each number is the array slot the
     * constructor reads for that id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_empty, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.refresh_layout, 4);
        sViewsWithIds.put(R.id.view, 5);
    }

    @NonNull
    private final ConstraintLayout mboundView0;

    /**
     * -1 sets every bit, so the binding reads as pending even before the constructor's
     * invalidateAll narrows the value to 1.
     */
    private long mDirtyFlags = -1L;

    public ActiveCenterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root; the 5 ids take slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ActiveCenterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (View) bindings[1]
                , (ImageView) bindings[2]
                , (RecyclerView) bindings[3]
                , (SmartRefreshLayout) bindings[4]
                , (View) bindings[5]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's plain tag before setRootTag records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so a pass only clears the flag, and hasPendingBindings stays false
        // until the next invalidateAll.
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
