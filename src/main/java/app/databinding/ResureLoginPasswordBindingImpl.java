/*
 * Connects an inflated RelativeLayout screen with two edit texts, a close image and several labels
 * to the fields of ResureLoginPasswordBinding. The public constructor has mapBindings collect ten
 * ids into an eleven-slot array. The private constructor reorders those slots into the superclass
 * parameters, keeps the root, tags it with this binding and requests the first rebind. Rebind
 * state is a single flag read and written under the instance lock.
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

public class ResureLoginPasswordBindingImpl extends ResureLoginPasswordBinding  {

    /**
     * The values are array slots, not the superclass parameter order; the private constructor does
     * the reordering.
     */
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.view, 1);
        viewIds.put(R.id.ll_top, 2);
        viewIds.put(R.id.iv_login_close, 3);
        viewIds.put(R.id.tv_signin, 4);
        viewIds.put(R.id.tv_account, 5);
        viewIds.put(R.id.et_phone, 6);
        viewIds.put(R.id.tv_tip, 7);
        viewIds.put(R.id.et_psd, 8);
        viewIds.put(R.id.tv_login, 9);
        viewIds.put(R.id.tv_tip_name, 10);
    }
    /**
     * Starts with all bits set, so hasPendingBindings is true from construction until the first
     * executeBindings.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    public ResureLoginPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root at 0 plus the ten mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, viewIds));
    }
    private ResureLoginPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the superclass constructor: slot 6 (et_phone) goes to etPhone and slot 8
        // (et_psd) to etPsd. Slot 1 (view) is passed last as backgroundView.
        super(bindingComponent, root, 0
            , (EditText) bindings[6]
            , (EditText) bindings[8]
            , (ImageView) bindings[3]
            , (RelativeLayout) bindings[2]
            , (TextView) bindings[5]
            , (TextView) bindings[9]
            , (TextView) bindings[4]
            , (TextView) bindings[7]
            , (TextView) bindings[10]
            , (View) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Cleared before setRootTag, so the root's only tag is the one that setRootTag sets.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * With no variables to apply, this only marks the binding clean.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, so both -1 and 1 report true.
            return !(dirtyFlags == 0);
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * There are no observable fields, so this always returns false and never marks the binding
     * dirty.
     */
    @Override protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

}
