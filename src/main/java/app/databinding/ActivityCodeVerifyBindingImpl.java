/*
 * Builds the code-verification binding from an inflated view tree. The public constructor collects
 * the tree into a six-slot array with mapBindings, placing each view by its id through viewIdMap.
 * The private constructor then casts the slots into the parent's fields, tags the root and
 * requests a first rebind. Nothing is bound to the views, so dirtyFlags only records whether a
 * rebind is still pending.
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

public class ActivityCodeVerifyBindingImpl extends ActivityCodeVerifyBinding  {

    /**
     * Layout id to array slot, filled once in the static block; slot 0 is the root LinearLayout,
     * read separately.
     */
    private static final SparseIntArray viewIdMap;

    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Starts as -1L with every bit set, so hasPendingBindings returns true until executeBindings
     * first runs.
     */
    private long dirtyFlags = -1L;


    public ActivityCodeVerifyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIdMap));
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag; there are no binding expressions to evaluate.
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
        return false;
    }


    private ActivityCodeVerifyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match viewIdMap. For example, et_code is put at 3, so codeEdit reads
        // bindings[3]; a mismatch either throws ClassCastException or wires the wrong view.
        super(bindingComponent, root, 0, (android.widget.EditText) bindings[3]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.view.View) bindings[1]
                );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        // setRootTag stores this binding on the root view so it can be looked up again from that
        // view.
        setRootTag(root);
        // Sets dirtyFlags to 1 and schedules executeBindings through requestRebind.
        invalidateAll();
    }
    static {
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.view, 1);
        viewIdMap.put(R.id.iv_back, 2);
        viewIdMap.put(R.id.et_code, 3);
        viewIdMap.put(R.id.tv_tip, 4);
        viewIdMap.put(R.id.tv_submit, 5);
    }

}
