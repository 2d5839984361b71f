/*
 * Concrete binding with no variables or expressions for a layout of twenty id'd views, including a
 * RecyclerView, under a ConstraintLayout root. The public constructor has
 * ViewDataBinding.mapBindings fill a 21-slot array keyed by sViewsWithIds. The private constructor
 * passes each of slots 1 to 20 once to TaskStatusBinding in that constructor's parameter order,
 * keeps slot 0 as the root, stores this binding on the root and schedules a first rebind.
 * mDirtyFlags alone tracks pending work, and a rebind only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.moon.kita.R;

public class TaskStatusBindingImpl extends TaskStatusBinding {

    /**
     * Maps each layout id to a slot from 1 to 20, each slot used once; slot 0 is left for the
     * root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view, 1);
        sViewsWithIds.put(R.id.ll_top, 2);
        sViewsWithIds.put(R.id.iv_ed_close, 3);
        sViewsWithIds.put(R.id.view_contain, 4);
        sViewsWithIds.put(R.id.tv_tag, 5);
        sViewsWithIds.put(R.id.tv_title, 6);
        sViewsWithIds.put(R.id.view_time, 7);
        sViewsWithIds.put(R.id.tv_time_star, 8);
        sViewsWithIds.put(R.id.img_kill, 9);
        sViewsWithIds.put(R.id.tv_time_end, 10);
        sViewsWithIds.put(R.id.tv_day, 11);
        sViewsWithIds.put(R.id.view_status, 12);
        sViewsWithIds.put(R.id.tv_status, 13);
        sViewsWithIds.put(R.id.tv_status_time, 14);
        sViewsWithIds.put(R.id.recycler_view, 15);
        sViewsWithIds.put(R.id.tv_status_tip, 16);
        sViewsWithIds.put(R.id.view_contain_rule, 17);
        sViewsWithIds.put(R.id.tv_rule, 18);
        sViewsWithIds.put(R.id.img_rule, 19);
        sViewsWithIds.put(R.id.view_empty, 20);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public TaskStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 slots hold the root plus twenty ids; the null argument means there are no included
        // layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }

    private TaskStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows TaskStatusBinding's parameters, not slot order: for example, slot
        // 9 (R.id.img_kill) goes first and slot 1 (R.id.view) goes fifteenth.
        super(bindingComponent, root, 0
                , (ImageView) bindings[9]
                , (ImageView) bindings[19]
                , (ImageView) bindings[3]
                , (RelativeLayout) bindings[2]
                , (RecyclerView) bindings[15]
                , (TextView) bindings[11]
                , (TextView) bindings[18]
                , (TextView) bindings[13]
                , (TextView) bindings[14]
                , (ImageView) bindings[16]
                , (TextView) bindings[5]
                , (TextView) bindings[10]
                , (TextView) bindings[8]
                , (TextView) bindings[6]
                , (View) bindings[1]
                , (ConstraintLayout) bindings[4]
                , (ConstraintLayout) bindings[17]
                , (View) bindings[20]
                , (ConstraintLayout) bindings[12]
                , (View) bindings[7]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag lets DataBindingUtil.getBinding(root) return this instance later.
        setRootTag(root);
        // Called last, once every field is set, so the rebind it requests finds a complete object.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // All three flag methods lock this same monitor, so a read in hasPendingBindings never sees a half-finished
        // reset or request.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True for any set bit, such as 0x1 after invalidateAll, and false once
            // executeBindings has stored 0.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This sets only bit 0, replacing the all-ones initial value. hasPendingBindings
            // treats any non-zero value as pending, so one bit is enough.
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // No local fields are observed, because the super call passes 0, so there is nothing to
        // handle and false means no change.
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
