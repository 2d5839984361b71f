/*
 * Turns an inflated invite layout into an ActivityInviteBinding. mapBindings walks the view tree
 * once and drops each view whose id is in viewIdMap into its numbered slot. The private
 * constructor casts those slots into the parent's final fields and keeps the FrameLayout root,
 * then tags the root and requests a first rebind. No variables or observables are bound, so the
 * dirty flag only tracks whether that rebind is still pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityInviteBindingImpl extends ActivityInviteBinding  {

    /**
     * Static, so the id-to-slot table is built once per class rather than once per binding; each
     * id's number is its index into the bindings array.
     */
    private static final SparseIntArray viewIdMap;

    @NonNull
    private final FrameLayout rootLayout;

    /**
     * -1L sets every bit, marking the binding as pending from construction until the first
     * executeBindings.
     */
    private long dirtyFlags = -1L;


    public ActivityInviteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 slots: the root FrameLayout at index 0 plus the 21 ids numbered 1 to 21 in viewIdMap.
        // Adding an id means raising this count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, null, viewIdMap));
    }


    @Override
    protected void executeBindings() {
        // Guarded by this object's lock, like the read in hasPendingBindings and the write in
        // invalidateAll.
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit is set. For example, after invalidateAll stores 1, this stays
        // true until the scheduled executeBindings resets it to 0.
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
        // Called after releasing the lock; requestRebind schedules executeBindings rather than
        // running it inline.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int boundField, Object object, int dirtyFlagId) {
        // Returns false because no observable fields are registered, since the constructor passes
        // a local field count of 0. No change ever marks this binding dirty.
        return false;
    }


    private ActivityInviteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow viewIdMap while argument order follows the parent constructor. For example,
        // constraint_copy is put at 8, so copyLayout, the first view argument, reads bindings[8].
        super(bindingComponent, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[16]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[18]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.RelativeLayout) bindings[19]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[11]
                , (android.view.View) bindings[12]
                , (android.widget.TextView) bindings[21]
                );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the root's plain tag before setRootTag stores this binding on the root, so the
        // binding can be found from that view.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }
    static {
        // A repeated slot number would leave two ids competing for one slot and another slot null,
        // which would then reach a @NonNull field.
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(com.moon.kita.R.id.constraint_status, 1);
        viewIdMap.put(com.moon.kita.R.id.tv_status, 2);
        viewIdMap.put(com.moon.kita.R.id.img_next, 3);
        viewIdMap.put(com.moon.kita.R.id.tv_link, 4);
        viewIdMap.put(com.moon.kita.R.id.tv_tip_code, 5);
        viewIdMap.put(com.moon.kita.R.id.img_rule, 6);
        viewIdMap.put(com.moon.kita.R.id.img_available, 7);
        viewIdMap.put(com.moon.kita.R.id.constraint_copy, 8);
        viewIdMap.put(com.moon.kita.R.id.img_data, 9);
        viewIdMap.put(com.moon.kita.R.id.img_list, 10);
        viewIdMap.put(com.moon.kita.R.id.tv_title_code, 11);
        viewIdMap.put(com.moon.kita.R.id.view_code, 12);
        viewIdMap.put(com.moon.kita.R.id.img_copy, 13);
        viewIdMap.put(com.moon.kita.R.id.tv_invite_tip, 14);
        viewIdMap.put(com.moon.kita.R.id.tv_invite_code, 15);
        viewIdMap.put(com.moon.kita.R.id.img_copy_text, 16);
        viewIdMap.put(com.moon.kita.R.id.img_share, 17);
        viewIdMap.put(com.moon.kita.R.id.img_how, 18);
        viewIdMap.put(com.moon.kita.R.id.ll_top, 19);
        viewIdMap.put(com.moon.kita.R.id.iv_ed_close, 20);
        viewIdMap.put(com.moon.kita.R.id.tv_unlink_hint, 21);
    }

}
