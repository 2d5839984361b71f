/*
 * Concrete binding for activity_login: the public constructor has mapBindings fill a twelve-slot
 * array by id, and the private constructor casts each slot into the parent's typed fields. No
 * variables or expressions are bound, so after construction the only state is a dirty flag that
 * invalidateAll sets and executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

public class LoginActivityBindingImpl extends LoginActivityBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers decide the casts below. R.id.tv_login goes to slot 9, which becomes the
        // tvLogin TextView, and slot 0 is left for the root.
        sViewsWithIds.put(R.id.view, 1);
        sViewsWithIds.put(R.id.ll_top, 2);
        sViewsWithIds.put(R.id.iv_login_close, 3);
        sViewsWithIds.put(R.id.tv_signin, 4);
        sViewsWithIds.put(R.id.et_phone, 5);
        sViewsWithIds.put(R.id.tv_email_tip, 6);
        sViewsWithIds.put(R.id.et_psd, 7);
        sViewsWithIds.put(R.id.img_psd, 8);
        sViewsWithIds.put(R.id.tv_login, 9);
        sViewsWithIds.put(R.id.tv_forget, 10);
        sViewsWithIds.put(R.id.ll_register, 11);
    }
    // views
    @NonNull
    private final RelativeLayout mRoot;

    public LoginActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                    @NonNull View root) {
        // Twelve is the root slot plus the eleven ids above, so adding an id needs both a map
        // entry and a count raised by one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12,
                null, sViewsWithIds));
    }
    private LoginActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
              , (android.widget.EditText) bindings[5]
              , (android.widget.EditText) bindings[7]
              , (android.widget.ImageView) bindings[8]
              , (android.widget.ImageView) bindings[3]
              , (android.widget.LinearLayout) bindings[11]
              , (android.widget.RelativeLayout) bindings[2]
              , (android.widget.TextView) bindings[6]
              , (android.widget.TextView) bindings[10]
              , (android.widget.TextView) bindings[9]
              , (android.widget.TextView) bindings[4]
              , (android.view.View) bindings[1]
              );

        // Slot 0 is taken as a RelativeLayout here. The cast throws ClassCastException if that
        // slot holds a view of another type.
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    // reports whether any dirty flag is still set
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A nonzero value means invalidateAll ran, or the initial all-ones value remains, and
            // executeBindings has not yet cleared it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // marks everything dirty and schedules a rebind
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

    // nothing to bind, only clears the dirty flags
    @Override
    protected void executeBindings() {
        // Holding the lock orders this clear with the checks and sets made by the other two
        // synchronized methods.
        synchronized (this) {
            mDirtyFlags = 0x0L;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
