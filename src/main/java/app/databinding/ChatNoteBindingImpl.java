/*
 * Concrete binding for me_chat_note: it locates each identified view once, by id, and hands the
 * resulting array to the parent's typed fields. The layout binds no variables or expressions, so
 * the dirty-flag methods only track whether a rebind has been requested and then cleared.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

public class ChatNoteBindingImpl extends ChatNoteBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to its slot in the array that mapBindings fills, with slot 0 kept for the
        // root. For example, R.id.et_report lands in slot 4, which the private constructor casts
        // and passes as etReport.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view, 1);
        sViewsWithIds.put(R.id.ll_top, 2);
        sViewsWithIds.put(R.id.iv_ed_close, 3);
        sViewsWithIds.put(R.id.et_report, 4);
        sViewsWithIds.put(R.id.tv_edit_num, 5);
        sViewsWithIds.put(R.id.tv_tip, 6);
        sViewsWithIds.put(R.id.tv_report_submit, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ChatNoteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                    @NonNull View root) {
        // The 8 is the array length: the root at index 0 plus the seven slots 1 to 7 listed above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8,
                null, sViewsWithIds));
    }
    private ChatNoteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
              , (android.widget.EditText) bindings[4]
              , (android.widget.ImageView) bindings[3]
              , (android.widget.RelativeLayout) bindings[2]
              , (android.widget.TextView) bindings[5]
              , (android.widget.TextView) bindings[7]
              , (android.widget.TextView) bindings[6]
              , (android.view.View) bindings[1]
              );

        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing this tag comes before setRootTag, which stores the binding on root. In the
        // reverse order, the null would erase that record whenever bindings[0] is the root.
        this.mboundView0.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    // reports whether any dirty flag is still set
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
        // The lock also keeps the 64-bit write whole against hasPendingBindings() and invalidateAll().
        synchronized (this) {
            mDirtyFlags = 0x0L;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
