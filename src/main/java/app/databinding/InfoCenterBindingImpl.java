/*
 * Builds the concrete InfoCenterBinding by collecting the layout's views into an array and passing
 * them up to the parent constructor by slot. The static id map tells mapBindings which array slot
 * each view id fills. The public constructor runs that walk, and the private one casts the slots
 * to widget types. Binding state is a single dirty-flag word: invalidateAll sets it and asks for a
 * rebind, executeBindings clears it, and hasPendingBindings reports whether it is still set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.moon.kita.R;

public class InfoCenterBindingImpl extends InfoCenterBinding {

    /**
     * Maps each view id to its slot in the bindings array; the root takes slot 0, so the ids use
     * slots 1 to 14.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.view, 1);
        viewIdMap.put(R.id.iv_back, 2);
        viewIdMap.put(R.id.ll_select_date, 3);
        viewIdMap.put(R.id.tv_date, 4);
        viewIdMap.put(R.id.ll_have_data, 5);
        viewIdMap.put(R.id.tv_all_basic, 6);
        viewIdMap.put(R.id.tv_all_quality, 7);
        viewIdMap.put(R.id.tv_new_basic, 8);
        viewIdMap.put(R.id.tv_new_quality, 9);
        viewIdMap.put(R.id.tv_user_private, 10);
        viewIdMap.put(R.id.tv_user_public, 11);
        viewIdMap.put(R.id.tv_deduction, 12);
        viewIdMap.put(R.id.rl_no_data, 13);
        viewIdMap.put(R.id.tv_tip, 14);
    }

    /**
     * Starts with all bits set, so a fresh binding reports pending work until executeBindings
     * first runs.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    public InfoCenterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // The array size of 15 is slot 0 plus the 14 mapped ids; it must stay one above the
        // largest slot in viewIdMap.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 15, null, viewIdMap));
    }

    private InfoCenterBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots are passed by position, not in map order. For example, slot 5 (ll_have_data)
        // becomes haveDataLayout and slot 3 (ll_select_date) becomes selectDateLayout, so
        // reordering either the map or these arguments mixes up the fields.
        super(bindingComponent, view, 0, (ImageView) bindings[2], (LinearLayout) bindings[5], (LinearLayout) bindings[3], (LinearLayout) bindings[13], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[4], (TextView) bindings[12], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[14], (TextView) bindings[10], (TextView) bindings[11], (View) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag on the root, after which setRootTag records this binding on the
        // view.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * No expressions are bound, so running the bindings only marks the state clean.
     */
    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
