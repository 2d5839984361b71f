/*
 * Links a layout with 52 identified views to the typed fields of ActivityInviteDataBinding. The
 * id-to-slot table is built once at class load. The public constructor has mapBindings fill the
 * slot array from the inflated root and hands it to the private constructor, which casts each slot
 * for the superclass, stores the root, tags it with this binding and requests the first pass.
 * After that, invalidateAll, executeBindings and hasPendingBindings only set, clear and read one
 * dirty field under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.moon.kita.R;

/**
 * Binding for a layout with a RelativeLayout root, 52 views with ids and no bound expressions. It
 * only captures view references and tracks one dirty flag.
 */
public class ActivityInviteDataBindingImpl extends ActivityInviteDataBinding  {

    /**
     * The static block below fills this table, and every instance shares it. Despite the
     * annotation, it is never null once the class has loaded.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array passed to the constructor. Slot 0 is
        // the root, so it has no entry here. The slots run from 1 to 52 with no gaps or repeats.
        sViewsWithIds = new SparseIntArray();
        // Example: R.id.view maps to 1, so mapBindings stores that view at bindings[1], and the
        // constructor passes it as a plain View in the 38th view argument.
        sViewsWithIds.put(R.id.view, 1);
        sViewsWithIds.put(R.id.ll_top, 2);
        sViewsWithIds.put(R.id.iv_close, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        // rootView is only an id here, mapped to slot 5 and cast to ConstraintLayout. The root of
        // the layout is the RelativeLayout in slot 0, a different view.
        sViewsWithIds.put(R.id.rootView, 5);
        sViewsWithIds.put(R.id.view_detail, 6);
        sViewsWithIds.put(R.id.tv_detail_title, 7);
        sViewsWithIds.put(R.id.view_request, 8);
        sViewsWithIds.put(R.id.img_type, 9);
        sViewsWithIds.put(R.id.ll_level, 10);
        sViewsWithIds.put(R.id.tv_l1_rate, 11);
        sViewsWithIds.put(R.id.tv_salary, 12);
        // tv_progress_update (13) and tv_progress (14) have adjacent slots, but the constructor
        // passes bindings[15], then 14, then 13, following the superclass parameters.
        sViewsWithIds.put(R.id.tv_progress_update, 13);
        sViewsWithIds.put(R.id.tv_progress, 14);
        sViewsWithIds.put(R.id.tv_pay_next, 15);
        // progress at slot 16 is cast to CrushMatchProgressBar, so the layout must declare that
        // class for this id.
        sViewsWithIds.put(R.id.progress, 16);
        // view_benefit (17) and view_detail_list (28) are cast to ConstraintLayout, while
        // view_detail (6), view_request (8) and the other view_ ids are cast to plain View.
        sViewsWithIds.put(R.id.view_benefit, 17);
        sViewsWithIds.put(R.id.tv_benefit, 18);
        sViewsWithIds.put(R.id.view_l1, 19);
        sViewsWithIds.put(R.id.view_l2, 20);
        // The level images at slots 21 and 24 go in as the fourth and fifth arguments, right after
        // img_l1 (42) and img_l2 (46). The ImageView arguments form one block whatever their slots
        // are.
        sViewsWithIds.put(R.id.img_level_l1, 21);
        sViewsWithIds.put(R.id.tv_total_l1_tip, 22);
        sViewsWithIds.put(R.id.tv_total_l1, 23);
        sViewsWithIds.put(R.id.img_level_l2, 24);
        sViewsWithIds.put(R.id.tv_total_l2_tip, 25);
        sViewsWithIds.put(R.id.tv_total_l2, 26);
        sViewsWithIds.put(R.id.view_line_progress, 27);
        sViewsWithIds.put(R.id.view_detail_list, 28);
        sViewsWithIds.put(R.id.tv_date, 29);
        sViewsWithIds.put(R.id.view_line, 30);
        sViewsWithIds.put(R.id.tv_rewards, 31);
        sViewsWithIds.put(R.id.tv_rewards_num, 32);
        sViewsWithIds.put(R.id.img_time, 33);
        sViewsWithIds.put(R.id.tv_update_time, 34);
        sViewsWithIds.put(R.id.view_line_2, 35);
        // view_invite, view_invite_2 and view_invite_3 (36, 40, 44) are plain Views and are passed
        // one after another near the end of the argument list.
        sViewsWithIds.put(R.id.view_invite, 36);
        sViewsWithIds.put(R.id.tv_view_invite, 37);
        sViewsWithIds.put(R.id.img_people, 38);
        sViewsWithIds.put(R.id.tv_invite_people, 39);
        sViewsWithIds.put(R.id.view_invite_2, 40);
        sViewsWithIds.put(R.id.tv_view_l1, 41);
        sViewsWithIds.put(R.id.img_l1, 42);
        sViewsWithIds.put(R.id.tv_invite_l1, 43);
        sViewsWithIds.put(R.id.view_invite_3, 44);
        sViewsWithIds.put(R.id.tv_view_l2, 45);
        sViewsWithIds.put(R.id.img_l2, 46);
        sViewsWithIds.put(R.id.tv_invite_l2, 47);
        sViewsWithIds.put(R.id.view_line_3, 48);
        sViewsWithIds.put(R.id.constraint_bottom, 49);
        sViewsWithIds.put(R.id.tv_data_detail, 50);
        sViewsWithIds.put(R.id.tv_data_detail_tip, 51);
        sViewsWithIds.put(R.id.view_empty, 52);
    }
    // views
    @NonNull
    private final RelativeLayout mRoot;

    /**
     * The null argument means no included layouts are bound, so only the ids in the table above
     * get slots.
     */
    public ActivityInviteDataBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                    @NonNull View root) {
        // 53 is the array length: the 52 mapped slots plus slot 0 for the root. Adding a view id
        // means raising this to the new highest slot plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 53,
                null, sViewsWithIds));
    }
    private ActivityInviteDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order. Each cast
        // must match that view's class in the layout, or construction fails with
        // ClassCastException. The 0 is the local field count, so nothing is observed.
        super(bindingComponent, root, 0
              , (androidx.constraintlayout.widget.ConstraintLayout) bindings[49]
              , (android.widget.ImageView) bindings[42]
              , (android.widget.ImageView) bindings[46]
              , (android.widget.ImageView) bindings[21]
              , (android.widget.ImageView) bindings[24]
              , (android.widget.ImageView) bindings[38]
              , (android.widget.ImageView) bindings[33]
              , (android.widget.ImageView) bindings[9]
              , (android.widget.ImageView) bindings[3]
              , (android.widget.LinearLayout) bindings[10]
              , (android.widget.RelativeLayout) bindings[2]
              , (com.evroren.common.libs.widget.CrushMatchProgressBar) bindings[16]
              , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
              , (android.widget.TextView) bindings[18]
              , (android.widget.TextView) bindings[50]
              , (android.widget.TextView) bindings[51]
              , (android.widget.TextView) bindings[29]
              , (android.widget.TextView) bindings[7]
              , (android.widget.TextView) bindings[43]
              , (android.widget.TextView) bindings[47]
              , (android.widget.TextView) bindings[39]
              , (android.widget.TextView) bindings[11]
              , (android.widget.TextView) bindings[15]
              , (android.widget.TextView) bindings[14]
              , (android.widget.TextView) bindings[13]
              , (android.widget.TextView) bindings[31]
              , (android.widget.TextView) bindings[32]
              , (android.widget.TextView) bindings[12]
              , (android.widget.TextView) bindings[4]
              , (android.widget.TextView) bindings[23]
              , (android.widget.TextView) bindings[22]
              , (android.widget.TextView) bindings[26]
              , (android.widget.TextView) bindings[25]
              , (android.widget.TextView) bindings[34]
              , (android.widget.TextView) bindings[37]
              , (android.widget.TextView) bindings[41]
              , (android.widget.TextView) bindings[45]
              , (android.view.View) bindings[1]
              , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
              , (android.view.View) bindings[6]
              , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
              , (android.view.View) bindings[52]
              , (android.view.View) bindings[36]
              , (android.view.View) bindings[40]
              , (android.view.View) bindings[44]
              , (android.view.View) bindings[19]
              , (android.view.View) bindings[20]
              , (android.view.View) bindings[30]
              , (android.view.View) bindings[35]
              , (android.view.View) bindings[48]
              , (android.view.View) bindings[27]
              , (android.view.View) bindings[8]
              );

        // Slot 0 always holds the root view itself.
        this.mRoot = (RelativeLayout) bindings[0];
        // Clears the root's tag before setRootTag below stores this binding on the root.
        this.mRoot.setTag(null);

        // Stores this binding on the root view, which is how the library later finds the existing
        // binding for a view that is already bound.
        setRootTag(root);
        // Sets the flags to 1, so a first binding pass is pending when construction ends.
        invalidateAll();
    }

    // reports whether any dirty flag is still set
    @Override
    public boolean hasPendingBindings() {
        // The result is true from construction until executeBindings() runs.
        synchronized (this) {
            // The check and the return sit inside the lock, so this read pairs with the locked
            // writes in invalidateAll and executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reached only when the flag was 0. After construction, that means executeBindings has run
        // since the last invalidateAll.
        return false;
    }

    // marks everything dirty and schedules a rebind
    @Override
    public void invalidateAll() {
        // Any nonzero value means pending, and 1 replaces the all-ones start value. requestRebind
        // runs after the lock is released, so scheduling never happens while it is held.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * There are no observable fields, so a field change never asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // nothing to bind, only clears the dirty flags
    @Override
    protected void executeBindings() {
        // Java does not guarantee that a plain long write is atomic. Every read and write of the
        // flags therefore goes through this same lock, so hasPendingBindings() never sees half of a reset.
        synchronized (this) {
            mDirtyFlags = 0x0L;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
