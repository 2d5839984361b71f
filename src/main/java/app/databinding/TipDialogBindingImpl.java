/*
 * Builds TipDialogBinding from an inflated view whose root is a ScrollView. mapBindings fills an
 * 11-slot array from the id map, the constructor casts the slots into the parent's fields, and the
 * root is kept privately. Binding state is a single dirty-flag word that invalidateAll sets and
 * executeBindings clears. No field changes are observed, so a rebind does nothing beyond clearing
 * the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.moon.kita.R;

public class TipDialogBindingImpl extends TipDialogBinding {

    /**
     * Ten ids fill slots 1 to 10 and the root takes slot 0, which is why the array size is 11.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.container_score, 1);
        viewIdMap.put(R.id.view_contain, 2);
        viewIdMap.put(R.id.img_logo, 3);
        viewIdMap.put(R.id.img_logo2, 4);
        viewIdMap.put(R.id.img_bottom, 5);
        viewIdMap.put(R.id.tv_tip_title, 6);
        viewIdMap.put(R.id.tv_kita_name, 7);
        viewIdMap.put(R.id.tv_tip_content, 8);
        viewIdMap.put(R.id.tv_ok, 9);
        viewIdMap.put(R.id.tv_cancel, 10);
    }

    @NonNull
    private final ScrollView scrollRoot;
    private long dirtyFlags = -1L;

    public TipDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 11, null, viewIdMap));
    }

    private TipDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the parent's parameters, not the map. For example, slot 1
        // (container_score) is containerScore, slot 10 (tv_cancel) is cancelText, and slot 2
        // (view_contain) is the trailing containView.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[1], (ImageView) bindings[5], (ImageView) bindings[3],
                (ImageView) bindings[4], (TextView) bindings[10], (TextView) bindings[7], (TextView) bindings[9],
                (TextView) bindings[8], (TextView) bindings[6], (View) bindings[2]);

        this.scrollRoot = (ScrollView) bindings[0];
        // Clears the root's layout tag before setRootTag records this binding on the passed root.
        this.scrollRoot.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks the binding dirty before requestRebind, so hasPendingBindings reports true
            // until executeBindings clears the flag.
            this.dirtyFlags = 1L;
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
        // Returning false tells the runtime that no observed field change needs a rebind; the
        // constructor registered zero local fields.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
