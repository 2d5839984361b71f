/*
 * Maps the unlock dialog's inflated tree into a seven-slot array keyed by viewIdMap, then casts
 * the slots into the parent's fields and keeps the LinearLayout root. It then tags the root and
 * schedules one rebind. Nothing is bound to the views, so executeBindings only clears the pending
 * flag and onFieldChange never reports a change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

public class DialogUnlockBindingImpl extends DialogUnlockBinding  {

    private static final SparseIntArray viewIdMap;

    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Every bit is set at start, so the binding reports pending bindings until executeBindings
     * first runs.
     */
    private long dirtyFlags = -1L;


    public DialogUnlockBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0 plus the six ids numbered 1 to 6 in the static block.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(dirtyFlags != 0) {
                return true;
            }
            return false;

        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int boundField, Object object, int dirtyFlagId) {
        // No observable fields are registered, because the local field count is 0, so a field
        // change never dirties this binding.
        return false;
    }


    private DialogUnlockBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // avatarImage takes slot 1, which viewIdMap gives to iv_login_close, so that view must be
        // a RoundedImageView. The texts follow their ids; for example, tv_signin at 2 becomes
        // signinText.
        super(bindingComponent, root, 0, (com.evroren.common.libs.widget.roundimageview.RoundedImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[2]
                );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        // Stores this binding on the root view so it can be looked up from there.
        setRootTag(root);
        // Marks the binding dirty and requests a rebind right after wiring.
        invalidateAll();
    }
    static {
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.iv_login_close, 1);
        viewIdMap.put(R.id.tv_signin, 2);
        viewIdMap.put(R.id.tv_like, 3);
        viewIdMap.put(R.id.tv_money, 4);
        viewIdMap.put(R.id.tv_lock, 5);
        viewIdMap.put(R.id.tv_ok, 6);
    }

}
