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
import androidx.databinding.f_2;
import androidx.recyclerview.widget.RecyclerView;

import com.moon.kita.R;

/**
 * Binds the task status layout. It declares no variables, so the dirty flag only tracks whether a
 * rebind was requested.
 */
public class TaskStatusBindingImpl extends TaskStatusBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is the root and is not in
        // the map, so the count of 21 passed below must stay one more than the highest slot, 20.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.view, 1);
        sViewsWithIds.put(R.ViewIds.ll_top, 2);
        sViewsWithIds.put(R.ViewIds.iv_ed_close, 3);
        sViewsWithIds.put(R.ViewIds.view_contain, 4);
        sViewsWithIds.put(R.ViewIds.tv_tag, 5);
        sViewsWithIds.put(R.ViewIds.tv_title, 6);
        sViewsWithIds.put(R.ViewIds.view_time, 7);
        sViewsWithIds.put(R.ViewIds.tv_time_star, 8);
        sViewsWithIds.put(R.ViewIds.img_kill, 9);
        sViewsWithIds.put(R.ViewIds.tv_time_end, 10);
        sViewsWithIds.put(R.ViewIds.tv_day, 11);
        sViewsWithIds.put(R.ViewIds.view_status, 12);
        sViewsWithIds.put(R.ViewIds.tv_status, 13);
        sViewsWithIds.put(R.ViewIds.tv_status_time, 14);
        sViewsWithIds.put(R.ViewIds.recycler_view, 15);
        sViewsWithIds.put(R.ViewIds.tv_status_tip, 16);
        sViewsWithIds.put(R.ViewIds.view_contain_rule, 17);
        sViewsWithIds.put(R.ViewIds.tv_rule, 18);
        sViewsWithIds.put(R.ViewIds.img_rule, 19);
        sViewsWithIds.put(R.ViewIds.view_empty, 20);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public TaskStatusBindingImpl(@Nullable f_2 bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.x(bindingComponent, root, 21, null, sViewsWithIds));
    }

    private TaskStatusBindingImpl(f_2 bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent constructor's parameter order, not slot order. For example, the
        // first argument is slot 9 (img_kill). A slot whose view has another type throws
        // ClassCastException here.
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
        E(root);
        u();
    }

    @Override
    protected void h() {
        // All three flag methods lock this same monitor, so a read in q never sees a half-finished
        // reset or request.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean q() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void u() {
        synchronized (this) {
            // This sets only bit 0, replacing the all-ones initial value. q treats any non-zero
            // value as pending, so one bit is enough.
            this.mDirtyFlags = 0x1L;
        }
        C();
    }

    @Override
    protected boolean y(int localFieldId, Object variable, int variableId) {
        // The local field count passed to super is 0, so there is nothing observed and a change
        // never asks for a rebind.
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
