/*
 * Wires the views of the same layout into the abstract holder and tracks whether a rebind is
 * pending. The public constructor runs mapBindings over the root to fill a nine-slot array, with
 * the root in slot 0 and eight ids after it. The private constructor casts each slot into the
 * superclass fields and then tags the root. The layout has no variables, so the dirty flag is the
 * only state: invalidateAll sets it and schedules a rebind, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.moon.kita.R;

public class GCashBindingImpl extends GCashBinding  {

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // Each id maps to its slot in the bindings array; for example, iv_ed_close goes to slot 3,
        // which the private constructor passes as ivEdClose.
        viewIds.put(R.id.view, 1);
        viewIds.put(R.id.ll_top, 2);
        viewIds.put(R.id.iv_ed_close, 3);
        viewIds.put(R.id.img_g, 4);
        viewIds.put(R.id.tv_g_number, 5);
        viewIds.put(R.id.tv_g_account, 6);
        viewIds.put(R.id.tv_tip, 7);
        viewIds.put(R.id.tv_report_submit, 8);
    }
    /**
     * Starts with all bits set so hasPendingBindings reports true even before the first
     * invalidateAll.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    public GCashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, viewIds));
    }
    private GCashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (ImageView) bindings[3]
            , (RelativeLayout) bindings[2]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[8]
            , (TextView) bindings[7]
            , (View) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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

    @Override protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

}
