/*
 * Fills the parent binding's nine view fields from a layout with a RelativeLayout root.
 * mapBindings places each identified view at its table slot, and the private constructor casts the
 * slots in the parent's parameter order, tags the root and requests the first pass. The one dirty
 * field is then set by invalidateAll, cleared by executeBindings and read by hasPendingBindings,
 * always under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.moon.kita.R;

/**
 * Binding for the login layout. It declares no variables, so it only holds the views that
 * mapBindings finds and never writes to them.
 */
public class GCashLoginBindingImpl extends GCashLoginBinding {

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Each number is a slot in the bindings array. Slot 0 is reserved for the root view, so
        // the ids start at 1.
        viewIdMap.put(R.id.view, 1);
        viewIdMap.put(R.id.ll_top, 2);
        viewIdMap.put(R.id.iv_login_close, 3);
        viewIdMap.put(R.id.tv_signin, 4);
        viewIdMap.put(R.id.et_phone, 5);
        viewIdMap.put(R.id.tv_tip, 6);
        // Example: et_psd maps to 7, so bindings[7] is cast to EditText and passed as the second
        // view argument, after et_phone from slot 5.
        viewIdMap.put(R.id.et_psd, 7);
        viewIdMap.put(R.id.tv_tip_name, 8);
        viewIdMap.put(R.id.tv_login, 9);
    }

    /**
     * Starts at -1, so the binding reads as pending even before the constructor's invalidateAll
     * sets it to 1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    public GCashLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // The array size of 10 is the highest slot in viewIdMap (9) plus one for the root.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10, null, viewIdMap));
    }

    private GCashLoginBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each cast index must match the id mapped above and the superclass parameter order.
        // Otherwise construction throws ClassCastException, or two views of the same type are
        // silently swapped.
        super(bindingComponent, view, 0, (EditText) bindings[5], (EditText) bindings[7], (ImageView) bindings[3], (RelativeLayout) bindings[2], (TextView) bindings[9], (TextView) bindings[4], (TextView) bindings[6], (TextView) bindings[8], (View) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // This must run before setRootTag, which stores this binding in the root's tag. In the
        // reverse order, this line would erase it.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit marks everything as stale. executeBindings resets it to 0.
            this.dirtyFlags = 1;
        }
        // Runs outside the lock, so scheduling the rebind never holds this instance's monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Both the -1 start value and the 1 set by invalidateAll are nonzero, so either one
            // counts as pending.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so no change ever asks for a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // No views are touched. Only the flag is cleared, which ends the pending state.
            this.dirtyFlags = 0;
        }
    }
}
