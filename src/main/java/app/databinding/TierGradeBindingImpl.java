/*
 * Attaches the tier-grade screen's views, rooted in a ScrollView, to the typed fields declared by
 * TierGradeBinding. The public constructor asks mapBindings to walk the inflated tree and put each
 * view whose id is in viewIdMap into a 21-slot array. The private constructor then passes those
 * slots to the superclass in the superclass's parameter order. dirtyFlags is guarded by the
 * binding's own lock and records whether a pass is pending: invalidateAll sets it, executeBindings
 * clears it, and hasPendingBindings reads it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.moon.kita.R;

/**
 * Concrete tier binding with no variables. A binding pass only resets the dirty flag.
 */
public class TierGradeBindingImpl extends TierGradeBinding {

    /**
     * Maps each layout id to its slot in the bindings array; it is used only when the constructor
     * passes it to mapBindings.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // These are slots 1 to 20. Slot 0 is the root ScrollView.
        viewIdMap.put(R.id.view, 1);
        viewIdMap.put(R.id.iv_ed_close, 2);
        viewIdMap.put(R.id.tv_tier_tip, 3);
        viewIdMap.put(R.id.tv_tier, 4);
        viewIdMap.put(R.id.tv_tier_level_tip, 5);
        viewIdMap.put(R.id.tv_level, 6);
        viewIdMap.put(R.id.view_contain, 7);
        viewIdMap.put(R.id.tv_ppv_count, 8);
        viewIdMap.put(R.id.tv_update_time, 9);
        viewIdMap.put(R.id.view_left, 10);
        viewIdMap.put(R.id.tv_ppv_next, 11);
        viewIdMap.put(R.id.tv_ppv_next_tip, 12);
        viewIdMap.put(R.id.view_right, 13);
        viewIdMap.put(R.id.tv_ppv_level, 14);
        viewIdMap.put(R.id.tv_ppv_level_tip, 15);
        viewIdMap.put(R.id.tv_title, 16);
        viewIdMap.put(R.id.tv_special, 17);
        viewIdMap.put(R.id.view_img, 18);
        viewIdMap.put(R.id.tv_diff, 19);
        viewIdMap.put(R.id.img_level, 20);
    }

    @NonNull
    private final ScrollView scrollRoot;
    /**
     * The initial -1 has every bit set, but the constructor's invalidateAll overwrites it with 1
     * before the constructor returns.
     */
    private long dirtyFlags = -1L;

    public TierGradeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 21 slots: ids 1 to 20 plus the root.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 21, null, viewIdMap));
    }

    private TierGradeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the superclass, not the map. For example, levelImage comes
        // from slot 20 (img_level) and edCloseImage from slot 2 (iv_ed_close).
        super(bindingComponent, root, 0, (ImageView) bindings[20], (ImageView) bindings[2], (TextView) bindings[19],
                (TextView) bindings[6], (TextView) bindings[8], (TextView) bindings[14], (TextView) bindings[15],
                (TextView) bindings[11], (TextView) bindings[12], (TextView) bindings[17], (TextView) bindings[4],
                (TextView) bindings[5], (TextView) bindings[3], (TextView) bindings[16], (TextView) bindings[9],
                (View) bindings[1], (View) bindings[7], (View) bindings[18], (View) bindings[10], (View) bindings[13]);

        // The root must be a ScrollView, or this cast throws.
        this.scrollRoot = (ScrollView) bindings[0];
        // This must come before setRootTag, which writes this binding into the same tag.
        this.scrollRoot.setTag(null);

        setRootTag(root);
        // Marks the binding stale and requests the first pass, so a new binding reports pending
        // work until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit marks everything stale until executeBindings sets it back to 0.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value counts as pending, including the -1 the field starts with.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * No observable variable is bound, so a field change never triggers a rebind.
     */
    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        // Clearing the flag is the entire pass, since there are no bound values to push into the
        // views.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
