/*
 * Gives the ChangePasswordBinding fields their views. A static table assigns slots 1 to 12 to view
 * ids, mapBindings fills the array from the inflated LinearLayout root, and the private
 * constructor casts each slot for the superclass. No variables are declared, so the remaining
 * methods only set, clear and read one dirty field under the instance lock, and the constructor
 * requests the first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.moon.kita.R;

public class ChangePasswordBindingImpl extends ChangePasswordBinding  {

    /**
     * Initialised at its declaration and filled by the static block right after, so the table is
     * complete before any instance is built.
     */
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.ll_top, 1);
        viewIds.put(R.id.iv_ed_close, 2);
        viewIds.put(R.id.tv_title, 3);
        viewIds.put(R.id.ll_account, 4);
        viewIds.put(R.id.tv_account, 5);
        viewIds.put(R.id.et_psd, 6);
        viewIds.put(R.id.img_psd, 7);
        viewIds.put(R.id.tv_password_tip, 8);
        viewIds.put(R.id.et_password, 9);
        viewIds.put(R.id.img_password, 10);
        viewIds.put(R.id.tv_pass_err, 11);
        viewIds.put(R.id.tv_login, 12);
    }
    /**
     * Starts with all bits set, so the binding counts as pending until invalidateAll narrows it to
     * the one bit used here.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    public ChangePasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root at 0 plus the twelve ids mapped above, numbered 1 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, viewIds));
    }
    private ChangePasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in superclass parameter order: slot 9 (et_password) comes before slot 6
        // (et_psd). A cast that does not match the view fails with ClassCastException during
        // construction.
        super(bindingComponent, root, 0
            , (EditText) bindings[9]
            , (EditText) bindings[6]
            , (ImageView) bindings[10]
            , (ImageView) bindings[7]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[4]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[12]
            , (TextView) bindings[11]
            , (TextView) bindings[8]
            , (TextView) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag before setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Requests the first binding pass. Until it runs, hasPendingBindings returns true.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No views are written. The pass only clears the flag, so hasPendingBindings turns
            // false.
            dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings write under. Any
            // nonzero value, 1 or the starting -1, counts as pending.
            return !(dirtyFlags == 0);
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        // Called after the lock is released, so scheduling the rebind never holds it.
        requestRebind();
    }

    @Override protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Nothing is observed, so a field change never triggers a rebind.
        return false;
    }

}
